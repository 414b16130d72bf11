// Stand-in for Flutter's MethodChannel, MethodCall and BinaryMessenger (channel name to handler).
package io.flutter.plugin.common

class MethodCall(val method: String, private val arguments: Map<String, Any?>) {
    fun <T> argument(key: String) = arguments[key] as T?
}

typealias BinaryMessenger = HashMap<String, (MethodCall, MethodChannel.Result) -> Unit>

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    // Has no error method, unlike Flutter's Result.
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: (MethodCall, Result) -> Unit) {
        messenger[name] = handler
    }
}
