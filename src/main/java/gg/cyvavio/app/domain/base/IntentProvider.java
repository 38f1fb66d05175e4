/*
 * Declares one accessor through which an implementer exposes an Android Intent.
 */
package gg.cyvavio.app.domain.base;

import android.content.Intent;

public interface IntentProvider {
    public Intent getIntent();
}
