/*
 * Shows one zoomable image that Glide loads from a string stored under the "psn_id" key, with a
 * close button that finishes the activity.
 */
package gg.cyvavio.app.ui.match.details

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jsibbold.zoomage.ZoomageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity

class ImageDetailsActivity : MainActivity() {

    override fun init() {
        setContentView(R.layout.activity_image_details)

        findViewById<ImageView>(R.id.clear).setOnClickListener { finish() }
        val bundle = myBundle
        // When myBundle exists but has no "psn_id" string, no image load happens at all.
        if (bundle != null) {
            val itemData = bundle.getString("psn_id")
            itemData?.let {
                val imageView: ZoomageView = findViewById(R.id.myZoomageView)
                uploadImage(it, imageView)
            }
        } else {
            // With no myBundle, a missing extra becomes an empty string, so uploadImage is still
            // called.
            val image = intent.getStringExtra("psn_id") ?: ""
            val imageView: ZoomageView = findViewById(R.id.myZoomageView)
            uploadImage(image, imageView)
        }
    }

    /**
     * Glide fetches url into view and substitutes im_placeholder_2 if the load fails.
     */
    private fun uploadImage(url: String, view: ImageView) {
        Glide.with(view)
            .load(url)
            .error(R.drawable.im_placeholder_2)
            .into(view)
    }
}
