/*
 * Groups unrelated helpers: completing a scope coroutine from a block's result, debug naming,
 * range limiting, toolbar title lookup, a cached instant-app check and capacity growth.
 * isInstantApp2 keeps the only shared state, two fields that cache its answer for one application
 * context.
 */
package commonutils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.coroutines.context.COMPLETING_WAITING_CHILDREN
import app.coroutines.context.CompletedExceptionally
import app.coroutines.context.DispatchedContinuation
import app.coroutines.context.ScopeCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object CommonUtils {
    var isInstantAppCache: Boolean? = null
    var appContext: Context? = null

    /**
     * Invokes the given block with receiver and returns the result.
     * If block is completed exceptionally, throws exception.
     * If block suspends, returns [COROUTINE_SUSPENDED].
     */
    fun <T, R> runSuspendBlock(
        c: ScopeCoroutine<T>,
        receiver: R,
        block: (R, Continuation<T>) -> Any?
    ): Any? {
        // Exceptions from block are wrapped in CompletedExceptionally and passed through makeCompletingOnce like any other result
        // instead of escaping here.
        val result: Any? = try {
            block(receiver, c)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }

        // A suspended block returns at once, before any completion attempt. Otherwise
        // makeCompletingOnce decides the outcome: waiting for children also suspends, and an
        // exceptional state rethrows its cause.
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = c.makeCompletingOnce(result)

        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) throw state.cause
        return state
    }

    fun Any.simpleClassName(): String {
        return javaClass.simpleName
    }

    /**
     * Uses the identity hash, so an overridden hashCode does not change the printed value.
     */
    fun Any.identityHexString(): String {
        return Integer.toHexString(System.identityHashCode(this))
    }

    /**
     * Applies no check on the bounds, so when minimum > maximum the result depends on the order of
     * the tests, e.g. clamp(5, 10, 0) gives 10. coerceInRange below rejects that case.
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
     * Searches only direct children, in index order, and returns the first TextView whose text
     * equals titleText; TextUtils.equals also treats two nulls as equal.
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
        // The cached answer is recomputed whenever the application context differs by identity
        // from the one stored with it.
        if (appContext == null || isInstantAppCache == null || appContext !== applicationContext) {
            isInstantAppCache = null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isInstantAppCache = applicationContext.packageManager.isInstantApp
            } else {
                isInstantAppCache = try {
                    // Below API 26 the result depends only on whether this runtime class can be
                    // loaded.
                    context.classLoader
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")

                    true
                } catch (ignored: ClassNotFoundException) {
                    false
                }
            }

            appContext = applicationContext
        }

        // Every branch above assigns the cache, so it is non-null here.
        return isInstantAppCache!!
    }

    /**
     * Negative inputs are returned unchanged. Below 3 the capacity grows by one. Up to 2^30 it
     * grows to old/0.75 + 1, truncated, e.g. 3 becomes 5 and 12 becomes 17. Larger inputs return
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

    /**
     * If the continuation's toString throws, the class name is used with the identity hash
     * instead.
     */
    fun describeContinuation(c: Continuation<*>): String {
        return when (c) {
            is DispatchedContinuation<*> -> c.toString()
            else -> runCatching { "$c@${c.identityHexString()}" }
                .getOrElse { c.javaClass.name + '@' + c.identityHexString() }
        }
    }
}
