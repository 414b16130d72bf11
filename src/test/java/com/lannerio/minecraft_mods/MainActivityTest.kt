/*
 * Robolectric tests that call MainActivity's channel handler directly, with the test as the
 * Result, so reply records which callback answered. One test registers a launcher activity for the
 * game package and expects the level path to open there; the other leaves the game out and expects
 * an install dialog that opens the store and finishes the activity.
 */
package com.lannerio.minecraft_mods

import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.*
import io.flutter.plugin.common.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : MethodChannel.Result {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val app = shadowOf(activity.application)
    /**
     * It is never reset, so a handler that calls neither callback leaves the previous call's value
     * in place.
     */
    private var reply = ""

    override fun success(result: Any?) { reply = "success" }
    override fun notImplemented() { reply = "notImplemented" }

    private fun call(method: String, path: String? = "/l"): String {
        activity.flutterEngine.dartExecutor.binaryMessenger
            .getValue("com.lannerio.texturesmaps/intent")(MethodCall(method, mapOf("path" to path)), this)
        return reply
    }

    @Test
    fun opensLevelInInstalledGame() {
        val game = ComponentName("com.mojang.minecraftpe", "Main")
        shadowOf(activity.packageManager).run {
            addActivityIfNotPresent(game)
            addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // A null path still gets success but starts no activity.
        assertEquals("success", call("startIntentLevel", null))
        assertNull(app.nextStartedActivity)
        assertEquals("notImplemented", call("other"))
        assertEquals("success", call("startIntentLevel"))
        app.nextStartedActivity.run { assertEquals(game, component); assertEquals("/l", dataString) }
    }

    @Test
    fun missingGameOffersTheStore() {
        assertEquals("success", call("startIntentLevel"))
        val dialog = getLatestAlertDialog()
        assertEquals("Game not found", shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.not_install), shadowOf(dialog).message)
        dialog.getButton(BUTTON_POSITIVE).run { assertEquals("Install", text); performClick() }
        // Runs the tasks queued on the main looper, so the click takes effect before the started
        // intent is read.
        shadowOf(activity.mainLooper).idle()
        assertEquals("market://details?id=com.mojang.minecraftpe", app.nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }
}
