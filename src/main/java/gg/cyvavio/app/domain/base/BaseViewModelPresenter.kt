/*
 * Binds a ViewModel-based presenter to whichever view is currently attached. presenterCreate
 * builds a fresh RepositoryObserver and attaches the view, and attaching registers this object on
 * the view's lifecycle. The lifecycle callbacks then record currentState and pass control to the
 * subclass hooks: the first onStart after presenterCreate goes to onFirstStart, later ones go to
 * onRestart, and every onResume calls onSubscribe. The api getters, compat and both into helpers
 * all go through that one repositoryObserver, so presenterCreate must run before any of them is
 * used.
 */
package gg.cyvavio.app.domain.base

import android.graphics.BitmapFactory
import android.net.Uri

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import gg.cyvavio.app.domain.api.Ads
import gg.cyvavio.app.domain.api.Clans
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.utils.ImageUtils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import io.reactivex.Single

import java.io.FileNotFoundException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

abstract class BaseViewModelPresenter<T : ViewLifecycleOwner>(internalView: ViewLifecycleOwner) : ViewModel(), DefaultLifecycleObserver, RepositoryObserverProvider, ViewProvider<T> {
    /**
     * lateinit: reading it before the first presenterCreate throws
     * UninitializedPropertyAccessException; each presenterCreate replaces it.
     */
    private lateinit var repositoryObserver: RepositoryObserver
    /**
     * Last lifecycle state seen in attachView, a lifecycle callback or onCleared; only this class
     * can write it.
     */
    protected var currentState: Lifecycle.State = Lifecycle.State.INITIALIZED
        private set

    /**
     * The non-null assertion throws after onDestroy has cleared internalView, until attachView
     * sets a new view.
     */
    override fun getView() = internalView!!
    /**
     * Unchecked cast to T, so a view of the wrong type only fails when a T member is used.
     */
    private var internalView: T? = internalView as T

    /**
     * Wraps a plain string as a multipart/form-data body for one text field of a multipart
     * request.
     */
    fun formData(data: String): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), data)
    }

    @Throws(FileNotFoundException::class)
    fun formPartImage(uri: Uri): MultipartBody.Part {
        // use closes the input stream even when decoding throws.
        val selectedImage = App.instance.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        val contentType = MediaType.parse("image/*")
        // Always sends the bitmap bytes as the "logo" part under one fixed file name, whatever the
        // source URI was.
        return MultipartBody.Part.createFormData(
            "logo",
            "result.jpg",
            RequestBody.create(contentType, ImageUtils.imgToArray(selectedImage)))
    }

    fun formMethod(data: String): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), data)
    }

    fun presenterCreate(viewImpl: ViewImplProvider) {
        // Unsubscribes the previous view's observer before replacing it; the isInitialized check
        // skips this on the first call.
        if (::repositoryObserver.isInitialized) repositoryObserver.unsubscribe()
        repositoryObserver = RepositoryObserver()
        LogApp.d("WP<WQ LifecycleViewModelPresenter", "${this::class.java.simpleName} presenterCreate  viewImpl$viewImpl")
        // Reset so the next onStart counts as a first start for the newly created view.
        isFirstStart = true
        attachView(viewImpl)
    }

    fun attachView(viewImpl: ViewImplProvider) {
        val perViewImpl = viewImpl as T
        internalView = perViewImpl
        (view as LifecycleOwner).lifecycle.addObserver(this)
        currentState = internalView?.lifecycle?.currentState ?: currentState
    }

    override fun getRepositoryObserver(): RepositoryObserver {
        return repositoryObserver
    }

    private var isFirstStart = true

    /**
     * Hands the repository the current observer and returns the same instance for inline use; a
     * repository bound before a later presenterCreate keeps the old observer.
     */
    fun <T : MainRepository<*>> compat(repo: T): T {
        repo.setObserver(repositoryObserver)
        return repo
    }

    open fun onRestart() {
        LogApp.d("WP<WQ LifecycleViewModelPresenter", "${this::class.java.simpleName} onRestart")
    }

    open fun onFirstStart() {
        LogApp.d("WP<WQ LifecycleViewModelPresenter", "${this::class.java.simpleName} onFirstStart")
    }

    /**
     * Each api getter asks the current repositoryObserver on every access, so it follows
     * replacement by presenterCreate.
     */
    val apiCommon: Common get() {
        return repositoryObserver.from(Common::class.java)
    }

    val apiClan: Clans get() {
        return repositoryObserver.from(Clans::class.java)
    }


    val apiAds: Ads get() {
        return repositoryObserver.from(Ads::class.java)
    }

    val apiUser: User get() {
        return repositoryObserver.from(User::class.java)
    }

    val apiTeams: Team get() {
        return repositoryObserver.from(Team::class.java)
    }

    val apiTournament: Tournament get() {
        return repositoryObserver.from(Tournament::class.java)
    }


    protected val myId get() = localData.myUserId

    /**
     * Runs on every ON_RESUME, so anything it subscribes is set up again each time the view
     * resumes.
     */
    protected abstract fun onSubscribe(owner: LifecycleOwner)

    protected open fun onPrepare() {
        LogApp.d("LifecycleViewModelPresenter", "${this::class.java.simpleName} onPrepare")
    }

    @Deprecated("use ", replaceWith = ReplaceWith("onPrepare()"))
    protected open fun onInit() {
    }


    /**
     * final, so subclasses put their creation work in onPrepare.
     */
    final override fun onCreate(owner: LifecycleOwner) {
        LogApp.d("WP<WQ LifecycleViewModelPresenter", "${this::class.java.simpleName} onCreate, internalView$internalView")
        onPrepare()
    }

    override fun onStart(owner: LifecycleOwner) {
        currentState = owner.lifecycle.currentState
        LogApp.d("WP<WQ LifecycleViewModelPresenter", "${this::class.java.simpleName} onInit")
        // The deprecated onInit still runs on every start, before the first-start or restart
        // choice.
        this.onInit()
        LogApp.d("WP<WQ LifecycleViewModelPresenter", this::class.java.simpleName + " onStart" + "  isFirstStart {" + isFirstStart + "}")
        // Example: after presenterCreate the first onStart calls onFirstStart and clears the flag;
        // an onStart that follows onStop calls onRestart.
        if (!isFirstStart) {
            onRestart()
        } else {
            isFirstStart = false
            onFirstStart()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        currentState = owner.lifecycle.currentState
        LogApp.d("WP<WQ LifecycleViewModelPresenter", this::class.java.simpleName + " onResume")
        this.onSubscribe(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        currentState = owner.lifecycle.currentState
        LogApp.d("WP<WQ LifecycleViewModelPresenter", this::class.java.simpleName + " onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        currentState = owner.lifecycle.currentState
        LogApp.d("WP<WQ LifecycleViewModelPresenter", this::class.java.simpleName + " onStop")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        currentState = owner.lifecycle.currentState
        // Stops the observer's work together with the view; a later presenterCreate makes a new
        // observer.
        repositoryObserver.unsubscribe()
        // Drops the view so this ViewModel, which can outlive it, does not hold the destroyed
        // view.
        internalView = null
        LogApp.d("WP<WQ LifecycleViewModelPresenter", this::class.java.simpleName + " onDestroy")
    }

    override fun onCleared() {
        // internalView is normally null by now because of onDestroy, so the last recorded state is
        // kept.
        currentState = internalView?.lifecycle?.currentState ?: currentState
        super.onCleared()
        LogApp.d("WP<WQ LifecycleViewModelPresenter", this::class.java.simpleName + " onCleared")
    }

    /**
     * Fetched once from the app component when the presenter is built.
     */
    val localData: LocalData = App.mainComponent.localData()

    /**
     * Lets a subclass write single.into(behaviour) to run it through repositoryObserver; the
     * two-argument into below compiles to the same JVM signature, hence its JvmName.
     */
    protected fun <T> Single<T>.into(responseBehaviour: ResponseBehaviour<T>) {
        repositoryObserver.call(this, responseBehaviour)
    }

    /**
     * The same, with the Single passed as the first argument.
     */
    @JvmName("intoCall")
    protected fun <T> into(single: Single<T>, responseBehaviour: ResponseBehaviour<T>) {
        repositoryObserver.call(single, responseBehaviour)
    }
}
