/*
 * Static adapters that data binding calls for the loadImage and resId attributes. loadImage is
 * overloaded, so a URL string is loaded through Glide and a drawable resource id is set directly.
 */
package gg.cyvavio.app.utils;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;

/**
 * Data binding adapters used by the generated *BindingImpl classes.
 */
public class BindingAdapters {

    @BindingAdapter("loadImage")
    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    @BindingAdapter("loadImage")
    public static void loadImage(ImageView view, @DrawableRes int resId) {
        view.setImageResource(resId);
    }

    @BindingAdapter("resId")
    public static void resId(TextView view, @StringRes int resId) {
        // A resource id of 0 leaves the current text unchanged.
        if (resId != 0) view.setText(resId);
    }
}
