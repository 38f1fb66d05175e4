// Stand-in for the com.mancj SlideUp library, which is not served: shows and hides a panel view by sliding it in from its gravity's edge.
package com.mancj.slideup;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

/**
 * Hidden means INVISIBLE (the panel keeps its place in the layout). The panel is moved by
 * buttons only: the stand-in does not drag it by touch.
 */
public class SlideUp {

    public enum State {
        HIDDEN,
        SHOWED
    }

    private static final long DURATION = 300;

    private final View view;
    private final int gravity;
    private final boolean loggingEnabled;
    private State state;

    SlideUp(View view, int gravity, boolean loggingEnabled, State startState) {
        this.view = view;
        this.gravity = gravity;
        this.loggingEnabled = loggingEnabled;
        this.state = startState;
        view.setTranslationY(0);
        view.setVisibility(startState == State.SHOWED ? View.VISIBLE : View.INVISIBLE);
    }

    public void toggle() {
        if (state == State.SHOWED) hide();
        else show();
    }

    public void show() {
        setState(State.SHOWED);
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(offScreen());
        view.animate().translationY(0).setDuration(DURATION).start();
    }

    public void hide() {
        setState(State.HIDDEN);
        view.animate().cancel();
        view.animate().translationY(offScreen()).setDuration(DURATION)
                .withEndAction(() -> {
                    if (state == State.HIDDEN) {
                        view.setVisibility(View.INVISIBLE);
                        view.setTranslationY(0);
                    }
                })
                .start();
    }

    public void hideImmediately() {
        setState(State.HIDDEN);
        view.animate().cancel();
        view.setVisibility(View.INVISIBLE);
        view.setTranslationY(0);
    }

    private float offScreen() {
        return gravity == Gravity.BOTTOM ? view.getHeight() : -view.getHeight();
    }

    private void setState(State state) {
        this.state = state;
        if (loggingEnabled) Log.d("SlideUp", "state " + state);
    }
}
