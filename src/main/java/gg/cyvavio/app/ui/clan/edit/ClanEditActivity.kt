/*
 * Lets the user edit a clan's name, description and logo, remove joined members, and delete the
 * clan. The activity forwards every text change and each cropped image to ClanEditPresenter, which
 * validates the input and calls the API. The presenter answers through ClanEditView to fill the
 * form, flag field errors or finish. A save returns the updated Clan with Const.RESULT_CHANGE, and
 * a delete returns Const.RESULT_DELETE with no data, so the caller can tell the two apart by
 * result code.
 */
package gg.cyvavio.app.ui.clan.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.ui.team.teamEdit.TeamMatesEditAdapter

import gg.cyvavio.app.utils.handlers.Const
import kotlinx.android.synthetic.main.clan_edit_activity.*

class ClanEditActivity() : BaseOverrideActivity(), ClanEditView,
    TextWatcher {

    // Created with the activity itself as its view. Every button, text change and crop result goes
    // through this one instance, which holds the form state.
    private val presenter: ClanEditPresenter = ClanEditPresenter(this)

    lateinit var matesAdapter: TeamMatesEditAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clan_edit_activity)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.edit_clan)


        // Tapping the logo opens a cropper locked to a 1:1 oval. Its outcome comes back in
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageView.setOnClickListener {
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this)
        }

        // Both fields share this activity as their watcher, so an edit in either one sends the
        // current text of both fields to the presenter.
        nameTextField.editText!!.addTextChangedListener(this)
        outlinedTextFieldDesciption.editText!!.addTextChangedListener(this)

        saveButton.setOnClickListener {
            presenter.create()
        }
    }

    // Fills the form and builds a fresh adapter. It runs on the first load and again after each
    // member removal, so the list is rebuilt rather than patched. Only mates with isJoined are
    // listed, and the presenter is passed in to receive remove and role-change events.
    override fun setClan(clan: Clan) {
        nameTextField.editText!!.setText(clan.name)
        outlinedTextFieldDesciption.editText!!.setText(clan.description)

        Glide.with(this).load(clan.logo)
            .error(R.drawable.ic_placeholder_white_border)
            .error(R.drawable.ic_placeholder_white_border)
            .into(imageView)

        matesAdapter = TeamMatesEditAdapter(
            clan.mates.filter { mate -> mate.isJoined }.toMutableList(),
            presenter,
            true
        )
        recyclerView.adapter = matesAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            // Only success and the cropper's error code are handled. Any other result code, such
            // as a cancel, leaves the current image and the presenter state unchanged.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The presenter keeps the URI so the next save uploads it, while the preview
                    // is set locally without waiting for the server.
                    presenter.setImage(result.uri)
                    imageView.setImageURI(result.uri)
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    Toast.makeText(
                        App.applicationContext(),
                        result.error.message
                            ?: resources.getString(R.string.error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    fun showInfo(message: String?) {
        Toast.makeText(
            App.applicationContext(),
            message
                ?: resources.getString(R.string.error),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showError(message: String?) {
        showInfo(message)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onSuccess(data: Clan) {
        val back = Intent()
        // Keyed by the class's simple name, the same key the presenter reads the input clan from.
        back.putExtra(Clan::class.simpleName, data)
        setResult(Const.RESULT_CHANGE, back)
        finish()
    }

    override fun onDeleted() {
        setResult(Const.RESULT_DELETE)
        finish()
    }

    override fun showErrorName(show: Boolean) {
        // The message is set on every call, while show decides whether it is visible.
        nameTextField.error = resources.getString(R.string.team_name_wrong)
        nameTextField.isErrorEnabled = show
    }

    override fun showErrorDesc(show: Boolean) {
        outlinedTextFieldDesciption.error = resources.getString(R.string.lo_large_desc)
        outlinedTextFieldDesciption.isErrorEnabled = show
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        presenter.setText(
            nameTextField.editText?.text.toString(),
            outlinedTextFieldDesciption.editText?.text.toString()
        )
    }

    override fun afterTextChanged(s: Editable?) {}

    fun onDelete(view: View) {
        // Asks for confirmation first. Only the positive button calls presenter.delete; the
        // negative button just closes the dialog.
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
            .setMessage(getString(R.string.delete_clan_alert_message))
            .setPositiveButton(getString(R.string.delete)) { dialog, which -> presenter.delete() }
            .setNegativeButton(resources.getString(R.string.dialog_exit_negative)) { dialog, which -> }
            .setTitle(getString(R.string.confirm))
            .setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_backgroud)).show()
    }
}
