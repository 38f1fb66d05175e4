/*
 * Runs the clan-creation form as the view half of ClanCreatePresenter. Clicks on the four platform
 * buttons, the cropped avatar URI, the name and description text and the create button are
 * forwarded to the presenter. The presenter answers through the ClanCreateView callbacks below:
 * platform highlighting, the game list, field errors, a prompt to attach a game profile, or the
 * new clan id. The avatar comes back from the CropImage library's screen in onActivityResult. Once
 * a clan is created, the screen opens its details and closes itself.
 */
package gg.cyvavio.app.ui.clan.create

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.game.GameActivity
import gg.cyvavio.app.ui.home.leaderboard.GamesSelectedAdapter
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEvent

class ClanCreateActivity : BaseOverrideActivity(), ClanCreateView, TextWatcher {

    /**
     * The presenter is built when the activity is constructed and holds this activity as its view,
     * so the view callbacks below reach these widgets.
     */
    private val presenter = ClanCreatePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_clan_activity)


        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.create_clan)


        // Platforms are numbered 1 to 4 in this order: PS, Xbox, PC, Mobile; setUpPlatform uses
        // the same numbering.
        findViewById<MaterialButton>(R.id.filterPs).setOnClickListener { presenter.choicePlatform(1) }
        findViewById<MaterialButton>(R.id.filterXbox).setOnClickListener { presenter.choicePlatform(2) }
        findViewById<MaterialButton>(R.id.filterPc).setOnClickListener { presenter.choicePlatform(3) }
        findViewById<MaterialButton>(R.id.filterMobile).setOnClickListener { presenter.choicePlatform(4) }

        findViewById<CircleImageView>(R.id.imageView).setOnClickListener {
            // Launches the cropper with a fixed 1:1 ratio and an oval crop outline. The result
            // returns to onActivityResult under request code 203.
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL).setFixAspectRatio(true)
                .setAspectRatio(1, 1).start(this)
        }

        // Both fields share this activity as their TextWatcher. The !! throws if a layout has no
        // EditText.
        findViewById<TextInputLayout>(R.id.nameTextField).editText!!.addTextChangedListener(this)
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDesciption).editText!!.addTextChangedListener(this)


        findViewById<MaterialButton>(R.id.createClan).setOnClickListener {
            presenter.create()
        }

    }


    /**
     * Marks the result as Const.RESULT_CHANGE for whoever opened this screen, then finishes so the
     * form is not left under the new clan's details screen.
     */
    override fun wasCreated(clanId: Int) {
        Utils.sendAnalytic("clan_created")
        val intent = Intent(this, ClanDetailsActivity::class.java)
        intent.putExtra("clan_id", clanId)
        this.startActivityForResult(intent, 789)
        setResult(Const.RESULT_CHANGE)
        finish()
    }

    /**
     * Asks the user to attach a game profile for gameId. Attaching opens GameActivity with that id
     * under request code 10, and cancelling only closes the dialog.
     */
    override fun needProfile(gameId: Int) {
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
            .setPositiveButton(resources.getString(R.string.attach)) { dialog, which ->
                val intent = Intent(this, GameActivity::class.java)
                intent.putExtra("game_id", gameId)
                this.startActivityForResult(intent, 10)
            }.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which ->
                dialog.dismiss()
            }.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_backgroud))
            .setTitle(getString(R.string.dialog_add_psn_title))
            .setMessage(getString(R.string.game_profiles_required)).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the crop result is handled here; other request codes, such as 10 and 789, go no
        // further than super.
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val resultUri: Uri = result.uri
                    presenter.setImage(resultUri)
                    findViewById<CircleImageView>(R.id.imageView).setImageURI(resultUri)
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    // The error message may be null, and showInfo then shows the generic error
                    // string.
                    showInfo(result.error.message)
                }
            }
        }
    }

    fun showInfo(message: String?) {
        // A null message falls back to R.string.error, so a toast always has text.
        Toast.makeText(
            App.applicationContext(),
            message ?: resources.getString(R.string.error),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showError(message: String?) {
        showInfo(message)
    }


    override fun setGames(filter: List<Game>, selected: Int) {
        // The presenter is cast to OnClickEvent<Game> so that taps on games go back to it; the
        // cast throws if it does not implement that interface.
        findViewById<RecyclerView>(R.id.recyclerViewGames).adapter =
            GamesSelectedAdapter(presenter as OnClickEvent<Game>, filter, selected)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow acts like the back button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }


    override fun setUpPlatform(platform: Int) {
        // Activates exactly the matching button and clears the other three. Any value outside 1 to
        // 4 leaves all four buttons as they were.
        when (platform) {
            1 -> {
                findViewById<MaterialButton>(R.id.filterPs).isActivated = true
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
            }

            2 -> {
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = true
                findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
            }

            3 -> {
                findViewById<MaterialButton>(R.id.filterPc).isActivated = true
                findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
            }

            4 -> {
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = true
                findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                findViewById<MaterialButton>(R.id.filterPc).isActivated = false
            }
        }
    }

    override fun showErrorName(show: Boolean) {
        // The error text is set on every call, and isErrorEnabled alone decides whether it shows,
        // so false hides it.
        findViewById<TextInputLayout>(R.id.nameTextField).error = resources.getString(R.string.team_name_wrong)
        findViewById<TextInputLayout>(R.id.nameTextField).isErrorEnabled = show
    }

    override fun showErrorDesc(show: Boolean) {
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDesciption).error = resources.getString(R.string.lo_large_desc)
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDesciption).isErrorEnabled = show
    }

    /**
     * Left empty; only onTextChanged is needed from TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Either field's change sends both current texts, so the presenter always holds the latest
        // name and description together, whichever field was edited.
        presenter.setText(
            findViewById<TextInputLayout>(R.id.nameTextField).editText?.text.toString(),
            findViewById<TextInputLayout>(R.id.outlinedTextFieldDesciption).editText?.text.toString()
        )
    }

    /**
     * Left empty; any validation runs from onTextChanged through the presenter.
     */
    override fun afterTextChanged(s: Editable?) {

    }

}
