package greenbits.currencyconverter

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.URI
import java.time.LocalDate
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rates.RateServer

/**
 * Runs the rate stand-in where the app's rate_service_url points, with rates set relative to
 * today: USD 1.25 per euro until three days ago, 1.28 since, so 1 USD = 0.80 then 0.78 EUR.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val today: LocalDate = LocalDate.now()
    var server: HttpServer? = null
    val port get() = URI(RuntimeEnvironment.getApplication().getString(R.string.rate_service_url)).port

    @Before
    fun startServer() {
        val file = File.createTempFile("rates", ".csv").apply { deleteOnExit() }
        file.writeText("date,EUR,USD,GBP,JPY\n${today.minusDays(400)},1,1.25,0.8,160\n${today.minusDays(3)},1,1.28,0.85,170\n")
        server = RateServer.start(port, file.toPath())
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until [done] holds, for at most five seconds. */
    fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun MainActivity.shown(id: Int) = findViewById<View>(id)?.isShown == true
}
