/*
 * Lets the user pick an image from the gallery, shows it in a preview and decodes it into a bitmap
 * for a match result. The tournament and match ids come from a nested "bundle" extra. The
 * presenter calls onSent, which marks the activity's result as OK.
 */
package gg.cyvavio.app.ui.match.results

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity

class ResultsActivity : MainActivity(), ResultsView {
    /**
     * This stays 0 when the intent has no "bundle" extra.
     */
    private var matchId: Int = 0
    private lateinit var presenter: ResultsPresenter
    private lateinit var result: Bitmap
    private var tournamentId: Int = 0
    override fun init() {
        setContentView(R.layout.activity_results)
        presenter = ResultsPresenter(this)
        // The ids are read after the presenter is created and before the buttons are wired.
        getBundle()
        findViewById<Button>(R.id.gallery).setOnClickListener {
            val i = Intent(Intent.ACTION_PICK)
            i.type = "image/*"
            startActivityForResult(i, 2001)
        }
        findViewById<Button>(R.id.send).setOnClickListener { }
    }

    private fun getBundle() {
        // getInt returns 0 for a missing key, so a bundle that lacks an id leaves that id at 0.
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            tournamentId = bundle.getInt("tournament_id")
            matchId = bundle.getInt("match_id")
        }
    }

    /**
     * requestCode is not checked, so any successful result is handled as an image pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            try {
                // A null intent or URI throws here. The catch below handles it and shows the
                // "Something went wrong" toast.
                val imageUri = data!!.data
                Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.preview))
                // use closes the stream once decoding is done. result stays uninitialised if an
                // exception is thrown before it is assigned.
                contentResolver.openInputStream(imageUri!!).use { imageStream ->
                    result = BitmapFactory.decodeStream(imageStream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(App.applicationContext(), "Something went wrong", Toast.LENGTH_LONG).show()
            }
        } else {
            // This runs for every result that is not OK, including when the user cancels the
            // picker.
            Toast.makeText(App.applicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show()
        }
    }

    override fun onSent() {
        // This sets the activity's result but does not finish the activity.
        setResult(RESULT_OK)
    }
}
