/*
 * Adds a click callback that also receives the view; onClickAdapterCompat calls the plain
 * overload, a no-op here, then the view one.
 */
package gg.cyvavio.app.utils.ui

import android.view.View

interface OnClickEventShared<T> : OnClickEvent<T> {

    override fun onClickAdapter(pos: Int, data: T) {}


    fun onClickAdapter(pos: Int, data: T, view: View)

    fun onClickAdapterCompat(pos: Int, data: T, view: View){
        onClickAdapter(pos, data)
        onClickAdapter(pos, data, view)
    }

}
