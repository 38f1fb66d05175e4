package gg.cyvavio.app.domain.base;

/**
 * A failed request as the UI sees it: an HTTP status or one of the app's own codes (1000-1004),
 * the message to show, and the exception behind it when there is one.
 */
public class MainError {
    private final int code;
    private final String message;
    private Exception exception;

    public MainError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Writes the code and message (and the exception, when there is one) to the error log.
     */
    public void print() {
        gg.cyvavio.app.ui.debug.LogApp.e("MainError", code + " " + message, exception);
    }
}
