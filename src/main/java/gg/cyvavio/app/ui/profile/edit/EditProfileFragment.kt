/*
 * Shows a bottom-sheet form for editing the user's profile: nickname, name, birthday, country and
 * avatar. Every change is written straight into the profile object held in the navigation
 * arguments, and each field's watcher calls checkState so the save button is enabled only while no
 * field reports an error. Countries load from the server when the dialog is created. The avatar is
 * uploaded as soon as it is cropped, and the other fields are sent only on save. After a
 * successful upload or save, the edited profile is placed in the previous back-stack entry's saved
 * state under "UserProfile".
 */
package gg.cyvavio.app.ui.profile.edit

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Toast

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.EditLayoutDialogBinding
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.base.StartActivityProvider
import gg.cyvavio.app.domain.repository.SendAvatarRepository
import gg.cyvavio.app.domain.repository.UserProfileRepository
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.ui.adapters.ArrayCountryAdapter
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.ImageChooser
import gg.cyvavio.app.utils.ui.TextInputLayoutFix

import java.text.Collator
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class EditProfileFragment : BottomSheetDialogFragment(),
    StartActivityProvider {

    /**
     * Assigned in onCreateDialog, so binding throws if it is read before the dialog exists.
     */
    var _binding: EditLayoutDialogBinding? = null
    val binding get() = _binding!!
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Its profile is mutated in place by the watchers and sent as-is by onSave and the avatar
     * upload.
     */
    private val args by navArgs<EditProfileFragmentArgs>()

    lateinit var dateInputLayout: TextInputLayoutFix
    lateinit var textInputLayoutNickName: TextInputLayoutFix
    lateinit var textInputLayoutName: TextInputLayoutFix
    lateinit var countryInputLayout: TextInputLayoutFix
    /**
     * Assigned only when the country request succeeds.
     */
    lateinit var countries: ArrayList<Country>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        _binding = EditLayoutDialogBinding.inflate(layoutInflater)
        dialog.setContentView(binding.getRoot())
        bottomSheetBehavior =
            BottomSheetBehavior.from((requireNotNull(binding.root.parent) as View))
        // Uses the automatic peek height for the collapsed state.
        bottomSheetBehavior!!.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO)
        // Requests up to 800 countries. On failure the country field is hidden rather than left
        // empty.
        RepositoryObserver().call(
            App.mainComponent.retrofit().create(Common::class.java).getCountries(800),
            object : ResponseBehaviour<CursorPage<Country>> {
                override fun onSuccess(data: CursorPage<Country>) {
                    countries = data.data
                    data.data.forEach { country ->
                        val locale = Locale("", (country.code ?: "").lowercase())
                        country.name = locale.displayCountry
                        // The saved country is matched by id, and setting its text also runs the
                        // country watcher, which clears that field's error.
                        if (args.profile.countryId == country.id)
                            binding.country.setText(locale.displayCountry)
                    }
                    // Collator sorts by the device locale's rules, so accented names sit beside
                    // their base letters instead of after Z.
                    countries.sortWith { left: Country, right: Country -> Collator.getInstance().compare(left.name, right.name); }
                    binding.country.setAdapter(ArrayCountryAdapter(requireContext(), countries));
                }

                override fun onError(error: MainError) {
                    binding.country.visibility = View.GONE
                }
            }
        )
        // Runs once. It removes itself on the first layout, then pads extraSpace so the sheet's
        // content is at least as tall as the display; it adds nothing if the content is already
        // taller.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeGlobalOnLayoutListener(this)
                binding.extraSpace.minimumHeight =
                    Math.max(
                        0,
                        Resources.getSystem().displayMetrics.heightPixels - binding.root.measuredHeight
                    );
            }
        });
        binding.datePickerActions.setOnClickListener {
            onDateClick()
        }
        binding.save.setOnClickListener { onSave() }
        dateInputLayout = TextInputLayoutFix(
            binding.birthday,
            binding.labelTextDateInputLayoutt,
            binding.errorTextDateInputLayout
        )
        textInputLayoutNickName = TextInputLayoutFix(
            binding.nickname,
            binding.labelNick,
            binding.errorNick
        )
        textInputLayoutName = TextInputLayoutFix(
            binding.nameSurname,
            binding.labelTextNameSurnameInputLayout,
            binding.errorTextnameSurnameInputLayout
        )
        countryInputLayout = TextInputLayoutFix(
            binding.country,
            null,
            binding.errorCountryInputLayout
        )
        // Keeps the birthday input in a dd/MM/yyyy mask while the user types
        dateInputLayout.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Text this watcher has just set equals current, so the nested call it triggers
                // skips the rebuild and the loop ends.
                if (s.toString() != current) {
                    // Drops every character that is not a digit, including slashes and dots.
                    var clean = s.toString().replace("[^\\d.]|\\.".toRegex(), "")
                    val cleanC = current.replace("[^\\d.]|\\.".toRegex(), "")
                    val cl = clean.length
                    // Cursor goes after the typed digits plus one for each slash already passed.
                    // With 3 digits, i=2 adds one, so sel is 4, just after "12/3".
                    var sel = cl
                    var i = 2
                    while (i <= cl && i < 6) {
                        sel++
                        i += 2
                    }
                    // The same digits as before mean only a separator was deleted, so the cursor
                    // steps back one place.
                    if (clean == cleanC) sel--
                    if (clean.length < 8) {
                        clean += ddmmyyyy.substring(clean.length)
                    } else {
                        // With 8 or more digits, only the first 8 are read. The month is clamped
                        // to 1..12 and the year to 1900..2100, and then the day is capped at that
                        // month's length.
                        var day = clean.substring(0, 2).toInt()
                        var mon = clean.substring(2, 4).toInt()
                        var year = clean.substring(4, 8).toInt()
                        if (mon < 1) mon = 1 else if (mon > 12) mon = 12
                        cal[Calendar.MONTH] = mon - 1
                        if (year < 1900) year = 1900 else if (year > 2100) year = 2100
                        cal[Calendar.YEAR] = year
                        // Example: 31022001 gives day 31, month 2, year 2001; February 2001 has 28
                        // days, so the text becomes 28/02/2001.
                        day = if (day > cal.getActualMaximum(Calendar.DATE)) cal.getActualMaximum(
                            Calendar.DATE
                        ) else day
                        cal[Calendar.DATE] = day
                        // The year is at least 1900 after clamping, so this always yields exactly
                        // 8 digits for the substrings below.
                        clean = String.format("%02d%02d%02d", day, mon, year)
                        dateInputLayout.error = null

                        // dateInput only changes here, after a full 8-digit entry, so shorter
                        // edits leave the last full date in place.
                        dateInput = cal.time
                        if (year > 2012) dateInputLayout.error = "Invalid date."
                        checkState()
                    }
                    clean = String.format(
                        "%s/%s/%s",
                        clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8)
                    )
                    sel = if (sel < 0) 0 else sel
                    // Set before setText so the re-entrant onTextChanged sees equal text and does
                    // nothing.
                    current = clean
                    binding.birthday.setText(current)
                    binding.birthday.setSelection(if (sel < current.length) sel else current.length)
                }
                checkState()
            }

            override fun afterTextChanged(s: Editable?) {
                // Only a date at or before the fixed millisecond bound is written to the profile,
                // in yyyy-MM-dd form; otherwise the field shows an error and the profile keeps its
                // old birthday.
                if (dateInput != null) {
                    if (dateInput!!.time <= 1461254319000L) {
                        dateInputLayout.error = null
                        args.profile.birthday = (dateFormat.format(dateInput!!))
                    } else dateInputLayout.error = "Invalid date"
                } else dateInputLayout.error = "Invalid date"
                checkState()
            }
        })
        binding.imageView.setOnClickListener {
            ImageChooser.startChooserImageAndGallery(this)
        }
        textInputLayoutNickName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that is blank or shorter than 3 characters sets an error and leaves the
                // profile's nickname at its last valid value.
                if (s.isNullOrBlank() || s.length < 3) {

                    textInputLayoutNickName.error = "Enter valid nickname"
                } else {
                    textInputLayoutNickName.error = null
                    args.profile.nickname = s.toString()
                }
                checkState()
            }
        })
        textInputLayoutName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Same 3-character rule as the nickname; invalid text is not copied into the
                // profile.
                if (s.isNullOrBlank() || s.length < 3) {
                    textInputLayoutName.error = "Enter valid your name"
                } else {
                    textInputLayoutName.error = null
                    args.profile.name = s.toString()
                }
                checkState()
            }
        })
        bottomSheetBehavior!!.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            val dp16 = DumpCalc.convertDpToPixel(16f)
            override fun onStateChanged(view: View, i: Int) {
                // Swiping the sheet fully down dismisses the fragment instead of leaving a hidden
                // dialog.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            // Between collapsed (0) and expanded (1), the card's corner radius and side inset
            // shrink from 16dp to 0 while the content padding grows from 0 to 16dp. At v=0.5, each
            // is 8dp. Negative offsets, while hiding, keep the collapsed look.
            override fun onSlide(view: View, v: Float) {
                if (v >= 0) {
                    binding.card.radius = DumpCalc.convertDpToPixel(16 * (1 - v))
                    binding.overlay.setPadding(
                        (dp16 * (1 - v)).toInt(),
                        0,
                        (dp16 * (1 - v)).toInt(),
                        0
                    )
                    binding.content.setPadding((dp16 * (v)).toInt(), 0, (dp16 * (v)).toInt(), 0)

                } else {
                    binding.card.radius = dp16
                    binding.overlay.setPadding(dp16.toInt(), 0, dp16.toInt(), 0)
                    binding.content.setPadding(0, 0, 0, 0)
                }
            }


        })
        // position is the row in the dropdown as filtered by the typed text, so the country is the adapter's.
        binding.country.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val country = parent.getItemAtPosition(position) as Country
            // Only a list pick updates the profile's country; typed text that matches no item
            // leaves the code and id unchanged.
            args.profile.country = country.code
            args.profile.countryId = country.id
            checkState()
        }
        countryInputLayout.addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only emptiness is checked here, so any non-blank text clears the error.
                if (s.isNullOrBlank()){
                    countryInputLayout.error = getString(R.string.select_country_from_list)
                }else{
                    countryInputLayout.error = null
                }
                checkState()
            }
        })
        // These setText calls run the watchers above, so the starting values are validated and
        // copied back into the profile.
        binding.nickname.setText(args.profile.nickname)
        binding.nameSurname.setText(args.profile.name)
        // A missing or unparsable stored birthday leaves the field empty; the exception is
        // ignored.
        try {
            binding.birthday.setText(
                dateFormatUI.format(
                    dateFormat.parse(
                        requireNotNull(
                            args.profile.birthday
                        )
                    )!!
                )
            )
        } catch (ex: Exception) {
        }
        // Without an avatar, the view keeps whatever image the layout gives it; a failed load
        // shows the add-photo placeholder.
        if (args.profile.avatar != null)
            Glide.with(binding.imageView)
                .load(args.profile.avatar)
                .error(R.drawable.ic_placeholder_add_photo)
                .into(binding.imageView)


        // The final pass forces each input to report its error state, so a form with empty
        // required fields starts with save disabled.
        checkState(true)

        return dialog
    }

    private fun checkState(forceCheck:Boolean = false) {

        // Save is enabled only when none of the four inputs reports an error.
        binding.save.isEnabled =
            !(dateInputLayout.isError(forceCheck)
                    || textInputLayoutNickName.isError(forceCheck)
                    || textInputLayoutName.isError(forceCheck)
                    || countryInputLayout.isError(forceCheck))
    }

    /**
     * The same min and max bound the months the picker shows, the month it opens at, and which
     * days it accepts.
     */
    private fun limitRange(): CalendarConstraints.Builder {
        val constraintsBuilderRange = CalendarConstraints.Builder()
        val calStart: Calendar = GregorianCalendar.getInstance()
        val calend: Calendar = GregorianCalendar.getInstance()
        calStart.set(1930, 1, 1)
        calend.set(2015, 1, 1)

        val minDate = calStart.time.time
        val maxDate = calend.time.time
        constraintsBuilderRange.setStart(minDate)
        constraintsBuilderRange.setEnd(maxDate)
        constraintsBuilderRange.setOpenAt(maxDate)
        constraintsBuilderRange.setValidator(EditProfileActivity.RangeValidator(minDate, maxDate))
        return constraintsBuilderRange
    }

    private fun onDateClick() {
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setCalendarConstraints(limitRange().build())
            .build()
        // Selection listener is attached after show; the callback fires only when the user
        // confirms, which happens later.
        datePicker.show(childFragmentManager, datePicker.toString())
        datePicker.addOnPositiveButtonClickListener { selection: Long ->
            // The picker gives the day's UTC midnight; as local midnight it formats as that day.
            val day = Date(selection - TimeZone.getDefault().getOffset(selection))
            // Setting the text also runs the mask watcher, which parses the 8 digits into
            // dateInput and runs the date checks.
            binding.birthday.setText(
                dateFormatUI.format(
                    day
                )
            )
            args.profile.birthday = dateFormat.format(day)
        }
    }

    /**
     * Both formats use a fixed locale, so the stored yyyy-MM-dd value and the dd/MM/yyyy text stay
     * in this form whatever the device locale is.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CANADA)
    val dateFormatUI = SimpleDateFormat("dd/MM/yyyy", Locale.CANADA)
    var dateInput: Date? = null
    /**
     * Handles the image chooser's result: a square, oval-cropped image of at most 1000 px and 600
     * * 1024 bytes, delivered as a bitmap, a URI and bytes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ImageChooser()
            .setAspectRatio(1f, 1f)
            .setMaxResolution(1000)
            .setMaxSize(600 * 1024)
            .setCropShape(CropImageView.CropShape.OVAL)
            .onResult(this, requestCode, resultCode, data,
                object : ImageChooser.BitmapListener {
                    override fun onBitmapReady(
                        image: Bitmap,
                        imageUri: Uri,
                        bitmapByteArray: ByteArray
                    ) {
                        // The local crop is shown at once, before the upload finishes.
                        binding.imageView.setImageURI(imageUri)
                        // Uploads the bytes under the stored user id. Unlike save, success does
                        // not dismiss the sheet.
                        SendAvatarRepository()
                            .onSuccessCallback {
                                binding.progressBar.visibility = View.GONE
                                binding.imageView.setImageURI(imageUri)
                                // The server's photo reference replaces the avatar in both the
                                // profile and the locally stored data, so later saves send the
                                // uploaded avatar.
                                args.profile.avatar = (it.entityPhoto)
                                App.mainComponent.localData().avatar = it.entityPhoto
                                val profile = args.profile
                                Log.e("navigateWithResult", "key   " + "UserProfile")
                                // Publishes the profile to the screen below under "UserProfile";
                                // nothing is sent if there is no previous entry.
                                findNavController().previousBackStackEntry?.savedStateHandle
                                    ?.set("UserProfile", profile)


                            }.onFailCallback {
                                // On failure the message is shown and the sheet stays open with
                                // the local preview.
                                Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_LONG)
                                    .show()
                                binding.progressBar.visibility = View.GONE
                            }.request(
                                App.mainComponent.localData().myUserId,
                                bitmapByteArray
                            )
                    }

                }
            )
        // Called after ImageChooser has handled the result, so the base class still sees every
        // result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Last text the date mask wrote; it tells the watcher its own edits apart from the user's.
     */
    private var current = ""
    /**
     * Placeholders filling the positions of digits not yet typed, one character per digit.
     */
    private val ddmmyyyy = "DDMMYYYY"
    /**
     * Shared calendar reused for each date parse. The month and year are set before the day so
     * that getActualMaximum uses the entered month.
     */
    private val cal = Calendar.getInstance()
    /**
     * Sends the whole profile as edited so far and shows progress until the request answers.
     */
    private fun onSave() {
        binding.progressBar.visibility = View.VISIBLE
        UserProfileRepository(RepositoryObserver().provide())
            .onSuccessCallback{
                // The response, not the edited profile, updates local data. The name falls back to
                // the nickname when the server returns no name.
                App.mainComponent.localData().country =
                    Country(it.countryId, it.country)
                App.mainComponent.localData().nickname = it.userNameOrNickname
                App.mainComponent.localData().username = it.name?: it.userNameOrNickname

                App.mainComponent.localData().avatar = it.entityPhoto
                val profile = args.profile
                Log.e("navigateWithResult", "key   " + "UserProfile")
                // The edited profile from the arguments is handed back under "UserProfile" before
                // the sheet closes.
                findNavController().previousBackStackEntry?.savedStateHandle
                    ?.set("UserProfile", profile)
                dismiss()
            }
            .onFailCallback{
                // A failed save keeps the sheet open with the edits in place, so the user can
                // retry.
                Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_LONG).show()
                binding.progressBar.visibility = View.GONE
            }
            .update(args.profile)

    }

    /**
     * Applies the TransparentBottomSheetDialog style to this dialog.
     */
    override fun getTheme() = R.style.TransparentBottomSheetDialog
}
