/*
 * Builds one editable account-ID row for a game profile inside a parent layout and keeps the
 * profile's gameTagID in step with what the user types. inflate must run first, because it sets
 * gameProfile and accountField, which the text watcher and invalidate read. Each edit is checked
 * against the game's pattern: a match or blank text is written into gameProfile.info, a mismatch
 * shows an error, and either way the listener receives the validity. Tapping the platform icon
 * stores this profile's platformId in FilterRepository.guiSelectedPlatform and notifies the
 * listener, and invalidate styles the row by comparing against that shared value.
 */
package gg.cyvavio.app.ui.game

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.ui.setImageTintColorResource
import gg.cyvavio.app.utils.ui.setStrokeColorResource

/**
 * The listener is optional; with null, validation and platform taps still update state but notify
 * no one.
 */
class GameProfileItem(var context: Context, var listener: InputChangeListener?=null) {
    /**
     * Starts true and is rewritten on every edit, so it reflects only the latest text.
     */
    var isValid = true
    lateinit var gameProfile: ProfileRequest
    lateinit var regEx:String
    lateinit var accountField: View
    /**
     * onPlatformChanged passes no argument, so receivers read FilterRepository.guiSelectedPlatform
     * to learn which platform was picked.
     */
    interface InputChangeListener{
        fun onInputChanges(valid:Boolean)
        fun onPlatformChanged()
    }
    fun inflate(parent: ViewGroup,game: Game,gameProfile: ProfileRequest):GameProfileItem{
        this.gameProfile=gameProfile
        val inf = LayoutInflater.from(context)
        // Inflated with attachToRoot false and then added explicitly, so each call appends one
        // more row at the end of parent.
        accountField =inf.inflate(R.layout.account_field,parent,false)
        parent.addView(accountField)
        val res=parent.context.resources


        // Ids 1 and 2 get fixed labels and icons; any other id shows the game's label and hides
        // the icon card, so that row cannot be tapped to become selected.
        if(gameProfile.platformId==1){
            accountField.findViewById<TextView>(R.id.platformName).text="PSN ID"
            accountField.findViewById<TextInputLayout>(R.id.IdLayout).startIconDrawable=
                res.getDrawable(R.drawable.ic_playstation_small)
        }else if(gameProfile.platformId==2){
            accountField.findViewById<TextInputLayout>(R.id.IdLayout).startIconDrawable=
                res.getDrawable(R.drawable.ic_xbox_vector_small)
            accountField.findViewById<TextView>(R.id.platformName).text = "XBOX ID"
        }else{
            accountField.findViewById<TextView>(R.id.platformName).text=game.label
            accountField.findViewById<MaterialCardView>(R.id.cardIconAction).visibility= View.GONE
        }
        accountField.findViewById<MaterialCardView>(R.id.cardIconAction).setOnClickListener {
            // The row is not restyled here; invalidate must be called for the new selection to
            // show.
            FilterRepository.guiSelectedPlatform=gameProfile.platformId
            listener?.onPlatformChanged()
        }
        regEx = game.reg_ex

        // With a blank pattern any text is accepted, so isValid stays true and typed text is
        // copied into gameTagID.
        accountField.findViewById<TextInputEditText>(R.id.inputId)
            .addTextChangedListener(
                getValidator(if (regEx.isNullOrBlank()) "" else regEx, accountField.findViewById<TextInputLayout>(R.id.IdLayout)
            ))
        // Hint animation is off while the value is prefilled so the hint does not animate, and
        // setText runs the watcher added above, so the initial value is validated and reported
        // once.
        accountField.findViewById<TextInputLayout>(R.id.IdLayout).isHintAnimationEnabled=false
        if(gameProfile.info?.gameTagID.isNullOrBlank()) {
            accountField.findViewById<TextInputEditText>(R.id.inputId).setText("")
        }else{
            accountField.findViewById<TextInputEditText>(R.id.inputId).setText(gameProfile.info?.gameTagID)
        }
        accountField.findViewById<TextInputLayout>(R.id.IdLayout).isHintAnimationEnabled=true

        invalidate()
        return this
    }

    /**
     * The watcher captures the pattern and compiles it on each non-blank edit. Example: with
     * pattern [a-z]+, "abc" is stored in gameTagID, while "ab1" shows "Invalid data" and leaves
     * gameTagID at its last accepted value.
     */
    private fun getValidator(regEx: String,idLayout: TextInputLayout): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(s==null || s.isBlank()){ //null is blank

                }
                isValid=true
                if(s==null || s.isBlank()){
                    idLayout.endIconMode=TextInputLayout.END_ICON_CUSTOM
                    idLayout.isErrorEnabled=false
                    gameProfile.info!!.gameTagID = s.toString()
                    isValid=true
                }else {
                    if (regEx.isBlank() || Regex(regEx).matches(s.toString())) {
                        idLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
                        idLayout.isErrorEnabled = false
                        gameProfile.info!!.gameTagID = s.toString()
                        isValid=true
                    } else {
                        // The end icon is hidden while the error is shown and restored as custom
                        // once the text is accepted.
                        idLayout.endIconMode = TextInputLayout.END_ICON_NONE
                        idLayout.error = "Invalid data"
                        isValid=false
                    }
                }
                listener?.onInputChanges(isValid)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

        }
    }

    /**
     * The row counts as selected when the shared guiSelectedPlatform equals this profile's
     * platformId: accent strokes and a tinted check icon; otherwise gray strokes and an untinted
     * oval.
     */
    fun invalidate() {
        if (FilterRepository.guiSelectedPlatform == gameProfile.platformId) {
            accountField.findViewById<MaterialCardView>(R.id.cardIconAction).setStrokeColorResource(R.color.colorAccent)
            accountField.findViewById<ImageView>(R.id.iconAction).setImageTintColorResource(R.color.colorAccent)
            accountField.findViewById<ImageView>(R.id.iconAction).setImageResource(R.drawable.ic_ok)
            accountField.findViewById<MaterialCardView>(R.id.cardInput).setStrokeColorResource(R.color.colorAccent)
        } else {
            accountField.findViewById<MaterialCardView>(R.id.cardIconAction).setStrokeColorResource(R.color.gray500)
            accountField.findViewById<ImageView>(R.id.iconAction).setImageTintList(null)
            accountField.findViewById<MaterialCardView>(R.id.cardInput).setStrokeColorResource(R.color.gray500)
            accountField.findViewById<ImageView>(R.id.iconAction).setImageResource(R.drawable.ic_oval)

        }
    }

}
