/*
 * Narrows getInternalBinding's ViewDataBinding to type T through an unchecked cast.
 */
package gg.cyvavio.app.domain.base;

public interface ViewBindingHelper<T> extends ViewBindingProvider {

    default T getBinding() {
        return (T) getInternalBinding();
    }

}
