package gg.cyvavio.app.utils.handlers;

/**
 * Result codes for onActivityResult used across the app's screens.
 */

public class NavResult {
    public static int RESULT_CANCELED; // defaults to 0, like Activity.RESULT_CANCELED
    public static int RESULT_OK = -1;
    /**
     * Custom codes stay clear of Activity's OK (-1) and CANCELED (0) values.
     */
    public static int RESULT_CHANGE = 2005;
    public static int RESULT_DELETE = 2006;
}
