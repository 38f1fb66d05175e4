// Stand-in for the com.yy.mobile RollingText library (not served): which way the new text rolls in.
package com.yy.mobile.rollingtextview.strategy;

public enum Direction {
    SCROLL_UP
}
