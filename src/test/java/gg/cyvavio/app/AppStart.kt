package gg.cyvavio.app

import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (./start, see README): the app as a phone runs it under Robolectric, with the backend
 * stand-in on 127.0.0.1. Arguments (one per line in the file named by -Dstart.args.file):
 *   --signed-in=<userId>   start with that user's stored token
 *   --link=<uri>           start from a link (ACTION_VIEW data), as the launcher receives it
 *   --extra=<key>=<value>  an extra of the launch intent (a push's data)
 *   tap:<id name or text>, type:<id name or hint>=<text>, back, settle
 * After the launch and each step it writes target/screens/NN-<step>.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    private val backend = Backend.startForApp()

    @After
    fun stop() = backend.shutdown()

    @Test
    fun start() {
        val args = System.getProperty("start.args.file")?.let { File(it).readLines().filter(String::isNotBlank) } ?: emptyList()
        val driver = AppDriver(backend)
        var link: String? = null
        val extras = LinkedHashMap<String, String>()
        for (arg in args.filter { it.startsWith("--") }) {
            val value = arg.substringAfter("=", "")
            when {
                arg.startsWith("--signed-in") -> backend.tokenOf(value.toInt()).let { driver.signIn(it, value.toInt()) }
                arg.startsWith("--link=") -> link = value
                arg.startsWith("--extra=") -> extras[value.substringBefore("=")] = value.substringAfter("=")
            }
        }
        driver.launch(link, extras)
        show(driver, 0, "launch")
        args.filterNot { it.startsWith("--") }.forEachIndexed { i, step ->
            val name = step.substringBefore(":")
            val arg = step.substringAfter(":", "")
            when (name) {
                "tap" -> driver.tap(arg)
                "type" -> driver.type(arg.substringBefore("="), arg.substringAfter("="))
                "back" -> driver.back()
                "settle" -> driver.settle()
                else -> throw IllegalArgumentException("unknown step $step")
            }
            show(driver, i + 1, step)
        }
        driver.finish()
    }

    private fun show(driver: AppDriver, n: Int, step: String) {
        val file = File("target/screens/%02d-%s.png".format(n, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40)))
        driver.shot(file)
        println("== $step: ${driver.activity.javaClass.simpleName} -> ${file.path}")
        driver.texts().forEach { println("   $it") }
    }
}
