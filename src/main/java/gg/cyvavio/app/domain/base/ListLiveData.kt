/*
 * Holds a mutable list as LiveData and also implements MutableList, so callers edit the list
 * directly and each mutating call re-sends the same list to observers through notifyObserver.
 * Every operation goes through _getValueInternal, which casts the held value back to MutableList.
 * Queries and iterators read without notifying.
 */
package gg.cyvavio.app.domain.base

/**
 * Facilitates to notify changes inside an [List]
 */
@Suppress("FunctionName")
class ListLiveData<T> : NonNullLiveData<List<T>>, MutableList<T> {
    constructor(data: MutableList<T>) : super(data)

    constructor() : this(mutableListOf())

    /**
     * DON'T USE!
     */
    @Deprecated("DON'T USE!")
    override fun getValue(): List<T> {
        val v = super.getValue()
        // Reading does not notify observers.
        return v
    }

    @Suppress("UNCHECKED_CAST")
    private fun _getValueInternal(): MutableList<T> {
        // The cast holds because both constructors store a MutableList.
        return super.getValue() as MutableList<T>
    }

    override fun add(element: T): Boolean {
        // apply runs notifyObserver after the add and still returns the add's Boolean result.
        return _getValueInternal().add(element).apply { notifyObserver() }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return _getValueInternal().addAll(elements).apply { notifyObserver() }
    }

    override fun clear() {
        _getValueInternal().clear()
        notifyObserver()
    }

    override fun iterator(): MutableIterator<T> {
        // Removing through this iterator changes the list without notifying observers.
        return _getValueInternal().iterator()
    }

    override fun remove(element: T): Boolean {
        // Observers are notified even when nothing was removed and the result is false.
        return _getValueInternal().remove(element).apply { notifyObserver() }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        return _getValueInternal().removeAll(elements).apply { notifyObserver() }
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        // Notifies whether or not retainAll dropped anything.
        return _getValueInternal().retainAll(elements).apply { notifyObserver() }
    }


    /**
     * Queries do not notify.
     */
    override val size: Int get() = _getValueInternal().size

    override fun contains(element: T): Boolean {
        return _getValueInternal().contains(element)
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return _getValueInternal().containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return _getValueInternal().isEmpty()
    }

    override fun get(index: Int): T {
        return _getValueInternal()[index]
    }

    override fun indexOf(element: T): Int {
        return _getValueInternal().indexOf(element)
    }

    override fun lastIndexOf(element: T): Int {
        return _getValueInternal().lastIndexOf(element)
    }

    override fun add(index: Int, element: T) {
        _getValueInternal().add(index, element)
        notifyObserver()
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        return _getValueInternal().addAll(index, elements).apply { notifyObserver() }
    }

    override fun listIterator(): MutableListIterator<T> {
        return _getValueInternal().listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<T> {
        return _getValueInternal().listIterator(index)
    }

    override fun removeAt(index: Int): T {
        // apply passes back the removed element, after observers have been notified.
        return _getValueInternal().removeAt(index).apply {
            notifyObserver()
        }
    }

    override fun set(index: Int, element: T): T {
        // Returns the element that was replaced, after notifying.
        return _getValueInternal().set(index, element).apply {
            notifyObserver()
        }
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        // Notifies once, when the view is taken. Writes made later through the returned sub-list
        // reach the backing list but don't notify.
        return _getValueInternal().subList(fromIndex, toIndex).apply {
            notifyObserver()
        }
    }
}
