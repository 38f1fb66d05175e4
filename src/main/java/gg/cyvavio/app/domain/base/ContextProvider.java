/*
 * Declares one accessor for an Android Context, extended by StartActivityProvider.
 */
package gg.cyvavio.app.domain.base;

import android.content.Context;

public interface ContextProvider {
    public Context getContext();
}
