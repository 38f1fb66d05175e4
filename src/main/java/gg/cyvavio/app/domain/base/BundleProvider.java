/*
 * Declares one accessor through which an implementer supplies an Android Bundle.
 */
package gg.cyvavio.app.domain.base;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getMyBundle();
}
