/*
 * Lets the user edit their profile: nickname, name, birthday, country and avatar. Setup loads the
 * profile from the launching intent or a saved bundle, fills the fields, and requests the country
 * list for an autocomplete dropdown. Each text field has a watcher that sets or clears the error
 * flag on its input layout and then calls checkState, which enables Save only when no flag is set.
 * Saving copies the fields back into the profile, sends it to the server and finishes with a
 * result code. A cropped avatar is uploaded on its own as soon as cropping returns.
 */
package gg.cyvavio.app.ui.profile.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.SendAvatarRepository
import gg.cyvavio.app.domain.repository.UserProfileRepository
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import gg.cyvavio.app.utils.handlers.Const
import kotlinx.android.synthetic.main.activity_profile_edit.*

import java.text.Collator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class EditProfileActivity : MainActivity(), EditProfileView {

    /**
     * Filled in init, changed by the country dropdown and by onSave, then sent whole to the update
     * request.
     */
    lateinit var profile: UserProfile

    /**
     * Set in init from the profile's own country so onSave has a value even if the user never
     * opens the dropdown.
     */
    var selectedCountry: Country? = null

    /**
     * Stays 0 unless a listed country code matches the network country ISO; when several match,
     * the last one wins.
     */
    var userDeviceCountryId: Int = 0

    /**
     * Holds the same list object as the response, so the in-place sort below also reorders what
     * the adapter shows.
     */
    lateinit var countries: ArrayList<Country>

    /**
     * Runs on every return to the foreground, including the return from the crop screen, so each
     * return logs another screen view.
     */
    override fun onStart() {
        super.onStart()
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "Profile Edit"))
    }

    override fun init() {
        setContentView(R.layout.activity_profile_edit)

        // Intent extras take priority; if the intent has no profile, the bundle must exist or the
        // `!!` throws.
        profile = if (intent.getSerializableExtra("profile") != null) {
            intent.getSerializableExtra("profile") as UserProfile
        } else {
            val bundle = myBundle!!
            bundle.getSerializable("profile") as UserProfile
        }

        selectedCountry = Country(profile.countryId, profile.country)

        val telManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Lowercased so it compares against the lowercased country codes below.
        val countryCodeValue = telManager.networkCountryIso.toLowerCase()

        RepositoryObserver().call(
            App.mainComponent!!.retrofit().create(Common::class.java).getCountries(800),
            object : ResponseBehaviour<CursorPage<Country>> {
                override fun onSuccess(data: CursorPage<Country>) {
                    countries = data.data
                    // Each name is replaced with the device-locale display name before sorting, so
                    // the list is ordered by what the user sees.
                    data.data.forEach { country ->
                        val code = (country.code ?: "").toLowerCase()
                        val loc = Locale("", code)
                        country.name = loc.displayCountry
                        if (profile.countryId == country.id) {
                            // Shows the profile's current country in its localized form; the
                            // dropdown selection itself is unchanged.
                            findViewById<AppCompatAutoCompleteTextView>(R.id.country).setText(loc.displayCountry)
                        }
                        val countryCodeItem = (country.code ?: "").toLowerCase()
                        if (countryCodeValue == countryCodeItem) {
                            userDeviceCountryId = country.id
                        }
                    }

                    // Collator sorts by locale rules rather than raw character codes; it sorts
                    // data.data in place, which is the same list as countries.
                    data.data.sortWith(Comparator { lhs, rhs ->
                        val myComparator = Collator.getInstance()
                        myComparator.compare(lhs.name, rhs.name)
                    })

                    findViewById<AppCompatAutoCompleteTextView>(R.id.country).apply {
                        // ArrayAdapter shows each Country through its toString.
                        setAdapter(
                            ArrayAdapter<Country>(
                                this@EditProfileActivity,
                                android.R.layout.simple_dropdown_item_1line,
                                countries
                            )
                        )
                    }
                }

                override fun onError(error: MainError) {
                    // With no list the field is hidden, so selectedCountry keeps the profile's
                    // original country.
                    findViewById<AppCompatAutoCompleteTextView>(R.id.country).visibility = View.GONE
                }
            }
        )

        Glide.with(this).load(profile.avatar)
            .error(R.drawable.ic_default_placeholder)
            .placeholder(R.drawable.ic_default_placeholder).into(imageView)
        // The fields are filled before the watchers are attached, so the starting values are not
        // validated and do not call checkState.
        findViewById<TextInputEditText>(R.id.birthday).apply {
            setText(profile.birthday)
        }
        findViewById<TextInputEditText>(R.id.firstName).apply {
            setText(profile.name)
        }
        findViewById<TextInputEditText>(R.id.nickname).apply {
            setText(profile.nickname)
        }

        birthday.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // For example, "2001-02-30" fails, because isDateValid parses strictly.
                if (!isDateValid(p0.toString())) {
                    dateInputLayout.error = "Invalid format. Use YYYY-MM-DD"
                    dateInputLayout.isErrorEnabled = true
                } else {
                    dateInputLayout.isErrorEnabled = false
                }

                checkState()
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

        })
        findViewById<TextInputEditText>(R.id.birthday).apply {
            setOnClickListener(this@EditProfileActivity::onDateClick)
        }

        imageView.setOnClickListener {
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this)
        }

        firstName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Rejects null, blank or short input: "Al" and "   " are errors, "Ann" passes.
                if (p0 == null || p0.isBlank() || p0.length < 3) {
                    textInputLayout4.error = "Enter valid name"
                    textInputLayout4.isErrorEnabled = true
                } else {
                    textInputLayout4.isErrorEnabled = false
                }

                checkState()
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

        })

        nickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Same rule as the name field: fewer than three characters, or only whitespace, is
                // an error.
                if (p0 == null || p0.isBlank() || p0.length < 3) {
                    textInputLayout3.error = "Enter valid nickname"
                    textInputLayout3.isErrorEnabled = true
                } else {
                    textInputLayout3.isErrorEnabled = false
                }

                checkState()
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

        })

        // Takes the item from the adapter by position, which follows the sorted or filtered order,
        // and writes its id into the profile at once.
        findViewById<AppCompatAutoCompleteTextView>(R.id.country).onItemClickListener = AdapterView.OnItemClickListener { p0, p1, position, p3 ->
            selectedCountry = p0.getItemAtPosition(position) as Country
            profile.countryId = selectedCountry!!.id.toInt()
        }
    }

    /**
     * Reads only the three error flags the watchers set, not the text, so Save reflects the last
     * validation of each field.
     */
    fun checkState() {
        if (textInputLayout3.isErrorEnabled) {
            save.isEnabled = false

            return
        }

        if (textInputLayout4.isErrorEnabled) {
            save.isEnabled = false

            return
        }
        if (dateInputLayout.isErrorEnabled) {
            save.isEnabled = false

            return
        }

        save.isEnabled = true
    }


    /**
     * Dates are restricted by limitRange; a confirmed pick is written into the birthday field,
     * which fires its watcher and so revalidates and updates Save.
     */
    fun onDateClick(view: View) {
        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setCalendarConstraints(limitRange().build())
        val picker = builder.build()
        val mgr = supportFragmentManager
        picker.show(mgr, picker.toString())
        picker.addOnPositiveButtonClickListener {
            // The picker reports the chosen day as UTC-midnight milliseconds; formatting in UTC
            // keeps the local offset from shifting it to the day before.
            birthday.setText(SimpleDateFormat("yyyy-MM-dd", Locale.CANADA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it)))
        }
    }

    /**
     * Returns a builder, not built constraints, so the caller builds it.
     */
    private fun limitRange(): CalendarConstraints.Builder {
        val constraintsBuilder =
            CalendarConstraints.Builder()

        val calendarStart = GregorianCalendar.getInstance()

        val calendarEnd = GregorianCalendar.getInstance()

        // Calendar months count from zero, so month 1 is February; these bounds are February 1 of
        // each year, and the time of day is the current one.
        calendarStart.set(1930, 1, 1)

        calendarEnd.set(2014, 1, 1)

        val minDate = calendarStart.time.time
        val maxDate = calendarEnd.time.time

        constraintsBuilder.setStart(minDate)
        constraintsBuilder.setEnd(maxDate)
        // The picker opens on the latest allowed date.
        constraintsBuilder.setOpenAt(maxDate)
        constraintsBuilder.setValidator(RangeValidator(minDate, maxDate))

        return constraintsBuilder
    }

    /**
     * Parcelable because the picker saves its constraints, validator included, into parcels;
     * fields are written and read in the same order, min then max.
     */
    class RangeValidator(
        private val minDate: Long,
        private val maxDate: Long
    ) : CalendarConstraints.DateValidator {
        override fun isValid(date: Long): Boolean {
            // Both bounds are inclusive.
            return (minDate <= date && maxDate >= date)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong()) {

        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(minDate)
            dest.writeLong(maxDate)
        }

        /**
         * Named CREATOR so that it becomes the static CREATOR field that Parcelable unmarshalling
         * looks up.
         */
        companion object CREATOR : Parcelable.Creator<RangeValidator> {
            override fun createFromParcel(parcel: Parcel): RangeValidator {
                return RangeValidator(parcel)
            }

            override fun newArray(size: Int): Array<RangeValidator?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * Uses the default time zone; only the success of parsing matters here, not the parsed
     * instant.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);

    fun isDateValid(date: String): Boolean {
        return try {
            // With leniency off, out-of-range parts such as month 13 or day 30 in February throw
            // ParseException and are not rolled over.
            dateFormat.isLenient = false
            dateFormat.parse(date)
            true
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * Assumes checkState has enabled Save; the fields are copied as typed, and the locale is the
     * device language code.
     */
    fun onSave(view: View) {
        profile.nickname = nickname.text.toString()
        profile.name = firstName.text.toString()
        profile.birthday = birthday.text.toString()
        profile.locale = Locale.getDefault().language
        // selectedCountry is set in init, so `!!` holds after setup.
        profile.countryId = selectedCountry!!.id.toInt()
        profile.country = selectedCountry!!.code

        App.mainComponent!!.localData().country = selectedCountry
            ?: Country()

        // Only after the server accepts does the cached user data change; the name cache falls
        // back to userNameOrNickname when the returned name is null.
        UserProfileRepository(RepositoryObserver().provide()).onSuccessCallback {
            App.mainComponent!!.localData().nickname = it.userNameOrNickname
            App.mainComponent!!.localData().username = it.name ?: it.userNameOrNickname
            App.mainComponent!!.localData().avatar = it.entityPhoto
            // Tells the caller that the profile changed.
            setResult(Const.RESULT_CHANGE)
            finish()
        }.onFailCallback {
            // On failure the activity stays open, so the user can retry.
            Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_LONG).show()
        }.update(profile)
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only crop results are handled; other request codes pass through to super alone.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            if (resultCode == Activity.RESULT_OK) {
                try {
                    val resultUri: Uri? = result.uri
                    // `use` closes the stream after decoding; a null URI throws here and is caught
                    // below, which shows the generic toast.
                    var bitmap = contentResolver.openInputStream(resultUri!!).use { BitmapFactory.decodeStream(it) }
                    progressBar.visibility = View.VISIBLE

                    // The avatar is uploaded at once, apart from Save, and the preview changes
                    // only after the upload succeeds.
                    SendAvatarRepository().onSuccessCallback {
                        progressBar.visibility = View.GONE
                        imageView.setImageURI(resultUri)
                    }.onFailCallback {
                        Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_LONG).show()
                        progressBar.visibility = View.GONE
                    }.request(
                        profile.id, bitmap
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(App.applicationContext(), "Something went wrong", Toast.LENGTH_LONG).show()
                }
            } else {
                // Any non-OK result, including a cancelled crop, shows this message.
                Toast.makeText(App.applicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show()
            }
        }
    }

}
