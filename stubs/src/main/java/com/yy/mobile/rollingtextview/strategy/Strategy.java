// Stand-in for the com.yy.mobile RollingText library (not served): the strategies the app picks for RollingTextView.
package com.yy.mobile.rollingtextview.strategy;

public final class Strategy {

    private Strategy() {
    }

    /** The stand-in rolls the whole text at once, so carrying digit by digit looks the same. */
    public static CharOrderStrategy CarryBitAnimation(Direction direction) {
        return new CharOrderStrategy(direction);
    }
}
