/*
 * Image view that scales its drawable up until it fills the view, keeping aspect ratio, and then
 * anchors it to the top or bottom edge. The horizontal centering is the same for both anchors. The
 * anchor comes from a styleable attribute read once in the constructor. The image matrix is
 * recomputed in setFrame on every layout change.
 */
package gg.cyvavio.app.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import gg.cyvavio.app.R;

public class TopCropImageView extends androidx.appcompat.widget.AppCompatImageView {
    private MatrixCropType mMatrixType = MatrixCropType.TOP_CENTER;

    private enum MatrixCropType {
        TOP_CENTER(0), BOTTOM_CENTER(1);
        private int mValue;

        MatrixCropType(int value) {
            mValue = value;
        }

        /**
         * Unknown values fall back to TOP_CENTER, as does the attribute default of 0.
         */
        public static MatrixCropType fromValue(int value) {
            for (MatrixCropType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }

            return TOP_CENTER;
        }
    }

    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (null != attrs) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.TopCropImageView,
                    0, 0);
            try {
                // Index 0 is the first attribute of the TopCropImageView styleable; 0 =
                // TOP_CENTER, 1 = BOTTOM_CENTER.
                mMatrixType = MatrixCropType.fromValue(attributes.getInteger(0, 0));
            } finally {
                attributes.recycle();
            }
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            float width = r - l;
            float height = b - t;
            float dwidth = getDrawable().getIntrinsicWidth();
            float dheight = getDrawable().getIntrinsicHeight();
            float scale = 1.0f;
            // The view scales only up, never down: if the drawable already covers the view in both
            // directions, scale stays 1 and the excess is cropped. Example: a 400x100 view with a
            // 200x100 drawable gives fx = 2, fy = 1 and scale 2, so the image becomes 400x200.
            if (width > dwidth || height > dheight) {
                float fx = width / dwidth;
                float fy = height / dheight;
                scale = Math.max(fx, fy);
            }

            float swidth = dwidth * scale;
            float sheight = dheight * scale;

            Matrix matrix = getImageMatrix();
            // setScale replaces any earlier transform on the matrix, so repeated layouts do not
            // build up scaling.
            matrix.setScale(scale, scale, 0, 0);

            switch (mMatrixType) {
                case TOP_CENTER:
                    // In the example, x moves by (400 - 400) / 2 = 0 and y is not moved.
                    matrix.postTranslate((width - swidth) / 2, 0);
                    break;
                case BOTTOM_CENTER:
                    // The negative y shift aligns the image's bottom edge with the view's. In the
                    // 400x100 example, the shift is 100 - 200 = -100, which shows the lower half.
                    matrix.postTranslate((width - swidth) / 2, height - sheight);
            }

            setImageMatrix(matrix);
        }
        // The matrix is set before the frame is applied, so the first draw at the new size already
        // uses it.
        return super.setFrame(l, t, r, b);
    }
}
