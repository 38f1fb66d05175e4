/*
 * Supplies the element of type T held at a given integer position.
 */
package gg.cyvavio.app.domain.base

interface AdapterDataProvider<T> {
    fun getDataAt(pos: Int):T
}
