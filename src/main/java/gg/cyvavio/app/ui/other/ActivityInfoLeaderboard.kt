/*
 * Shows one leaderboard season passed in through the launching intent: its title, description,
 * time left and an optional image. All setup happens in onCreate, which also logs a screen view to
 * Amplitude; the image is loaded with Glide, and a listener switches to a fallback layout if that
 * load fails.
 */
package gg.cyvavio.app.ui.other

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.utils.Utils

import java.util.Calendar
import java.util.TimeZone

class ActivityInfoLeaderboard : BaseOverrideActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_info_leaderboard)

		val mToolbar = findViewById<View>(R.id.toolbar) as Toolbar
		setSupportActionBar(mToolbar)
		if (supportActionBar != null)
			supportActionBar!!.setDisplayShowHomeEnabled(true)
		if (supportActionBar != null)
			supportActionBar!!.setDisplayHomeAsUpEnabled(true)

		// Expects the launching intent to carry a Season under the key "Season".
		val season = intent.getSerializableExtra("Season") as Season
		findViewById<TextView>(R.id.seasonTitle).text = season.getFixTitle()
		findViewById<TextView>(R.id.description).text = season.description

		// Time left until the season ends, shown as days and hours
		val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
		calendar.time = season.finishedAt
		// timeInMillis is absolute, so the UTC calendar does not shift the result; after
		// finishedAt has passed, diff and both fields come out zero or negative.
		val diff: Long = calendar.timeInMillis - Calendar.getInstance().timeInMillis
		// Example: diff 190,800,000 ms is 53 whole hours, and 53 % 24 gives 5; dividing by
		// 86,400,000 gives 2 days, so "2d 5h"-style text.
		val hours = (diff / (1000 * 60 * 60)) % 24
		val days = (diff / (1000 * 60 * 60 * 24)) % 365
		findViewById<TextView>(R.id.days).text = getString(R.string._d_h, days, hours)

		Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson(
			"screen_name", "Leaderboard details"))

		// With no image URL, Glide is skipped and the corona view stays visible.
		if (season.image.isNullOrBlank())
			return
		// The corona view is hidden while the image loads and comes back only on failure.
		findViewById<ImageView>(R.id.corona).visibility = View.GONE
		val listener =
			object : RequestListener<Drawable> {
				override fun onLoadFailed(
					e: GlideException?,
					model: Any?,
					target: Target<Drawable>?,
					isFirstResource: Boolean
				): Boolean {
					// On failure, the image view is stretched to fill its FrameLayout and
					// center-cropped, so the error drawable fills the area; returning false lets
					// Glide apply that drawable.
					findViewById<ImageView>(R.id.corona).visibility = View.VISIBLE
					findViewById<ImageView>(R.id.image).layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
					findViewById<ImageView>(R.id.image).scaleType = ImageView.ScaleType.CENTER_CROP
					return false
				}

				// Returning false lets Glide put the loaded drawable into the view itself.
				override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean = false
			}
		val glide = Glide.with(this)
			.load(season.image)
			.error(R.drawable.ic_sunbeam)
			.placeholder(R.drawable.im_placeholder_2)
		glide.listener(listener).into(findViewById<ImageView>(R.id.image))
	}

	override fun onSupportNavigateUp(): Boolean {
		// The toolbar's up arrow behaves the same as the back button.
		onBackPressed()
		return super.onSupportNavigateUp()
	}
}
