// Stand-in for the com.mancj SlideUp library, which is not served: configures and builds a SlideUp for a panel view.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {

    private final View view;
    private int startGravity = Gravity.BOTTOM;
    private boolean loggingEnabled;
    private SlideUp.State startState = SlideUp.State.HIDDEN;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        this.startGravity = gravity;
        return this;
    }

    /** Touch dragging is not done by the stand-in, so this changes nothing. */
    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        return this;
    }

    public SlideUpBuilder withLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        this.startState = state;
        return this;
    }

    /** Touch dragging is not done by the stand-in, so this changes nothing. */
    public SlideUpBuilder withTouchableAreaDp(float area) {
        return this;
    }

    /** Touch dragging is not done by the stand-in, so this changes nothing. */
    public SlideUpBuilder withSlideFromOtherView(View otherView) {
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, startGravity, loggingEnabled, startState);
    }
}
