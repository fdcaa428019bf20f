// Stand-in for the device that hosts the app: opens MainActivity under Robolectric and reads
// commands on standard input in place of the touch screen and the display.
package host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import greenbits.currencyconverter.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Commands, one a line: `tap ID`, `type ID TEXT`, `down ID X Y`, `up ID X Y`, `back`,
 * `wait MS`, `print`, `png FILE`. The screen is printed after each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppHost {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val root: View get() = activity.window.decorView

    @Test
    fun run() {
        settle(1500)
        print()
        for (line in System.`in`.bufferedReader().lineSequence()) {
            val words = line.trim().split(" ", limit = 3)
            println("> $line")
            runCatching { when (words[0]) {
                // a tap lands on the view or, like a finger, on the nearest clickable view around it
                "tap" -> generateSequence(find(words[1])) { it.parent as? View }.first { it.isClickable }.performClick()
                "type" -> (find(words[1]) as TextView).text = words.getOrElse(2) { "" }
                "down", "up" -> touch(words[0] == "down", line.trim().split(" "))
                "back" -> activity.onBackPressed()
                "wait" -> settle(words[1].toLong())
                "png" -> png(File(words[1]))
                "print", "" -> {}
                else -> println("unknown command: $line")
            } }.onFailure { println("! ${it.message}") }
            settle(500)
            print()
        }
    }

    private fun find(name: String): View {
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        return root.findViewById<View>(id)?.takeIf { it.isShown } ?: error("no view shown with id $name")
    }

    private fun touch(down: Boolean, words: List<String>) {
        val time = SystemClock.uptimeMillis()
        val action = if (down) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP
        val event = MotionEvent.obtain(time, time, action, words[2].toFloat(), words[3].toFloat(), 0)
        find(words[1]).dispatchTouchEvent(event)
        event.recycle()
    }

    /** Runs the main looper for [ms] milliseconds, so network answers come in. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun print(view: View = root, depth: Int = 0) {
        if (!view.isShown) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()
        if (id != null || !text.isNullOrEmpty()) {
            println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }

    private fun png(file: File) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
    }
}
