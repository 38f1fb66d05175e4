/*
 * Callback that receives an item's position and its data on click.
 */
package gg.cyvavio.app.utils.ui

interface OnClickEvent<T> {

    fun onClickAdapter(pos: Int, data: T)
}
