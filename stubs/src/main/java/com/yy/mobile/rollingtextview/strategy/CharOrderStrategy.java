// Stand-in for the com.yy.mobile RollingText library (not served): how RollingTextView rolls from the old text to the new one.
package com.yy.mobile.rollingtextview.strategy;

public class CharOrderStrategy {

    private final Direction direction;

    CharOrderStrategy(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
}
