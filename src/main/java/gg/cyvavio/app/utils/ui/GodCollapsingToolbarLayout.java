/*
 * Corrects the height of a collapsing toolbar layout when it is measured without a height limit.
 * After the normal measure, it reads the superclass's stored window insets and, if there is a top
 * inset, measures again with an exact height reduced by that inset.
 */
package gg.cyvavio.app.utils.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.reflect.Field;

public class GodCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public GodCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public GodCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GodCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure is needed to get the measured height that the correction subtracts
        // from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // read the superclass's last window insets via reflection and subtract the top inset from the height
            Field field = this.getClass().getSuperclass().getDeclaredField("mLastInsets");
            field.setAccessible(true);
            WindowInsetsCompat insets = (WindowInsetsCompat) field.get(this);
            // The correction applies only to UNSPECIFIED height specs; under EXACTLY or AT_MOST
            // the first measurement stands.
            boolean doMeasure = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
            int topInset = insets != null ? insets.getSystemWindowInsetTop() : 0;
            if (doMeasure && topInset > 0) {
                // Example: measured height 300 with a top inset of 24 remeasures to exactly 276.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - topInset, MeasureSpec.EXACTLY));
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
