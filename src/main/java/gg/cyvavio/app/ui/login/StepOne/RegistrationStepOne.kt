/*
 * Collects the first registration step: nickname, full name, birthday, country and an optional
 * cropped avatar. onCreateView fills blank name fields from the cached UserProfile and wraps the
 * three text fields in TextInputLayoutFix helpers. It then attaches watchers and click listeners
 * that set field errors and call checkState, which enables the host SignUpView's save action once
 * every field passes. loadData fetches the country list, names each entry from its code,
 * preselects the one matching the network ISO code and fills the dropdown. The birthday comes from
 * typed digits masked as dd/MM/yyyy or from a range-limited MaterialDatePicker, and the host reads
 * the results through the getter region at the end.
 */
package gg.cyvavio.app.ui.login.StepOne

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.Fragment

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.SendAvatarRepository
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.ui.login.signup.SignUpView
import gg.cyvavio.app.ui.profile.edit.EditProfileActivity
import gg.cyvavio.app.utils.showShortToast
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.TextInputLayoutFix

import java.text.Collator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class RegistrationStepOne : Fragment() {
    /**
     * getDate uses this yyyy-MM-dd form for the value handed to the host, while dateFormatInput is
     * the dd/MM/yyyy form shown in the birthday field.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd",Locale.CANADA)
    val dateFormatInput = SimpleDateFormat("dd/MM/yyyy",Locale.CANADA)
    /**
     * Stays null until a full eight-digit date is typed or a date is picked, and checkState
     * refuses to enable saving while it is null.
     */
    var dateInput: Date?        = null
    /**
     * 0 means no country is chosen yet, and checkState requires a nonzero id; it is set by a
     * dropdown click or by loadData when the device country matches.
     */
    var countryCode:Int         = 0

    /**
     * Assigned only in loadData's success callback, so reading it before countries arrive throws.
     */
    lateinit var countries      : ArrayList<Country>

    var userDeviceCountryId     = 0

    /**
     * Each helper ties an edit field to its label and error TextViews, and checkState reads
     * isError() from all three.
     */
    lateinit var textInputLayout3        : TextInputLayoutFix
    lateinit var dateInputLayout         : TextInputLayoutFix
    lateinit var textInputLayoutName     : TextInputLayoutFix


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.registration_step_one, container, false)

        (activity as SignUpView).isSaveEnabled(false)

        //Fill empty fields from the cached profile
        try {
            // Only blank fields are overwritten, and any exception during the cache lookup is
            // swallowed, which leaves the fields empty.
            if (view.findViewById<TextInputEditText>(R.id.nickname).text.toString()
                    .isBlank()
            )
                view.findViewById<TextInputEditText>(R.id.nickname)
                    .setText(
                        App.mainComponent.localData()
                            .getCacheModel(UserProfile::class.java)?.nickname ?: ""
                    )
            if (view.findViewById<TextInputEditText>(R.id.nameSurname).text.toString()
                    .isBlank()
            )
                view.findViewById<TextInputEditText>(R.id.nameSurname)
                    .setText(
                        App.mainComponent.localData()
                            .getCacheModel(UserProfile::class.java)?.name ?: ""
                    )
        }catch (e:Exception){}

        //Error inputNickname
        textInputLayout3 = TextInputLayoutFix(
            view.findViewById<TextInputEditText>(R.id.nickname),
            view.findViewById<TextView>(R.id.labelText3),
            view.findViewById<TextView>(R.id.errorText3)
        )

        //Error inputDate
        dateInputLayout = TextInputLayoutFix(
            view.findViewById<TextInputEditText>(R.id.birthday),
            view.findViewById<TextView>(R.id.labelTextDateInputLayoutt),
            view.findViewById<TextView>(R.id.errorTextDateInputLayout)
        )

        //Error name surname
        textInputLayoutName = TextInputLayoutFix(
            view.findViewById<TextInputEditText>(R.id.nameSurname),
            view.findViewById<TextView>(R.id.labelTextNameSurnameInputLayout),
            view.findViewById<TextView>(R.id.errorTextnameSurnameInputLayout)
        )


        view.findViewById<TextInputEditText>(R.id.birthday)
            .addTextChangedListener(object : TextWatcher {
                // Holds the last text this watcher wrote, so the equality check below skips the
                // pass triggered by its own setText.
                private var current = ""
                // Placeholder letters appended to pad unfinished input to eight characters before
                // the slashes are inserted.
                val ddmmyyyy = "DDMMYYYY"
                private val cal = Calendar.getInstance()

                override fun afterTextChanged(s: Editable?) {
                    // Android calls this after onTextChanged, so this check decides the error left
                    // on the field, replacing whatever onTextChanged set.
                    if (dateInput != null && dateInput!!.time <= 1351346284000L)
                        dateInputLayout.error = null
                    else
                        dateInputLayout.error = "Invalid date"
                    checkState()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.toString() != current) {
                        // Leaves only digits, e.g. "12/0" becomes "120".
                        var clean: String = s.toString().replace("[^\\d.]|\\.".toRegex(), "")
                        val cleanC: String = current.replace("[^\\d.]|\\.".toRegex(), "")

                        val cl = clean.length
                        // The cursor goes after the typed digits plus one position per slash
                        // passed; for "120" the loop runs once, giving 4, just after the 0 in
                        // "12/0M/YYYY".
                        var sel = cl
                        var i = 2
                        while (i <= cl && i < 6) {
                            sel++
                            i += 2
                        }
                        //Fix for pressing delete next to a forward slash
                        if (clean == cleanC) sel--

                        if (clean.length < 8){
                            // Pads to eight characters from the matching tail of the placeholder,
                            // e.g. "120" becomes "120MYYYY" and later "12/0M/YYYY".
                            clean += ddmmyyyy.substring(clean.length)
                        }else{
                            //This part makes sure that when we finish entering numbers
                            //the date is correct, fixing it otherwise
                            var day  = clean.substring(0, 2).toInt()
                            // Digits beyond the eighth are dropped by these fixed substrings.
                            var mon  = clean.substring(2, 4).toInt()
                            var year = clean.substring(4, 8).toInt()

                            // Month is clamped into 1..12, so "13" becomes 12.
                            mon = if (mon < 1) 1 else if (mon > 12) 12 else mon
                            // reset the day first so a long current month can't roll over the new one
                            cal[Calendar.DATE] = 1
                            // Calendar months count from 0, hence the minus one.
                            cal[Calendar.MONTH] = mon - 1
                            // Year is clamped into 1900..2100, which also keeps the formatted year
                            // at four digits.
                            year = if (year < 1900) 1900 else  if (year > 2100) 2100  else year
                            cal[Calendar.YEAR] = year
                            // ^ first set year for the line below to work correctly
                            //with leap years - otherwise, date e.g. 29/02/2012
                            //would be automatically corrected to 28/02/2012

                            day = if (day > cal.getActualMaximum(Calendar.DATE))  cal.getActualMaximum(Calendar.DATE) else day
                            // The day was capped at the month's real length just above, e.g.
                            // "30022000" becomes 29/02/2000 because 2000 is a leap year.
                            cal[Calendar.DATE] = day
                            // Writes the corrected parts back as eight digits so the slash
                            // formatting below sees the fixed date.
                            clean = String.format("%02d%02d%02d", day, mon, year)

                            dateInputLayout.error = null
                            // Time-of-day fields come from the Calendar created with this watcher,
                            // so dateInput keeps that time, not midnight.
                            dateInput = cal.time
                            if (year > 2012)
                                // Years after 2012 get an error here, though afterTextChanged runs
                                // next and sets the final error.
                                dateInputLayout.error = "Invalid date."
                            checkState()
                        }

                        // Slices the eight characters into dd/MM/yyyy.
                        clean = String.format("%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8))

                        // sel can drop below zero after the delete correction, so it is floored
                        // here and capped at the text length below.
                        sel = if (sel < 0) 0 else sel
                        current = clean
                        // This setText fires the watcher again; since the text now equals current,
                        // that pass only runs checkState and afterTextChanged.
                        view.findViewById<TextInputEditText>(R.id.birthday).setText(current)
                        view.findViewById<TextInputEditText>(R.id.birthday).setSelection(if (sel < current.length) sel else current.length)
                    }
                    checkState()
                }
            })

        //Nickname
        val input = view.findViewById<TextInputEditText>(R.id.nickname)
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text or fewer than three characters counts as invalid.
                if (s == null || s.isBlank() || s.length < 3)
                    textInputLayout3.error = "Enter valid nickname"
                else
                    textInputLayout3.error = null
                checkState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //Name Surname
        val inputNameSurname = view.findViewById<TextInputEditText>(R.id.nameSurname)
        inputNameSurname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same rule as the nickname: blank or shorter than three characters is an error.
                if (s == null || s.isBlank() || s.length < 3)
                    textInputLayoutName.error = "Enter valid your name"
                else
                    textInputLayoutName.error = null
                checkState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


        //Add image
        view.findViewById<CircleImageView>(R.id.imageView).setOnClickListener {
            // Opens the cropper with a square, oval-masked crop; passing this fragment routes the
            // result to onActivityResult.
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1,1)
                .start(requireContext(),this)
        }

        //Set date
        view.findViewById<ImageView>(R.id.icEditProfile).setOnClickListener {
            val b: MaterialDatePicker.Builder<Long> =
                MaterialDatePicker.Builder.datePicker()
            (b.setCalendarConstraints(limitRange().build()))
            // limitRange bounds which days can be chosen.
            val datePicker: MaterialDatePicker<Long> = b.build()
            datePicker.show(childFragmentManager, datePicker.toString())
            datePicker.addOnPositiveButtonClickListener { date ->
                // The picker gives the day's UTC midnight; as local midnight it formats as that day.
                dateInput =  Date(date - TimeZone.getDefault().getOffset(date))
                // Setting the text runs the birthday watcher, which reparses the eight digits and
                // replaces dateInput with its own Calendar result.
                view.findViewById<TextInputEditText>(R.id.birthday).setText(dateFormatInput.format(dateInput!!))
            }
        }

        //Set country
        view.findViewById<AppCompatAutoCompleteTextView>(R.id.country).setOnItemClickListener { parent, view, position, id ->
            // position is the row in the dropdown as filtered by the typed text, so the country is the adapter's.
            val country = parent.getItemAtPosition(position) as Country
            // The chosen country is also stored in local data, not only in countryCode.
            App.mainComponent.localData().country = country
            // Throws if the selected country has no id.
            countryCode = country.id!!
            requireView().findViewById<TextInputLayout>(R.id.countryInputLayout)
            // A country pick may be the last missing field, so the save state is rechecked.
            checkState()
        }

        // Starts the country request as soon as the view exists.
        loadData()

        return view
    }

    /**
     * With no stored token the countries are reloaded on every resume, so on first show loadData
     * runs both here and in onCreateView.
     */
    override fun onResume() {
        super.onResume()
        if (App.mainComponent.localData().token.isNullOrBlank())
            loadData()
    }

    /**
     * Compares the lowercase network ISO code with each country's lowercase code to preselect the
     * user's country.
     */
    private fun loadData(){
        var countryCodeValue :String? = null
        try {
            val tm = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCodeValue2 = tm.networkCountryIso.lowercase()
            countryCodeValue = countryCodeValue2
        }
        catch (e:Exception){
            // Any failure reading the telephony service falls back to this value, which goes
            // through the same comparison as a real code.
            countryCodeValue = "NOT"
        }

        RepositoryObserver().call(App.mainComponent.retrofit().create(Common::class.java)
            .getCountries(800),object : ResponseBehaviour<CursorPage<Country>> {
            override fun onSuccess(data: CursorPage<Country>) {

                // countries refers to the same list as data.data, so the sort below reorders the
                // list iterated here.
                countries = data.data

                data.data.forEachIndexed { _, country ->
                    country.name = Locale("", (country.code?:"").lowercase()).displayCountry
                    if (countryCodeValue == (country.code?:"").lowercase()){
                        // On a match both ids are set, so checkState can pass without the user
                        // touching the dropdown.
                        userDeviceCountryId = country.id!!
                        countryCode          = country.id!!
                        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country).setText(
                            Locale("",
                                countries.find { it.id == userDeviceCountryId }?.name?:""
                            ).displayCountry)
                    }
                }

                //Sort
                countries.sortWith { country: Country, t1: Country ->
                    Collator.getInstance().compare(country.name, t1.name)
                }

                // The adapter is built after sorting, so the dropdown lists countries in the
                // device locale's Collator order.
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country).setAdapter(ArrayAdapter(requireContext(),
                    android.R.layout.simple_dropdown_item_1line, countries))

            }

            // On failure countries stays unset and countryCode keeps its value, which is 0 unless
            // a country was chosen before, so without one checkState cannot enable saving.
            override fun onError(error: MainError) {
                showShortToast(error.message)
                // requireView throws once the view is gone, so the logging and field update are
                // wrapped.
                try {
                    FirebaseCrashlytics.getInstance().log(
                        "NonFatal Exception:" + error.message + "\n" + " at" + Thread.currentThread().stackTrace
                    )

                    // The error message is placed in the country field itself.
                    requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country).setText(error.message)
                }catch (e:Exception){}
            }
        })
    }

    /**
     * Builds picker bounds from 1 February 1935 (Calendar month index 1) to today minus 16 years,
     * opening the picker at the later bound.
     */
    fun limitRange(): CalendarConstraints.Builder {
        val constraintsBuilderRange = CalendarConstraints.Builder()
        val calendarStart = GregorianCalendar.getInstance()
        val calendarEnd = GregorianCalendar.getInstance()
        //Min day
        calendarStart[1935, 1] = 1

        //Max day
        calendarEnd[Calendar.YEAR] = calendarEnd.get(Calendar.YEAR) - 16

        val minDate = calendarStart.time.time
        val maxDate = calendarEnd.time.time
        constraintsBuilderRange.setStart(minDate)
        constraintsBuilderRange.setEnd(maxDate)
        constraintsBuilderRange.setOpenAt(maxDate)

        // Set the validator for the date to be in the range you want
        constraintsBuilderRange.setValidator(EditProfileActivity.RangeValidator(minDate, maxDate))
        return constraintsBuilderRange
    }

    /**
     * Every condition must hold; when any fails nothing is called, so this method never disables
     * saving.
     */
    fun checkState(){
        if (
            !textInputLayout3.isError()
            && requireView().findViewById<TextInputEditText>(R.id.nickname).text?.isNotBlank() == true
            && !textInputLayoutName.isError()
            && requireView().findViewById<TextInputEditText>(R.id.nameSurname).text?.isNotBlank() == true
            && requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country).text?.isNotBlank() == true
            && countryCode != 0
            && !dateInputLayout.isError()
            && requireView().findViewById<TextInputEditText>(R.id.birthday).text?.isNotBlank() == true
            && dateInput != null && dateInput!!.year <= 2014
        )
            (activity as SignUpView).isSaveEnabled(true)
    }

    /**
     * Parses with the shared input formatter in strict mode, returning false on a ParseException.
     */
    fun isDateValid(date: String?): Boolean {
        return try {
            // Strictness stays set on the shared formatter for any later parse with it.
            dateFormatInput.isLenient = false
            dateFormatInput.parse(date)
            true
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * Handles only results with request code 203; other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            // The spinner is shown before the result code is checked, so each branch below is
            // responsible for hiding it.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            if (resultCode == Activity.RESULT_OK) {
                try {
                    val resultUri = result.uri
                    val bitmap = requireActivity().contentResolver.openInputStream(
                            resultUri!!).use { BitmapFactory.decodeStream(it) }
                    // The preview appears before the upload finishes, and the success callback
                    // sets it again.
                    requireView().findViewById<CircleImageView>(R.id.imageView)
                        .setImageURI(resultUri)

                    val repository = SendAvatarRepository()
                        .onSuccessCallback {
                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            requireView().findViewById<CircleImageView>(R.id.imageView)
                                .setImageURI(resultUri)
                        }
                        .onFailCallback {
                            Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_LONG).show()
                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        }

                    // Uploads the bitmap for the stored user id; the callbacks above hide the
                    // spinner on either outcome.
                    repository.request(App.mainComponent.localData().myUserId, bitmap)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    Toast.makeText(App.applicationContext(), "Something went wrong", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(App.applicationContext(), "You haven't picked Image",Toast.LENGTH_LONG).show()
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }
    }
    //region get data functions
    fun getNick():String = requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString()

    /**
     * dateInput must be set first; checkState requires it before saving is enabled.
     */
    fun getDate():String = dateFormat.format(dateInput)

    fun getName():String = requireView().findViewById<TextInputEditText>(R.id.nameSurname).text.toString()

    /**
     * Returns 0 when no country has been chosen or matched.
     */
    fun getCountry():Int = countryCode
    //endregion
}
