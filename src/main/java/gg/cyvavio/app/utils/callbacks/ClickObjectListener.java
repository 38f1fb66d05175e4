package gg.cyvavio.app.utils.callbacks;

/**
 * Listener for a click on an item at a given position.
 */

public interface ClickObjectListener<T> {
    /**
     * Called with the clicked item and its position in the list.
     */
    void onClick(T item, int position);
}
