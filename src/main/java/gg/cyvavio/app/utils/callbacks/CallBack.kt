/*
 * Single-method listener that receives one value of type T.
 */
package gg.cyvavio.app.utils.callbacks

interface CallBack<T> {
    fun onCallback(data: T)
}
