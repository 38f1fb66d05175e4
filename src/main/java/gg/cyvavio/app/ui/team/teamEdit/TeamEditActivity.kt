/*
 * Lets the user edit the team passed in the intent under "team": rename it, set a new logo through
 * an oval cropping screen, remove joined mates, change their roles, and delete the team if they
 * are the main captain. The cropped image URI is held until onSave decodes it and sends it with
 * the typed name through TeamRepository. After each successful edit, setResultChange hands the
 * caller the current team under RESULT_CHANGE. Deletion returns RESULT_DELETE instead.
 */
package gg.cyvavio.app.ui.team.teamEdit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.TeamRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.TeamResponse
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import gg.cyvavio.app.utils.handlers.Const
import kotlinx.android.synthetic.main.activity_team_edit.*

class TeamEditActivity : BaseStateActivity(), OnMateRoleChangeListener {
    // Set only by a successful crop; while null, onSave passes a null bitmap to update.
    var resultUri: Uri? = null
    lateinit var team: Team
    lateinit var teamMatesAdapter: TeamMatesEditAdapter

    override fun onCreate() {
        setContentView(R.layout.activity_team_edit)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        // The cast fails if the extra is missing or is not a Team, so the launching screen must
        // supply it.
        team = intent.getSerializableExtra("team") as Team
        teamName.setText(team.name)

        supportActionBar?.setTitle(R.string.edit_team)

        // If findMe returns null, the !! throws and the empty catch swallows it, so the delete
        // button keeps its layout visibility; only the main captain makes it visible.
        try {
            val mate = team.findMe(App.mainComponent.localData().myUserId)!!
            if (mate.isMainCaptain) delete.visibility = View.VISIBLE
        } catch (e: Exception) { }

        showContent()

        // filter builds a new list holding the same Mate objects. Role edits on a Mate therefore
        // show in the adapter, but adding or removing a mate must touch both lists.
        val list = team.mates.filter { it.isJoined }.toMutableList()
        teamMatesAdapter = TeamMatesEditAdapter(list, this)
        findViewById<RecyclerView>(R.id.listMember).adapter = teamMatesAdapter
        // The placeholder icon is hidden only when a logo URL exists; a failed load shows the
        // disabled text color instead.
        if (!team.logo.isNullOrBlank()) {
            imageIcon.visibility = View.GONE
            Glide.with(this).load(team.logo).error(R.color.colorTextDisabled)
                .into(imageView)
        }

        imageView.setOnClickListener {
            // The crop screen returns a square, oval-cropped image at compress quality 40 to
            // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setOutputCompressQuality(40)
                .start( this)
        }
    }

    override fun onStart() {
        super.onStart()
        Amplitude.getInstance().logEvent("screen_view",
            Utils.paramToJson("screen_name", "Team Manage"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // Keep the URI for onSave and preview it now; nothing is uploaded until the user
                // saves.
                resultUri = result.uri
                imageView.setImageURI(resultUri)
                imageIcon.visibility = View.GONE
                return
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
            }
        }
    }


    fun onSave(view: View) {
        progressBar.visibility = View.VISIBLE
        try {
            progressBar.visibility = View.VISIBLE

            // Decoding runs on this thread before the request is made; if opening the stream
            // throws, the catch below reports it.
            val bitmap = if (resultUri != null) {
                contentResolver.openInputStream(resultUri!!)?.use { BitmapFactory.decodeStream(it) }
            } else null

            TeamRepository().onSuccessCallback { data ->
                progressBar.visibility = View.GONE
                // Replace the local team with the server's copy, so the result passed back carries
                // the saved data.
                team = data.team
                setResultChange()
                finish()
            }.onFailCallback {
                Toast.makeText(App.applicationContext(), it.message, LENGTH_LONG).show()
                progressBar.visibility = View.GONE
            }.update(
                team.id, teamName.text.toString(), bitmap)

        } catch (e: Exception) {
            // Only exceptions thrown while building or starting the request land here; a failed
            // request is reported by onFailCallback.
            e.printStackTrace()
            progressBar.visibility = View.GONE
            Toast.makeText(App.applicationContext(), "Something went wrong", LENGTH_LONG).show()
        }
    }

    // setResult keeps only the latest value, so calling this after every successful edit leaves
    // the caller with the current team.
    fun setResultChange() {
        setResult(Const.RESULT_CHANGE, Intent().apply {
            putExtra("team", team)
        })
    }

    fun onDelete(view: View) {
        // The positive button shows the loading state before delete runs; the negative button does
        // nothing beyond closing the dialog.
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
            .setMessage(getString(R.string.delete_team_alert_message))
            .setPositiveButton(
                getString(R.string.delete)) { dialog, which -> showLoading(true); delete() }
            .setNegativeButton(resources.getString(R.string.dialog_exit_negative)) { dialog, which ->
            }
            .setTitle("Confirm")
            .setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_backgroud))
            .show()
    }

    private fun delete() {
        TeamRepository().onSuccessCallback {
            // finish does not end this block, so the analytics event below is still sent.
            setResult(Const.RESULT_DELETE)
            finish()

            val builder = ParametersBuilder().apply {
                param("id", team.id.toString())
                param("game", team.gameId.toString())
                param("platform", team.platformId.toString())
            }
            Utils.sendAnalytic("team_deleted", builder)
        }.onFailCallback {
            Toast.makeText(App.applicationContext(), it.message, LENGTH_LONG).show()
            // Leave the loading state that onDelete entered, so the user can try again.
            showContent()
        }.delete(team.id)
    }

    override fun onRemove(model: Mate) {
        TeamRepository().onFailCallback {
            showInfo(it.message)
            // Redraw the rows so they match the unchanged data after a failed removal.
            findViewById<RecyclerView>(R.id.listMember).adapter!!.notifyDataSetChanged()
        }.onSuccessCallback {
            setResultChange()
            team.mates.remove(model)
            // The adapter lists its own filtered copy of team.mates.
            teamMatesAdapter.models.remove(model)
            findViewById<RecyclerView>(R.id.listMember).adapter!!.notifyDataSetChanged()
        }.reject(team.id, model.id)
    }

    override fun onChange(mate: Mate, newRole: String) {
        val observer = RepositoryObserver()
        observer
            .call<Empty>(team.id.let {
            observer
                .from(gg.cyvavio.app.domain.api.Team::class.java)
                .updateRole(it, mate.id, mapOf("role" to newRole))
        }, object: ResponseBehaviour<Empty> {
            override fun onSuccess(data: Empty) {
                // This changes the Mate object the adapter also holds. Removing and re-adding it
                // moves it to the end of team.mates, while the adapter's own list keeps its order
                // and just redraws with the new role.
                mate.role = newRole
                team.mates.remove(mate)
                team.mates.add(mate)
                teamMatesAdapter.notifyDataSetChanged()
                setResultChange()
                showSnack(coordinator, R.string.successfully)
            }
            override fun onError(error: MainError) {
                showInfo(error.message)
                findViewById<RecyclerView>(R.id.listMember).adapter!!.notifyDataSetChanged()
            }
        })
    }
}
