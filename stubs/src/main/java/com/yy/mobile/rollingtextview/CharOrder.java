// Stand-in for the com.yy.mobile RollingText library, which is not served: character orders for addCharOrder.
package com.yy.mobile.rollingtextview;

public final class CharOrder {

    public static final String Number = "0123456789";

    private CharOrder() {
    }
}
