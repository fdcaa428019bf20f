package commonutils

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.coroutines.context.d_2
import app.coroutines.context.n_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import s2.f_2
import z5.p_2
import z5.x0_2

object CommonUtils {
    var isInstantAppCache: Boolean? = null
    var appContext: Context? = null

    /**
     * Invokes the given block with receiver and returns the result.
     * If block is completed exceptionally, throws exception.
     * If block suspends, returns [COROUTINE_SUSPENDED].
     */
    fun <T, R> runSuspendBlock(
        c: n_2<T>,
        receiver: R,
        block: (R, Continuation<T>) -> Any?
    ): Any? {
        // Exceptions from block are wrapped in p_2 and passed through c.G like any other result
        // instead of escaping here.
        val result: Any? = try {
            block(receiver, c)
        } catch (e: Throwable) {
            p_2(e)
        }

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = c.G(result)

        if (state === x0_2.b) return COROUTINE_SUSPENDED
        if (state is p_2) throw state.a
        return x0_2.a(state)
    }

    fun Any.simpleClassName(): String {
        return javaClass.simpleName
    }

    fun Any.identityHexString(): String {
        return Integer.toHexString(System.identityHashCode(this))
    }

    /**
     * Unlike coerceInRange, an inverted range is not rejected: clamp(5, 10, 0) returns 10.
     */
    fun clamp(value: Int, minimum: Int, maximum: Int): Int {
        return if (value < minimum) minimum
        else if (value > maximum) maximum
        else value
    }

    fun coerceInRange(value: Int, minimum: Int, maximum: Int): Int {
        if (minimum > maximum) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
        }
        return if (value < minimum) minimum
        else if (value > maximum) maximum
        else value
    }


    /**
     * Returns the first TextView child whose text equals titleText; TextUtils.equals counts two
     * nulls as equal.
     */
    fun findTextView(toolbar: Toolbar, titleText: CharSequence): TextView? {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView) {
                // Check if the TextView's text matches the given title
                if (TextUtils.equals(child.text, titleText)) {
                    return child
                }
            }
        }
        return null
    }

    @Synchronized
    fun isInstantApp2(context: Context): Boolean {
        val applicationContext = context.applicationContext
        // The cache only holds for the application context it was computed for; a different one
        // forces a recheck.
        if (appContext == null || isInstantAppCache == null || appContext !== applicationContext) {
            isInstantAppCache = null

            if (f_2.a()) {
                isInstantAppCache = applicationContext.packageManager.isInstantApp
            } else {
                isInstantAppCache = try {
                    context.classLoader
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")

                    true
                } catch (ignored: ClassNotFoundException) {
                    false
                }
            }

            appContext = applicationContext
        }

        return isInstantAppCache!!
    }

    /**
     * Examples: -1 stays -1, 2 gives 3, 3 gives 5, 12 gives 17; from 1 shl 30 up the result is
     * Int.MAX_VALUE.
     */
    fun expandCapacity(oldCapacity: Int): Int {
        var newCapacity = oldCapacity
        return if (newCapacity < 0) {
            newCapacity // keep whatever you've been given
        } else if (newCapacity < 3) {
            newCapacity + 1 // grow
        } else if (newCapacity < 1 shl 30) {
            (oldCapacity / .75f + 1).toInt() // grow
        } else {
            Int.MAX_VALUE // pick largest positive value
        }
    }

    fun describeContinuation(c: Continuation<*>): String {
        return when (c) {
            is d_2<*> -> c.toString()
            else -> runCatching { "$c@${c.identityHexString()}" }
                .getOrElse { c.javaClass.name + '@' + c.identityHexString() }
        }
    }
}
