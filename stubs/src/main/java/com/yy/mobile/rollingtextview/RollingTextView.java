// Stand-in for the com.yy.mobile RollingText library, which is not served: a TextView that shows each new text rolling in from below.
package com.yy.mobile.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Direction;

/**
 * Each text change after construction starts one roll: the whole new text moves up into place.
 * Added animator listeners follow that roll.
 */
public class RollingTextView extends TextView {

    private static final long DURATION = 750;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private Interpolator animationInterpolator = new LinearInterpolator();
    private CharOrderStrategy charStrategy;
    private float progress = 1f;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                roll();
            }
        });
    }

    /**
     * Only the strategy's direction is read, in onDraw. The library also uses the strategy to
     * decide which characters each column passes through.
     */
    public void setCharStrategy(CharOrderStrategy strategy) {
        this.charStrategy = strategy;
    }

    /** The whole text rolls as one piece, so the order of characters changes nothing. */
    public void addCharOrder(CharSequence order) {
    }

    public Interpolator getAnimationInterpolator() {
        return animationInterpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.animationInterpolator = interpolator;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    private void roll() {
        if (animator.isRunning()) animator.cancel();
        progress = 0f;
        animator.setInterpolator(animationInterpolator);
        animator.start();
    }

    /**
     * During a roll only the new text is drawn, sliding up from one view height below and clipped
     * to the view. The library also rolls the old characters out as the new ones come in.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 1f) {
            super.onDraw(canvas);
            return;
        }
        Direction direction = charStrategy == null ? Direction.SCROLL_UP : charStrategy.getDirection();
        float offset = (1f - progress) * getHeight();
        canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        canvas.translate(0, direction == Direction.SCROLL_UP ? offset : -offset);
        super.onDraw(canvas);
        canvas.restore();
    }
}
