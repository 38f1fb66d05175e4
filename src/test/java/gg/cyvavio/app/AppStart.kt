package gg.cyvavio.app

import android.app.Notification
import android.content.Intent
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
 *   tap:<id name or text, or id name@text of its row>, type:<id name or hint>=<text>, back, settle, pick, browse[:<account>], allow,
 *   long:<id name or text>, swipe:<id name or text>=<up|down|left|right>[@left|@right],
 *   as:<userId> <METHOD> <path> [<json body or a=1&b=2>], push:<json data>, notification[:<text>], reply:<text>,
 *   read, dismiss, restart
 * After the launch and each step it writes target/screens/NN-<step>.png and prints the screen's texts, then what
 * the step brought besides: notes, toasts, intents sent outside the app and notifications posted.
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
        // A phone with a browser, where a step hands a sign-in page to it.
        if (args.any { it == "browse" || it.startsWith("browse:") }) driver.installBrowser()
        driver.launch(link, extras)
        show(driver, 0, "launch")
        args.filterNot { it.startsWith("--") }.forEachIndexed { i, step ->
            val name = step.substringBefore(":")
            val arg = step.substringAfter(":", "")
            when (name) {
                "tap" -> driver.tap(arg)
                "type" -> driver.type(arg.substringBefore("="), arg.substringAfter("="))
                "back" -> driver.back()
                "settle" -> driver.linger()
                "pick" -> driver.pickImage()
                "browse" -> driver.browse(arg.ifEmpty { null })
                "allow" -> driver.allow()
                "long" -> driver.longPress(arg)
                "swipe" -> arg.substringAfterLast("=").split("@").let { driver.swipe(arg.substringBeforeLast("="), it[0], it.getOrNull(1)) }
                "as" -> arg.split(" ", limit = 4).let { driver.notes.add("as:${it[0]} ${it[1]} ${it[2]} -> " + driver.actAs(it[0].toInt(), it[1], it[2], it.getOrNull(3))) }
                "push" -> driver.push(arg)
                "notification" -> driver.tapNotification(arg.ifEmpty { null })
                "reply" -> driver.reply(arg)
                "read" -> driver.read()
                "dismiss" -> driver.dismiss()
                "restart" -> driver.restart()
                else -> throw IllegalArgumentException("unknown step $step")
            }
            show(driver, i + 1, step)
        }
        driver.finish()
    }

    private var toasts = 0
    private var outside = 0
    private var notes = 0
    private var posted = 0

    private fun show(driver: AppDriver, n: Int, step: String) {
        val file = File("target/screens/%02d-%s.png".format(n, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40)))
        val screen = if (driver.activities().isEmpty()) "no screen (the app is closed)" else {
            driver.shot(file)
            "${driver.activity.javaClass.simpleName} -> ${file.path}"
        }
        println("== $step: $screen")
        if (driver.activities().isNotEmpty()) driver.texts().forEach { println("   $it") }
        driver.notes.drop(notes).forEach { println("   note: $it") }
        notes = driver.notes.size
        driver.toasts().let { all -> all.drop(toasts).forEach { println("   toast: $it") }; toasts = all.size }
        driver.outside.drop(outside).forEach { println("   outside: ${describe(it)}") }
        outside = driver.outside.size
        driver.posted.drop(posted).forEach { n ->
            val x = n.extras
            println("   notification: ${x.getCharSequence(Notification.EXTRA_TITLE) ?: ""} | ${x.getCharSequence(Notification.EXTRA_TEXT) ?: ""}" +
                (n.actions?.joinToString("") { " [${it.title}]" } ?: ""))
        }
        posted = driver.posted.size
    }

    /** An intent sent outside the app: its action, address and the text, mail or subject it carries. */
    private fun describe(intent: Intent): String {
        @Suppress("DEPRECATION")
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.let { return "permission request: " + it.joinToString() }
        if (intent.action == Intent.ACTION_CHOOSER && inner != null) return "chooser '${intent.getCharSequenceExtra(Intent.EXTRA_TITLE) ?: ""}' of ${describe(inner)}"
        return listOfNotNull(intent.action, intent.data?.toString(), intent.type,
            intent.getStringArrayExtra(Intent.EXTRA_EMAIL)?.let { "to " + it.joinToString() },
            intent.getStringExtra(Intent.EXTRA_SUBJECT)?.let { "subject '$it'" },
            intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { "text '$it'" }).joinToString(" ")
    }
}
