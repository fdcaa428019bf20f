/*
 * Builds Handlers whose messages are marked asynchronous, so they are not held back by sync
 * barriers. It also wraps one such Handler on the main looper as a coroutine dispatcher.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Any Throwable during creation leaves this null instead of failing the object's
     * initialization.
     */
    val mainDispatcher: HandlerDispatcher? = try {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    } catch (e: Throwable) {
        null
    }

    // Create an async `Handler` with reflection.
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)
        // From API 28 (P), the createAsync factory is called by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            ).invoke(null, looper) as Handler
        }

        // P_TTYPES is the parameter type list of the target constructor.
        val P_TTYPES = arrayOf(
            Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
        )
        // Older releases try the (Looper, Callback, boolean) constructor. Only
        // NoSuchMethodException falls back to a plain, non-async Handler; other reflection errors
        // propagate.
        try {
            val ctor = Handler::class.java.getDeclaredConstructor(*P_TTYPES)
            return ctor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            return Handler(looper)
        }
    }
}
