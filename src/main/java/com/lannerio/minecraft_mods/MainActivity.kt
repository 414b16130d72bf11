/*
 * Connects a Flutter method channel to Android intents that start the game package with a level
 * path, or offer to install it. A startIntentLevel call reads the "path" argument and checks that
 * the package is installed. If it is, the game's launch intent is started with that path as its
 * data. If the package is missing, or no activity handles the intent, a dialog offers the store
 * page, trying the market: scheme before the web address.
 */
package com.lannerio.minecraft_mods

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File

class MainActivity : FlutterActivity() {

    companion object {
        /**
         * One package name serves the install check, the launch intent and both store links.
         */
        private const val MINE_CRAFT_PACKAGE = "com.mojang.minecraftpe"
        /**
         * Must equal the channel name on the Dart side, or calls never arrive here.
         */
        private const val CHANNEL = "com.lannerio.texturesmaps/intent"
        private const val CALL_INTENT_LEVEL = "startIntentLevel"
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                CALL_INTENT_LEVEL -> {
                    // A missing path is skipped silently, and the call still reports success.
                    val path = call.argument<String>("path")
                    if (path != null) {
                        openMinecraft(path)
                    }
                    // Success is sent whatever happened, so Dart cannot tell whether the game
                    // opened.
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }


    private fun openMinecraft(path: String) {

        try {
            if (checkMinecraftInstalled()) {
                // Copy of the game's launch intent, carrying the level path as data
                val i = Intent(packageManager.getLaunchIntentForPackage(MINE_CRAFT_PACKAGE))
                // File only round-trips the string, so "/sdcard/a.mcworld" becomes a scheme-less
                // URI holding that path.
                i.data =
                    Uri.parse(File(path).toString())
                applicationContext.startActivity(i)
            } else {
                showConfirmDownload()
            }
        } catch (e: ActivityNotFoundException) {
            // Also reached when the package is installed but nothing handles the launch intent.
            showConfirmDownload()
        }

    }

    private fun showConfirmDownload() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.minecraft_game_not_found))
        alertDialog.setMessage(getString(R.string.not_install))
        // Only this button acts; cancel just closes the dialog.
        alertDialog.setPositiveButton(
            R.string.install
        ) { _, _ ->
            openMinecraftStore()
        }
        alertDialog.setNegativeButton(
            android.R.string.cancel
        ) { _, _ -> }
        alertDialog.create().show()
    }


    private fun checkMinecraftInstalled(): Boolean {
        return try {
            // Any successful lookup means installed; NameNotFoundException means not.
            packageManager.getPackageInfo(MINE_CRAFT_PACKAGE, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun openMinecraftStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$MINE_CRAFT_PACKAGE")
                )
            )
            // The activity closes only after the market: link opens; after the web fallback it
            // stays open.
            finish()
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$MINE_CRAFT_PACKAGE")
                )
            )
        }
    }


}
