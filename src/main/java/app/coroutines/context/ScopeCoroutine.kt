package app.coroutines.context

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** A result that ended with an exception. */
class CompletedExceptionally(@JvmField val cause: Throwable)

/** What makeCompletingOnce gives while the finished block still waits for its children. */
@JvmField
val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN")

/**
 * A coroutine whose block runs in its caller's frame (CommonUtils.runSuspendBlock). Its job is a
 * child of the caller's; the block's result waits for the job's children, then goes to [uCont].
 */
open class ScopeCoroutine<in T>(parentContext: CoroutineContext, private val uCont: Continuation<T>) :
    Continuation<T>, CoroutineScope {
    private val job = Job(parentContext[Job])
    override val context: CoroutineContext = parentContext + job
    override val coroutineContext get() = context

    /**
     * Gives [state] (a value or a CompletedExceptionally) back when no child runs, else
     * COMPLETING_WAITING_CHILDREN, and the children's end hands it to [uCont]. A second call throws.
     */
    fun makeCompletingOnce(state: Any?): Any? {
        check(job.complete()) { "Job is already complete or completing" }
        if (job.isCompleted) return state
        job.invokeOnCompletion { uCont.resumeWith(toResult(state)) }
        return COMPLETING_WAITING_CHILDREN
    }

    /** The block's result after it suspended. */
    override fun resumeWith(result: Result<T>) {
        val state = makeCompletingOnce(result.exceptionOrNull()?.let(::CompletedExceptionally) ?: result.getOrNull())
        if (state !== COMPLETING_WAITING_CHILDREN) uCont.resumeWith(toResult(state))
    }

    @Suppress("UNCHECKED_CAST")
    private fun toResult(state: Any?): Result<T> =
        if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(state as T)
}

/** A continuation that resumes through its dispatcher. */
class DispatchedContinuation<in T>(
    private val dispatcher: CoroutineDispatcher,
    private val continuation: Continuation<T>,
) : Continuation<T> {
    override val context get() = continuation.context

    override fun resumeWith(result: Result<T>) =
        dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })

    override fun toString() = "DispatchedContinuation[$dispatcher, ${continuation}]"
}
