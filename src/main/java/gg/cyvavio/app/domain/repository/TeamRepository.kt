/*
 * Performs single-team operations against the Team Retrofit interface: fetch, create, update,
 * join, delete, and approve or remove members. Each reports a TeamResponse or MainError to the
 * registered listeners. Create and update build multipart bodies and add a "logo" image part only
 * when a Bitmap is given; otherwise they call a separate endpoint overload without the image. One
 * listener pair serves every operation, so the callback alone does not say which request finished.
 */
package gg.cyvavio.app.domain.repository

import android.graphics.Bitmap
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.TeamResponse
import gg.cyvavio.app.utils.ImageUtils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TeamRepository : MainRepository<TeamResponse>(), ResponseBehaviour<TeamResponse> {

    /**
     * With a bitmap, the name and the text "PUT" go as form-data parts beside the logo. Without
     * one, the raw name string is passed to a different updateAvatar overload.
     */
    fun update(id: Int, name: String, bitmap: Bitmap?) {
        val uNameRB = RequestBody.create(MediaType.parse("multipart/form-data"), name)
        val uFileMethod = RequestBody.create(MediaType.parse("multipart/form-data"), "PUT")
        if (bitmap != null) {
            val uRequestBody = RequestBody.create(MediaType.parse("image/*"), ImageUtils.imgToArray(bitmap))
            val uFileName = MultipartBody.Part.createFormData("logo", "result.jpg", uRequestBody)
            call(
                retrofit.create(Team::class.java).updateAvatar(id, uFileName, uNameRB, uFileMethod),
                this
            )
        } else {
            call(retrofit.create(Team::class.java).updateAvatar(id, name),this)
        }
    }

    fun join(teamId: Int) {
        call(retrofit.create(Team::class.java).join(teamId), this)
    }

    fun delete(id: Int) {
        call(retrofit.create(Team::class.java).delete(id), this)
    }

    fun leave(teamId: Int, mateId: Int) {
        call(retrofit.create(Team::class.java).leave(teamId, mateId), this)
    }

    fun approve(teamId: Int, mateId: Int) {
        call(retrofit.create(Team::class.java).approve(teamId, mateId), this)
    }

    /**
     * Rejecting a pending member issues exactly the same leave request, so no distinct reject call
     * is sent.
     */
    fun reject(teamId: Int, mateId: Int) {
        leave(teamId, mateId)
    }

    fun create(name: String, maxUser: Int, game: Int, platform: Int, bitmap: Bitmap?) {
        val uNameRB = RequestBody.create(MediaType.parse("multipart/form-data"), name)
        // Numeric fields are sent as their decimal text; for example, maxUser 5 becomes the part
        // "5".
        val uMaxUserRB = RequestBody.create(MediaType.parse("multipart/form-data"), maxUser.toString())
        val uGameRB = RequestBody.create(MediaType.parse("multipart/form-data"), game.toString())
        val uPlatformRB = RequestBody.create(MediaType.parse("multipart/form-data"), platform.toString())
        if (bitmap != null) {
            val uRequestBody = RequestBody.create(MediaType.parse("image/*"), ImageUtils.imgToArray(bitmap))
            val uFileName = MultipartBody.Part.createFormData("logo", "result.jpg", uRequestBody)
            call(
                retrofit.create(Team::class.java).create(uNameRB, uMaxUserRB, uGameRB, uPlatformRB, uFileName),
                this
            )
        } else {
            // This request carries no logo part.
            call(retrofit.create(Team::class.java).create(uNameRB, uMaxUserRB, uGameRB, uPlatformRB), this)
        }
    }

    fun request(id: Int) {
        call(retrofit.create(Team::class.java).getTeam(id), this)
    }

    fun onSuccessCallback(s: (TeamResponse) -> Unit): TeamRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): TeamRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: TeamResponse) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
