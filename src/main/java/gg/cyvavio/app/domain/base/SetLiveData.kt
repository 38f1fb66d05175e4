/*
 * A LiveData that is also the mutable set it holds. Every mutating call changes the held set in
 * place and then notifies observers, even when the call changed nothing. Reads go through
 * _getValueInternal, which does not notify.
 */
package gg.cyvavio.app.domain.base

class SetLiveData<T>(data: MutableSet<T>) : NonNullLiveData<MutableSet<T>>(data), MutableSet<T> {
    constructor() : this(mutableSetOf())

    override fun add(element: T): Boolean {
        // notifyObserver runs whether add returned true or false, so adding a duplicate still
        // notifies.
        return _getValueInternal().add(element).also { notifyObserver() }
    }

    override val size: Int
        get() = _getValueInternal().size

    override fun addAll(elements: Collection<T>): Boolean {
        return _getValueInternal().addAll(elements).also { notifyObserver() }
    }

    override fun clear() {
        _getValueInternal().clear()
        notifyObserver()
    }

    override fun iterator(): MutableIterator<T> {
        // Removing through this iterator changes the set without notifying observers.
        return _getValueInternal().iterator()
    }

    override fun remove(element: T): Boolean {
        return _getValueInternal().remove(element).also { notifyObserver() }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        return _getValueInternal().removeAll(elements).also { notifyObserver() }
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        return _getValueInternal().retainAll(elements).also { notifyObserver() }
    }

    override fun contains(element: T): Boolean {
        return _getValueInternal().contains(element)
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return _getValueInternal().containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return _getValueInternal().isEmpty()
    }

    /**
     * Reading through this method notifies observers as a side effect; the set's own methods use
     * _getValueInternal instead.
     */
    @Deprecated("NOT USE!")
    override fun getValue(): MutableSet<T> {
        return super.getValue().also { notifyObserver() }
    }

    /**
     * Plain read of the held set, with no notification.
     */
    private fun _getValueInternal(): MutableSet<T> {
        return super.getValue()
    }
}
