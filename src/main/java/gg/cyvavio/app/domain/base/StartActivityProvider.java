/*
 * Adds result-returning activity launches, keyed by request code, to a Context source.
 */
package gg.cyvavio.app.domain.base;

import android.content.Intent;

public interface StartActivityProvider extends ContextProvider {
        void startActivityForResult(Intent intent, int requestCode);
}
