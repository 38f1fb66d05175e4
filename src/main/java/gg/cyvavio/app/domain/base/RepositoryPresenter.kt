/*
 * A base presenter that gives each screen its own RepositoryObserver and exposes Retrofit service
 * interfaces built through it. Requests made with these services, or by repositories attached
 * through compat, share that observer, and onDestroy unsubscribes it so they end with the screen.
 * Helpers build multipart bodies from strings and from images read by content URI.
 */
package gg.cyvavio.app.domain.base

import android.graphics.BitmapFactory
import android.net.Uri

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.api.Ads
import gg.cyvavio.app.domain.api.Clans
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.utils.ImageUtils

import java.io.FileNotFoundException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

abstract class RepositoryPresenter<T : LifecycleOwner>(view: LifecycleOwner, isFragment: Boolean = false) : LifecyclePresenter<T>(view as T, isFragment), RepositoryObserverProvider {
    private val repositoryObserver = RepositoryObserver()
    val localData: LocalData = App.mainComponent.localData()

    override fun getRepositoryObserver(): RepositoryObserver {
        return repositoryObserver
    }

    /**
     * Each access builds a new proxy through from, as do the other api properties below.
     */
    val apiCommon: Common
        get() = repositoryObserver.from(Common::class.java)

    fun formData(data: String): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), data)
    }

    @Throws(FileNotFoundException::class)
    fun formPartImage(uri: Uri): MultipartBody.Part {
        // use closes the stream after decoding; a missing content URI makes openInputStream throw
        // FileNotFoundException to the caller.
        val bitmap = App.getInstance().contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        // The bitmap is re-encoded by ImageUtils.imgToArray and sent as a part named logo with
        // file name result.jpg, whatever the source file was.
        val body = RequestBody.create(MediaType.parse("image/*"), ImageUtils.imgToArray(bitmap))
        return MultipartBody.Part.createFormData("logo", "result.jpg", body)
    }

    /**
     * Builds the same kind of body as formData.
     */
    fun formMethod(data: String): RequestBody {
        val method =
                RequestBody.create(MediaType.parse("multipart/form-data"), data)
        return method
    }

    val apiClan: Clans
        get() = repositoryObserver.from(Clans::class.java)

    val apiAds: Ads
        get() = repositoryObserver.from(Ads::class.java)

    val apiUser: User
        get() = repositoryObserver.from(User::class.java)

    val apiTeams: Team
        get() = repositoryObserver.from(Team::class.java)

    val apiTournament: Tournament
        get() = repositoryObserver.from(Tournament::class.java)

    /**
     * Read from LocalData on every access, so it reflects the currently stored id.
     */
    protected val myId: Int
        get() = localData.myUserId

    /**
     * Attaches this presenter's observer so the repository's requests end in onDestroy; returns
     * the same repository for chaining.
     */
    fun <T : MainRepository<*>> compat(repo: T): T {
        repo.setObserver(repositoryObserver)
        return repo
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown and stops pending requests from reaching a destroyed
        // view.
        repositoryObserver.unsubscribe()
    }
}
