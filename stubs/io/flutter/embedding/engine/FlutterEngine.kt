// Stand-in for the Flutter engine, which runs the Dart side.
package io.flutter.embedding.engine

/**
 * Needs no Context, unlike Flutter's.
 */
class FlutterEngine {
    val dartExecutor = DartExecutor()

    class DartExecutor {
        val binaryMessenger = io.flutter.plugin.common.BinaryMessenger()
    }
}
