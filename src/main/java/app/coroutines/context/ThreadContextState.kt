package app.coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * What prepareThreadContext saved for a context of [n] thread elements: each element and the value
 * it held before, in fold order.
 */
class ThreadContextState(val context: CoroutineContext, n: Int) {
    val values = arrayOfNulls<Any?>(n)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    var index = 0
}

/** A marker value that prints as its name. */
class Symbol(private val symbol: String) {
    override fun toString() = "<$symbol>"
}
