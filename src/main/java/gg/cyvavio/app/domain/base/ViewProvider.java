/*
 * Declares one accessor that returns a view of generic type T.
 */
package gg.cyvavio.app.domain.base;

public interface ViewProvider<T> {
    public T getView();
}
