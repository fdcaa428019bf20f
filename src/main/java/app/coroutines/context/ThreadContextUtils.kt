/*
 * Saves and restores the thread-local values set by ThreadContextElement entries of a coroutine
 * context, as a pair of calls: prepareThreadContext returns a token and restoreThreadContext takes
 * it back. The token is noThreadElements when there are none, the element's old value when there
 * is exactly one, and a ThreadContextState with every element and its old value when there are
 * more. Restore picks its path from the kind of the token.
 */
package app.coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadContextUtils {

    /**
     * Token for "nothing updated"; restore checks it by identity.
     */
    val noThreadElements: Symbol = Symbol("NO_THREAD_ELEMENTS")

     fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        if (oldState === noThreadElements) return
        if (oldState is ThreadContextState) {
            // Restore in the reverse order of the update.
            for (i in oldState.elements.indices.reversed()) {
                oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
            }
        } else {
            // Single-element case: oldState is that element's saved value, so the first
            // ThreadContextElement in the context is found again and restored with it.
            val threadState = context.fold(
                null as ThreadContextElement<Any?>?,
                fold@{ result, element ->
                    if (result != null) return@fold result
                    element as? ThreadContextElement<Any?>
                }
            ) as ThreadContextElement<Any?>
            threadState.restoreThreadContext(context, oldState)
        }
    }

     /**
      * Returns 0, the lone element itself, or an Int count of at least 2; e.g. two elements fold
      * as 0 → element → 2, and three reach 3.
      */
     fun countThreadElements(context: CoroutineContext): Any {
        return context.fold<Any>(0) { count, element ->
            if (element is ThreadContextElement<*>) {
                val i = count as? Int ?: 1
                if (i == 0) element else i + 1
            } else {
                count
            }
        }
    }

     fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        // A non-null oldState is taken as a count that countThreadElements has already computed.
        val state = oldState ?: countThreadElements(context)
        return when {
            state == 0 -> noThreadElements
            state is Int -> {
                context.fold(ThreadContextState(context, state)) { s, element ->
                    if (element is ThreadContextElement<*>) {
                        val oldValue = element.updateThreadContext(s.context)
                        s.values[s.index] = oldValue
                        s.elements[s.index] = element as ThreadContextElement<Any?>
                        s.index += 1
                    }
                    s
                }
            }
            else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }
}
