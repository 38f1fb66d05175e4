package gg.cyvavio.app

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.stubs.backend.Backend
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/**
 * Drives the app under Robolectric as a phone and a user's hand would: launches AppLauncherActivity from the
 * launcher intent (or a link, or a push's extras), follows the activities and services the app starts, taps,
 * types, presses back, lets the app settle, and writes a PNG of the screen with its visible texts.
 * Used by the start command (AppStart) and by the tests.
 */
class AppDriver(val backend: Backend) {
    /** [started]: the intent it was started with (its own may be replaced by a new one). */
    private class Entry(val controller: ActivityController<out Activity>, val caller: Activity?, val requestCode: Int, val started: Intent? = null)

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Entry>()
    val activity: Activity get() = stack.last().controller.get()
    val services = ArrayList<Service>()
    /** Intents the app sent to other apps (browser, mail, share). */
    val outside = ArrayList<Intent>()

    init {
        // As the platform does when the app's process starts: create the content providers the manifest
        // declares (FirebaseInitProvider and the like), highest initOrder first. Robolectric leaves them alone.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().sortedByDescending { it.initOrder }.forEach { provider ->
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider::class.java)).create(provider)
        }
    }

    /** Stores the token (and user id) the app keeps after a sign-in, as a signed-in phone would have it. */
    fun signIn(token: String, userId: Int) {
        val localData = App.mainComponent.localData()
        localData.token = token
        localData.myUserId = userId
    }

    /**
     * Signs the user in as one who has used the app before: the current terms accepted as RootActivity's terms gate
     * stores them (per country code, "general" for the rest), this version recorded, the voice chat notice seen.
     */
    fun returningUser(userId: Int) {
        signIn(backend.tokenOf(userId), userId)
        val terms = app.getSharedPreferences("terms", android.content.Context.MODE_PRIVATE).edit()
        backend.store().list("terms").forEach { t ->
            val country = backend.store().find("countries", t.asJsonObject.get("country_id").asInt)
            terms.putInt(country?.get("code")?.asString ?: "general", t.asJsonObject.get("version").asInt)
        }
        terms.commit()
        App.mainComponent.localData().setInt("v_prev", 915)
        App.mainComponent.localData().voiceChatPopupShown = true
    }

    fun launch(link: String? = null, extras: Map<String, String> = emptyMap()): AppDriver {
        val intent = if (link != null) Intent(Intent.ACTION_VIEW, Uri.parse(link))
        else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClassName(app, AppLauncherActivity::class.java.name)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        stack.add(Entry(Robolectric.buildActivity(AppLauncherActivity::class.java, intent).setup(), null, -1))
        return settle()
    }

    /** Main looper idle until no network answer is pending and nothing more is queued. */
    fun settle(): AppDriver {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 20_000
        var quiet = 0
        var last = -1
        while (System.currentTimeMillis() < deadline && quiet < 5) {
            // The app's clock moves with the steps, so delayed posts (a 300 ms hand-over, a timer) come due.
            looper.idleFor(Duration.ofMillis(100))
            follow()
            val count = backend.requestCount()
            quiet = if (count == last && looper.isIdle) quiet + 1 else 0
            last = count
            Thread.sleep(60)
        }
        return this
    }

    private fun follow() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            val caller = stack.lastOrNull()?.controller?.get()
            val forResult = caller?.let { shadowOf(it).peekNextStartedActivityForResult() }
            val requestCode = if (forResult != null && forResult.intent === intent) {
                shadowOf(caller).nextStartedActivityForResult; forResult.requestCode
            } else -1
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                stack.forEach { it.controller.get().finish() }
            }
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            if (name == null || runCatching { Class.forName(name) }.isFailure) {
                outside.add(intent) // a browser, the store, a share sheet: not this app's screen
                continue
            }
            val cls = Class.forName(name).asSubclass(Activity::class.java)
            val running = stack.lastOrNull { it.controller.get().javaClass == cls && !it.controller.get().isFinishing }
            val mode = running?.let { runCatching { app.packageManager.getActivityInfo(ComponentName(app.packageName, name), 0).launchMode }.getOrNull() }
            if (running != null && mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // A singleTask activity already running: those above it close and it gets the intent.
                stack.subList(stack.indexOf(running) + 1, stack.size).forEach { it.controller.get().finish() }
                running.controller.newIntent(intent)
                continue
            }
            stack.lastOrNull()?.controller?.pause()?.stop()
            // As on a phone, the new screen comes up (its first frame builds the options menu) before an answer to
            // what it asked for in onCreate is handled: the stand-in holds its answers (its store lock) till then.
            val controller = synchronized(backend.store()) { Robolectric.buildActivity(cls, intent).setup() }
            stack.add(Entry(controller, caller, requestCode, intent))
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name
            if (name == null || runCatching { Class.forName(name) }.isFailure) continue // Play services and the like
            val cls = Class.forName(name).asSubclass(Service::class.java)
            // Robolectric queues a bindService intent here too: a bind to a running service is served by its binder.
            if (intent.action == null && intent.extras == null && services.any { it.javaClass == cls && !shadowOf(it).isStoppedBySelf }) continue
            val controller = Robolectric.buildService(cls, intent).create()
            // As the platform would: bindService to this component hands the connection this instance's onBind binder.
            val component = ComponentName(app, cls)
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, controller.get().onBind(intent))
            services.add(controller.startCommand(0, 1).get())
        }
        var popped = false
        for (entry in stack.toList().asReversed()) {
            val a = entry.controller.get()
            if (!a.isFinishing) continue
            stack.remove(entry)
            val shadow = shadowOf(a)
            if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isFinishing) {
                shadowOf(entry.caller).receiveResult(entry.started ?: a.intent, shadow.resultCode, shadow.resultIntent)
            }
            entry.controller.pause().stop().destroy()
            popped = true
        }
        if (popped && stack.isNotEmpty()) stack.last().controller.restart().resume()
    }

    /** Installs a browser on the phone, so that AppAuth can open a provider's sign-in page. */
    fun installBrowser(): AppDriver {
        val pm = shadowOf(app.packageManager)
        val pkg = "com.example.browser"
        pm.installPackage(PackageInfo().apply { packageName = pkg; signatures = arrayOf(Signature("00")) })
        val filter = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
        }
        val info = ResolveInfo().apply {
            this.filter = filter
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Browser" }
        }
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null)), info)
        return this
    }

    /**
     * The browser: opens the last page the app sent out (a provider's sign-in page), signed in there as [account]
     * if given (else the provider's first), and opens the page's redirect (code and state) as a link into the app.
     */
    fun browse(account: String? = null): AppDriver {
        var url = HttpUrl.get(outside.last { it.action == Intent.ACTION_VIEW }.data.toString())
        if (account != null) url = url.newBuilder().addQueryParameter("login_hint", account).build()
        val client = OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build()
        val location = client.newCall(Request.Builder().url(url).build()).execute().use { it.header("Location") }
        app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return settle()
    }

    /** The activities on the back stack, bottom first. */
    fun activities(): List<Class<out Activity>> = stack.map { it.controller.get().javaClass }

    /** Every window's root view, bottom first (the activity, then dialogs and sheets). */
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The topmost shown view whose id name or visible text (or hint) is [key]. */
    fun find(key: String): View {
        for (root in roots().asReversed()) {
            val hit = views(root).filter { it.isShown }.lastOrNull { v ->
                (v.id != View.NO_ID && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == key) ||
                    (v is TextView && (v.text?.toString().equals(key, true) || v.hint?.toString().equals(key, true)))
            }
            if (hit != null) return hit
        }
        throw AssertionError("no view '$key' on screen; texts: ${texts()}")
    }

    fun tap(key: String): AppDriver {
        var v: View? = find(key)
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: find(key)).performClick()
        return settle()
    }

    fun type(key: String, text: String): AppDriver {
        val v = find(key)
        (v as? EditText ?: throw AssertionError("'$key' is not a text field")).setText(text)
        return settle()
    }

    fun back(): AppDriver {
        val root = roots().last()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return settle()
    }

    /** Visible texts of every shown window, top window last. */
    fun texts(): List<String> = roots().flatMap { root ->
        views(root).filter { it is TextView && it.isShown && !it.text.isNullOrBlank() }
            .map { (it as TextView).text.toString().trim() }.toList()
    }

    /** Answers the app's last pick of an image (sent to the gallery, outside the app) with a PNG, as the gallery would. */
    fun pickImage(): AppDriver {
        val file = File.createTempFile("picked", ".png")
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return settle()
    }

    fun shot(file: File): File {
        val roots = roots()
        val base = roots.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in roots) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun finish() {
        stack.asReversed().forEach { runCatching { it.controller.pause().stop().destroy() } }
        stack.clear()
    }
}
