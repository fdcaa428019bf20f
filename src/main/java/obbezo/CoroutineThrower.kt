/*
 * Suspends the caller and later resumes it with the given exception from a task on the default
 * dispatcher, so the exception surfaces at the suspension point after a dispatch.
 */
package obbezo

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

object CoroutineThrower {
    suspend fun suspendAndThrow(exception: Exception) {
        suspendCoroutineUninterceptedOrReturn { continuation: Continuation<Any> ->
            // Resumes with the exception from the default dispatcher instead of throwing it directly
            Dispatchers.Default.dispatch(continuation.context) { continuation.intercepted().resumeWithException(exception) }
            COROUTINE_SUSPENDED
        }
    }
}
