package gg.cyvavio.app

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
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
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.service.MessageService
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.stubs.backend.Backend
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.time.Duration
import java.io.FileOutputStream
import kotlin.concurrent.thread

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
    /** What a step did other than the app's own answer (a tap on a disabled view, an answer of `as`). */
    val notes = ArrayList<String>()
    /** Notifications in the order they were posted (a re-post of an id comes again). */
    val posted = ArrayList<Notification>()
    private val answered = ArrayList<ShadowActivity.PermissionsRequest>()
    /** The submenu a tap on its item opened ("More"), whose rows the next tap can pick. */
    private var submenu: Menu? = null

    init {
        // A spinner's pick is reported after its layout, as on a phone (Robolectric's own reports it at once, viewless).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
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
            val singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
            val clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0
            if (running != null && (clearTop || singleTop && running === stack.last())) {
                // A singleTask activity already running, or one a CLEAR_TOP intent names: those above it close and
                // it gets the intent, as a singleTop one on top does; a standard one without SINGLE_TOP starts anew.
                stack.subList(stack.indexOf(running) + 1, stack.size).forEach { it.controller.get().finish() }
                if (mode == ActivityInfo.LAUNCH_MULTIPLE && !singleTop) running.controller.get().finish()
                else {
                    // One that is resumed pauses for the intent and resumes after it, as a phone does.
                    val resumed = running === stack.last()
                    if (resumed) running.controller.pause()
                    running.controller.newIntent(intent)
                    if (resumed) running.controller.resume()
                    continue
                }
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
        // As on a phone, only the bottom activity of the task is its root (Robolectric calls each one the root).
        stack.filterNot { it.controller.get().isFinishing }.forEachIndexed { i, e -> shadowOf(e.controller.get()).setIsTaskRoot(i == 0) }
        val manager = app.getSystemService(NotificationManager::class.java)
        shadowOf(manager).allNotifications.filter { n -> posted.none { it === n } }.forEach { posted.add(it) }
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

    /** How many of [outside]'s intents there were when the browser last opened a page. */
    private var browsed = 0

    /**
     * The browser: opens the last page the app sent out (a provider's sign-in page), signed in there as [account]
     * if given (else the provider's first), and opens the page's redirect (code and state) as a link into the app.
     */
    fun browse(account: String? = null): AppDriver {
        // The app may still be asking the backend for the page's credentials: the browser waits for a page not opened yet.
        val deadline = System.currentTimeMillis() + 20_000
        while (outside.drop(browsed).none { it.action == Intent.ACTION_VIEW } && System.currentTimeMillis() < deadline) settle()
        browsed = outside.size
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
        val shown = (field.get(instance) as List<View>).filter { it.isShown }
        // The window manager's order is the order windows were added (a resumed activity's window comes again after
        // its dialogs): as on a phone, activity windows go under dialogs, sheets and popups, by their stack places.
        val decors = stack.map { it.controller.get().window?.peekDecorView() }
        return shown.sortedBy { root ->
            val type = (root.layoutParams as? WindowManager.LayoutParams)?.type ?: WindowManager.LayoutParams.TYPE_APPLICATION
            if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) decors.indexOf(root) else stack.size + type
        }
    }

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The topmost shown view whose id name or visible text (or hint) is [key]. */
    fun find(key: String): View = findOrNull(key) ?: throw AssertionError("no view '$key' on screen; texts: ${texts()}")

    /** The view's id name (R.id.<name>), or null. */
    private fun idName(v: View): String? = if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun findOrNull(key: String): View? {
        for (root in roots().asReversed()) {
            val hit = views(root).filter { it.isShown }.lastOrNull { v ->
                idName(v) == key ||
                    (v is TextView && (v.text?.toString().equals(key, true) || v.hint?.toString().equals(key, true)))
            }
            if (hit != null) return hit
        }
        // "<id name>@<text>": the view with that id in the row or tile that shows the text (a tile's icon, checkbox).
        val row = Regex("(\\w+)@(.+)").matchEntire(key) ?: return null
        var v: View? = findOrNull(row.groupValues[2])
        while (v != null) {
            views(v).firstOrNull { it.isShown && idName(it) == row.groupValues[1] }?.let { return it }
            v = v.parent as? View
        }
        return null
    }

    /**
     * The view [key] brought into sight as a finger would: a scroll view scrolled to it, or a list scrolled on,
     * row by row, until its row is shown; null if no list holds it.
     */
    fun reveal(key: String): View? {
        findOrNull(key)?.let { v ->
            if (!v.getGlobalVisibleRect(Rect())) { v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true); idle() }
            return v
        }
        for (root in roots().asReversed()) {
            for (list in views(root).filter { it.isShown && (it is RecyclerView || it is AbsListView) }.toList()) {
                val count = (list as? RecyclerView)?.adapter?.itemCount ?: (list as? AbsListView)?.count ?: 0
                for (i in 0 until count) {
                    if (list is RecyclerView) list.scrollToPosition(i) else (list as AbsListView).setSelection(i)
                    idle()
                    findOrNull(key)?.let { return it }
                }
            }
        }
        return null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The row [key] of a text field's dropdown, which a phone shows as the user types into the focused field. */
    private fun dropDown(key: String): View? {
        for (root in roots().asReversed()) views(root).filterIsInstance<android.widget.AutoCompleteTextView>()
            .filter { it.isShown && it.adapter != null && !it.isPopupShowing && it.enoughToFilter() }.forEach { field ->
                field.showDropDown()
                idle()
                findOrNull(key)?.let { return it }
            }
        return null
    }

    /**
     * A finger's tap on [key]: the clickable view that holds it is clicked (a disabled one takes the tap and does
     * nothing), a row of a list (a dialog's items, a spinner's or a dropdown's popup) is picked in its list, and a
     * row of the options menu, an opened submenu or a popup menu is chosen by its title.
     */
    fun tap(key: String): AppDriver {
        val hit = reveal(key) ?: dropDown(key) ?: return tapMenu(key)
        var v: View = hit
        while (!v.isClickable && v.parent is View && v.parent !is AbsListView) v = v.parent as View
        val list = v.parent as? AbsListView
        if (!v.isClickable && list != null) {
            val position = list.getPositionForView(v)
            if (!list.isEnabled || list.adapter?.isEnabled(position) == false) notes.add("tap:$key: the row is disabled, nothing happens")
            else list.performItemClick(v, position, list.getItemIdAtPosition(position))
            submenu = null
            return settle()
        }
        if (!v.isClickable) v = hit
        if (!v.isEnabled) notes.add("tap:$key: '$key' is disabled, nothing happens")
        else v.performClick()
        submenu = null
        return settle()
    }

    /** The menus a finger can reach on screen: an opened submenu, a popup menu, the toolbars' and the options menu. */
    private fun menus(): List<Menu> {
        val menus = ArrayList<Menu>()
        submenu?.let { menus.add(it) }
        ShadowPopupMenu.getLatestPopupMenu()?.let { if (Shadow.extract<ShadowPopupMenu>(it).isShowing) menus.add(it.menu) }
        for (root in roots().asReversed()) views(root).forEach { v ->
            if (v is androidx.appcompat.widget.Toolbar) menus.add(v.menu)
            if (v is android.widget.Toolbar) menus.add(v.menu)
        }
        shadowOf(activity).optionsMenu?.let { menus.add(it) }
        return menus
    }

    private fun tapMenu(key: String): AppDriver {
        for (menu in menus()) for (i in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(i)
            val name = runCatching { app.resources.getResourceEntryName(item.itemId) }.getOrNull()
            if (!item.isVisible || !(item.title?.toString().equals(key, true) || name == key)) continue
            if (!item.isEnabled) notes.add("tap:$key: '$key' is disabled, nothing happens")
            else {
                menu.performIdentifierAction(item.itemId, 0)
                ShadowPopupMenu.getLatestPopupMenu()?.takeIf { it.menu === menu }?.dismiss()
            }
            submenu = if (item.hasSubMenu()) item.subMenu else null
            return settle()
        }
        throw AssertionError("no view or menu row '$key' on screen; texts: ${texts()}")
    }

    /** A long press on [key] (the long-clickable view that holds it). */
    fun longPress(key: String): AppDriver {
        val hit = reveal(key) ?: find(key)
        var v: View = hit
        while (!v.isLongClickable && v.parent is View) v = v.parent as View
        if (!v.isLongClickable) v = hit
        if (!v.isEnabled) notes.add("long:$key: '$key' is disabled, nothing happens")
        else v.performLongClick()
        return settle()
    }

    /**
     * A finger's swipe over [key] towards [direction] (up, down, left or right), across its middle, or its left or
     * right quarter with [side] "left" / "right" (the score selector's two columns).
     */
    fun swipe(key: String, direction: String, side: String? = null): AppDriver {
        val v = reveal(key) ?: find(key)
        val root = v.rootView
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width * when (side) { "left" -> 0.25f; "right" -> 0.75f; else -> 0.5f }
        val y = at[1] + v.height * 0.5f
        val dx = v.width * 0.3f
        val dy = v.height * 0.3f
        val (from, to) = when (direction) {
            "up" -> Pair(floatArrayOf(x, y + dy), floatArrayOf(x, y - dy))
            "down" -> Pair(floatArrayOf(x, y - dy), floatArrayOf(x, y + dy))
            "left" -> Pair(floatArrayOf(x + dx, y), floatArrayOf(x - dx, y))
            "right" -> Pair(floatArrayOf(x - dx, y), floatArrayOf(x + dx, y))
            else -> throw IllegalArgumentException("swipe direction '$direction': up, down, left or right")
        }
        val down = SystemClock.uptimeMillis()
        val steps = 10
        fun event(action: Int, step: Int): MotionEvent {
            val f = step.toFloat() / steps
            return MotionEvent.obtain(down, down + step * 10L, action, from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f, 0)
        }
        // As on a phone, the screen is drawn between the finger's moves (views that read their scroll when drawn).
        val frame = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        for (step in 1..steps) {
            root.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, step))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            root.draw(frame)
        }
        root.dispatchTouchEvent(event(MotionEvent.ACTION_UP, steps))
        return settle()
    }

    fun type(key: String, text: String): AppDriver {
        val v = find(key)
        (v as? EditText ?: throw AssertionError("'$key' is not a text field")).apply { requestFocus() }.setText(text)
        return settle()
    }

    /** The permission request on screen answered with "Allow": the permissions granted and the activity told. */
    fun allow(): AppDriver {
        for (entry in stack.asReversed()) {
            val a = entry.controller.get()
            val request = shadowOf(a).lastRequestedPermission ?: continue
            if (answered.any { it === request }) continue
            answered.add(request)
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            return settle()
        }
        throw AssertionError("no permission request on screen")
    }

    /**
     * Another user's phone acting through the backend: [method] on [path] (under the API's base) with that user's
     * token, a JSON [body] or form fields (`a=1&b=2`, sent as multipart). Returns the answer's code and body.
     */
    fun actAs(userId: Int, method: String, path: String, body: String? = null): String {
        val url = if (path.startsWith("/api/")) HttpUrl.get(backend.apiUrl()).resolve(path).toString()
        else backend.apiUrl().trimEnd('/') + "/" + path.trimStart('/')
        val content = when {
            body == null -> if (method in listOf("POST", "PUT", "PATCH")) RequestBody.create(MediaType.parse("application/json"), "{}") else null
            body.trimStart().startsWith("{") || body.trimStart().startsWith("[") -> RequestBody.create(MediaType.parse("application/json"), body)
            else -> MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                body.split("&").forEach { addFormDataPart(it.substringBefore("="), it.substringAfter("=", "")) }
            }.build()
        }
        val request = Request.Builder().url(url).header("Authorization", "Bearer " + backend.tokenOf(userId))
            .header("Accept", "application/json").method(method, content).build()
        val answer = OkHttpClient().newCall(request).execute().use { "${it.code()} ${it.body()?.string().orEmpty()}" }
        Thread.sleep(1500) // the live update it publishes reaches the app over the websocket, in real time
        linger()
        return answer
    }

    /**
     * A user's couple of seconds: the app's clock runs two seconds on, past the reloads a page posts a second after a
     * live update (with the real clock, which Rx's delays keep), then the app settles.
     */
    fun linger(): AppDriver {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(20) { looper.idleFor(Duration.ofMillis(100)); follow(); Thread.sleep(100) }
        return settle()
    }

    /** A Firebase message with [data] (a JSON object; values that are not strings go as their JSON text) to MessageService. */
    fun push(data: String): AppDriver {
        val message = RemoteMessage.Builder("app@fcm.googleapis.com")
        // A "/files/..." path, as in stubs/data.json, is sent as the stand-in's URL of that file.
        val files = "\"" + backend.apiUrl().removeSuffix("api/") + "files/"
        JsonParser.parseString(data.replace("\"/files/", files)).asJsonObject.entrySet().forEach { (k, v) ->
            message.addData(k, if (v.isJsonPrimitive) v.asString else v.toString())
        }
        val service = services.filterIsInstance<MessageService>().lastOrNull()
            ?: Robolectric.buildService(MessageService::class.java).create().get().also { services.add(it) }
        // As on a phone, the message is handled on a worker thread (where Glide may block), the main looper running on.
        var failure: Throwable? = null
        val worker = thread(name = "Firebase-Messaging") { try { service.onMessageReceived(message.build()) } catch (e: Throwable) { failure = e } }
        while (worker.isAlive) { idle(); worker.join(10) }
        failure?.let { throw it }
        return settle()
    }

    /** Notifications shown now, newest first. */
    fun notifications(): List<Notification> {
        val active = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        return posted.filter { n -> active.any { it === n } }.asReversed()
    }

    private fun notification(text: String?): Notification = notifications().firstOrNull { n ->
        text == null || listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT)
            .any { n.extras.getCharSequence(it)?.toString()?.contains(text, true) == true }
    } ?: throw AssertionError("no notification" + (text?.let { " with '$it'" } ?: "") + " shown")

    private fun cancel(n: Notification) {
        val manager = app.getSystemService(NotificationManager::class.java)
        manager.activeNotifications.firstOrNull { it.notification === n || it.notification.`when` == n.`when` && it.notification.extras.getCharSequence(Notification.EXTRA_TEXT) == n.extras.getCharSequence(Notification.EXTRA_TEXT) }
            ?.let { manager.cancel(it.tag, it.id) }
    }

    /** Sends [pending] as the system does, [fill] filled into its intent. */
    private fun send(pending: PendingIntent, fill: Intent? = null) {
        val shadow = shadowOf(pending)
        val intent = Intent(shadow.savedIntent).also { if (fill != null) it.fillIn(fill, 0) }
        when {
            shadow.isActivity -> app.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            shadow.isService || shadow.isForegroundService -> app.startService(intent)
            else -> app.sendBroadcast(intent)
        }
    }

    /** A tap on the newest notification (or the newest with [text]): its content intent, cancelled if auto-cancel. */
    fun tapNotification(text: String? = null): AppDriver {
        val n = notification(text)
        n.contentIntent?.let { send(it) }
        if (n.flags and Notification.FLAG_AUTO_CANCEL != 0) cancel(n)
        return settle()
    }

    /** The newest notification's reply action, answered with [text]. */
    fun reply(text: String): AppDriver {
        val action = notifications().firstNotNullOfOrNull { n -> n.actions?.firstOrNull { it.remoteInputs != null } }
            ?: throw AssertionError("no notification with a reply action")
        val fill = Intent()
        RemoteInput.addResultsToIntent(action.remoteInputs, fill, Bundle().apply { action.remoteInputs.forEach { putCharSequence(it.resultKey, text) } })
        send(action.actionIntent, fill)
        return settle()
    }

    /** The newest notification's action without text input (mark read). */
    fun read(): AppDriver {
        val action = notifications().firstNotNullOfOrNull { n -> n.actions?.firstOrNull { it.remoteInputs == null } }
            ?: throw AssertionError("no notification with a mark-read action")
        send(action.actionIntent)
        return settle()
    }

    /** The newest notification swiped away: its delete intent sent. */
    fun dismiss(): AppDriver {
        val n = notification(null)
        cancel(n)
        n.deleteIntent?.let { send(it) }
        return settle()
    }

    /** Texts of the toasts shown so far. */
    fun toasts(): List<String> = shadowOf(app).shownToasts.map { toast ->
        val shadow = Shadow.extract<org.robolectric.shadows.ShadowToast>(toast)
        (org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadow) as String?)
            ?: toast.view?.let { v -> views(v).filterIsInstance<TextView>().joinToString(" ") { it.text } }.orEmpty()
    }

    /**
     * The app closed (its activities and services ended) and launched again from the launcher with what it stored:
     * the process's state anew (App's fields, its component rebuilt from the stored preferences and database).
     */
    fun restart(): AppDriver {
        finish()
        services.forEach { runCatching { it.onDestroy() } }
        services.clear()
        val shadowApp = shadowOf(app)
        while (shadowApp.nextStartedActivity != null) continue
        while (shadowApp.nextStartedService != null) continue
        val fresh = App::class.java.getDeclaredConstructor().newInstance()
        for (f in App::class.java.declaredFields) if (!java.lang.reflect.Modifier.isStatic(f.modifiers)) {
            f.isAccessible = true; f.set(app, f.get(fresh))
        }
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }.get(app) as java.util.ArrayList<*>
        synchronized(callbacks) { callbacks.removeAll { it.javaClass.name.startsWith(App::class.java.name + "$") } }
        (app as App).onCreate()
        return launch()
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

    /**
     * Answers the app's last pick of an image (sent to the gallery or the camera, outside the app) with a generated
     * image: the gallery hands back a PNG's uri, the camera its thumbnail under "data".
     */
    fun pickImage(): AppDriver {
        val pick = outside.last { it.action in listOf(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, Intent.ACTION_CHOOSER, MediaStore.ACTION_IMAGE_CAPTURE) }
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x3f, 0x51, 0xb5)) }
        Canvas(bitmap).drawCircle(20f, 15f, 10f, android.graphics.Paint().apply { color = Color.rgb(0xff, 0xc1, 0x07) })
        val result = if (pick.action == MediaStore.ACTION_IMAGE_CAPTURE) Intent().putExtra("data", bitmap) else {
            val file = File.createTempFile("picked", ".png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Intent().setData(Uri.fromFile(file))
        }
        stack.asReversed().map { it.controller.get() }.firstOrNull { a ->
            runCatching { shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result) }.isSuccess
        } ?: throw AssertionError("no screen waits for the image")
        return settle()
    }

    fun shot(file: File): File {
        val roots = roots()
        val base = roots.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in roots) {
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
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
