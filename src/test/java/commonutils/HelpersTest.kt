/*
 * Covers assorted helpers under Robolectric with the real application. It checks parcelling of
 * ExtendableSavedState and the saving and restoring of thread-context elements. It also checks
 * handlers and the dispatcher on the main looper, running suspend blocks in a ScopeCoroutine,
 * number helpers, a toolbar title lookup, BraviTec.toArray's copy rules and two comparators.
 */
package commonutils

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import app.coroutines.context.DispatchedContinuation
import app.coroutines.context.ScopeCoroutine
import app.coroutines.context.ThreadContextUtils
import app.currency.ByFirstComparator
import app.currency.ConversionComparator
import app.currency.GetCurrenciesSuspendLambda
import app.handler.MainHandlerFactory
import bravitec.BraviTec
import greenbits.currencyconverter.R
import greenbits.currencyconverter.conf.CurrencyConverterApplication
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.Currency
import obbezo.CoroutineThrower
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.ExtendableSavedState

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication() as CurrencyConverterApplication

    @Test
    fun savedStateBundlesAndSuperStateRoundTrip() {
        // The parcel is laid out as the creator reads it: the super state, a count of 0, an empty
        // key array and an empty Bundle array.
        val first = Parcel.obtain()
        first.writeParcelable(Bundle().apply { putString("view", "super") }, 0)
        first.writeInt(0)
        first.writeStringArray(arrayOf())
        first.writeTypedArray(arrayOf<Bundle>(), 0)
        // Rewinding is needed, or reading would start at the end of what was written.
        first.setDataPosition(0)
        val state = ExtendableSavedState.CREATOR.createFromParcel(first)
        state.states.put("a", Bundle().apply { putInt("x", 1) })
        state.states.put("b", Bundle().apply { putString("y", "z") })

        // A null loader uses the plain creator path, and a real loader uses the ClassLoaderCreator
        // path. Both must bring back the two bundles and the super state.
        for (loader in listOf(null, javaClass.classLoader)) {
            val parcel = Parcel.obtain()
            state.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val back = if (loader == null) ExtendableSavedState.CREATOR.createFromParcel(parcel)
            else (ExtendableSavedState.CREATOR as Parcelable.ClassLoaderCreator).createFromParcel(parcel, loader)
            assertEquals(2, back.states.size())
            assertEquals(1, back.states["a"]!!.getInt("x"))
            assertEquals("z", back.states["b"]!!.getString("y"))
            assertEquals("super", (back.superState as Bundle).getString("view"))
        }
    }

    @Test
    fun threadContextElementsAreCountedSetAndRestored() {
        val local = ThreadLocal<String>().apply { set("before") }
        // A context of two thread elements. While the context is installed, the String ThreadLocal
        // reads "inside".
        val two = local.asContextElement("inside") + ThreadLocal<Int>().asContextElement(1)
        assertEquals(0, ThreadContextUtils.countThreadElements(EmptyCoroutineContext))
        assertEquals(2, ThreadContextUtils.countThreadElements(two))
        // A context without thread elements gets the shared noThreadElements marker instead of a
        // new state.
        assertSame(ThreadContextUtils.noThreadElements, ThreadContextUtils.prepareThreadContext(EmptyCoroutineContext, null))

        // This is checked for a combined context and for a lone element. Each time, prepare
        // installs "inside" and restore brings back "before".
        for (context in listOf(two, local.asContextElement("inside"))) {
            val state = ThreadContextUtils.prepareThreadContext(context, null)
            assertEquals("inside", local.get())
            ThreadContextUtils.restoreThreadContext(context, state)
            assertEquals("before", local.get())
        }
    }

    @Test
    fun mainHandlerAndDispatcherRunOnTheMainLooper() {
        var ran = 0
        MainHandlerFactory.createHandler(Looper.getMainLooper(), true).post { ran++ }
        MainHandlerFactory.createHandler(Looper.getMainLooper(), false).post { ran++ }
        CoroutineScope(MainHandlerFactory.mainDispatcher!!).launch { ran++ }
        // The main looper is paused, so none of the three increments runs until it idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, ran)
    }

    @Test
    fun suspendBlocksGiveTheirResultErrorOrSuspension() {
        val thrown = runBlocking { runCatching { CoroutineThrower.suspendAndThrow(IllegalStateException("x")) } }
        assertEquals("x", thrown.exceptionOrNull()!!.message)
        // The lambda object is called as a suspend function of CoroutineScope. Its result must
        // equal the repository's current currencies value.
        val currencies = runBlocking { (GetCurrenciesSuspendLambda(app.exchangeRepository, null) as suspend CoroutineScope.() -> Any?)(this) }
        assertEquals(app.exchangeRepository.currencies.value, currencies)

        // The outer continuation does nothing. None of the runs below resumes it, since each
        // result is returned directly.
        val outer = Continuation<Int>(EmptyCoroutineContext) {}
        // Each run needs a fresh ScopeCoroutine, because makeCompletingOnce throws on a second
        // use. With no child jobs, job.complete() finishes at once, so the value 2 + 3 = 5 is
        // returned rather than COMPLETING_WAITING_CHILDREN.
        assertEquals(5, CommonUtils.runSuspendBlock(ScopeCoroutine(EmptyCoroutineContext, outer), 2) { r: Int, _ -> r + 3 })
        assertThrows(IllegalStateException::class.java) {
            CommonUtils.runSuspendBlock<Int, Int>(ScopeCoroutine(EmptyCoroutineContext, outer), 0) { _, _ -> error("boom") }
        }
        // A block that reports suspension has COROUTINE_SUSPENDED passed back unchanged.
        assertSame(COROUTINE_SUSPENDED, CommonUtils.runSuspendBlock<Int, Int>(ScopeCoroutine(EmptyCoroutineContext, outer), 0) { _, _ -> COROUTINE_SUSPENDED })

        val dispatched = DispatchedContinuation(Dispatchers.Unconfined, outer)
        // A DispatchedContinuation is described by its own toString. The others end in "@" and
        // their identity hash in hex.
        assertEquals(dispatched.toString(), CommonUtils.describeContinuation(dispatched))
        assertTrue(CommonUtils.describeContinuation(outer).endsWith("@" + Integer.toHexString(System.identityHashCode(outer))))
    }

    @Test
    fun numberRulesAndViewLookups() {
        // With the bounds given as 10 and 0, clamp gives 10 for 5, but coerceInRange throws for
        // such bounds.
        assertEquals(10, CommonUtils.clamp(5, 10, 0))
        assertEquals(listOf(0, 5, 10), listOf(-1, 5, 11).map { CommonUtils.coerceInRange(it, 0, 10) })
        assertThrows(IllegalArgumentException::class.java) { CommonUtils.coerceInRange(5, 10, 0) }
        // Worked pairs: -1 stays -1, 2 becomes 3, 3 becomes 5 and 12 becomes 17. 1 shl 30 is
        // capped at Int.MAX_VALUE.
        assertEquals(listOf(-1, 3, 5, 17, Int.MAX_VALUE), listOf(-1, 2, 3, 12, 1 shl 30).map(CommonUtils::expandCapacity))

        // Toolbar reads theme attributes, so the app theme is set before it is built.
        app.setTheme(R.style.Theme_CurrencyConverter)
        val toolbar = Toolbar(app).apply { title = "Rates" }
        // The title's TextView is found among the toolbar's views by its text, and an absent text
        // gives null.
        assertEquals("Rates", CommonUtils.findTextView(toolbar, "Rates")!!.text)
        assertNull(CommonUtils.findTextView(toolbar, "Other"))
        assertEquals(false, CommonUtils.isInstantApp2(app))
    }

    /** Reports [size] elements but yields [items]. */
    private class Misreported(override val size: Int, val items: List<String>) : AbstractCollection<String>() {
        /**
         * The iterator yields items whatever size reports, so toArray's result shows whether it
         * trusts the iteration.
         */
        override fun iterator() = items.iterator()
    }

    @Test
    fun toArrayCopiesWhatTheIteratorYields() {
        // A size of 5 with two items gives two elements, and a size of 1 with three items gives
        // three. A size of 0 returns the shared EMPTY_ARRAY even though an item exists.
        assertArrayEquals(arrayOf("a", "b"), BraviTec.toArray(Misreported(5, listOf("a", "b"))))
        assertArrayEquals(arrayOf("a", "b", "c"), BraviTec.toArray(Misreported(1, listOf("a", "b", "c"))))
        assertSame(BraviTec.EMPTY_ARRAY, BraviTec.toArray(Misreported(0, listOf("a"))))

        val room = arrayOf<Any?>("x", "x", "x")
        // A big enough array is filled in place and returned. The slot after the last element is
        // set to null, and later slots are kept, giving "a", null, "x".
        assertSame(room, BraviTec.toArray(listOf("a"), room))
        assertArrayEquals(arrayOf("a", null, "x"), room)
        // An array that is too small is replaced by a new one of the same component type, here
        // String.
        val grown = BraviTec.toArray(listOf("a", "b"), arrayOfNulls<String>(1) as Array<Any?>)
        assertArrayEquals(arrayOf("a", "b"), grown)
        assertEquals(String::class.java, grown.javaClass.componentType)
        assertNull(BraviTec.toArray(emptyList<String>(), room)[0])
    }

    @Test
    fun comparatorsOrderByCodeAndByFirst() {
        val currencies = listOf(Currency("USD", "Dollar", null, null), Currency("EUR", "Euro", null, null))
        // Currencies are ordered by code, so EUR comes before USD.
        assertEquals(listOf("EUR", "USD"), currencies.sortedWith(ConversionComparator<Currency>()).map { it.code })
        val triples = listOf(Triple(10, "b", ""), Triple(2, "a", ""))
        // Triples are ordered by their first value as numbers, so 2 comes before 10.
        assertEquals(listOf(2, 10), triples.sortedWith(ByFirstComparator<Any>()).map { it.first })
    }
}
