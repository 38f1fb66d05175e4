/*
 * Declares one accessor returning a ViewDataBinding, which ViewBindingHelper narrows to T.
 */
package gg.cyvavio.app.domain.base;

import androidx.databinding.ViewDataBinding;

public interface ViewBindingProvider {
    public ViewDataBinding getInternalBinding();
}
