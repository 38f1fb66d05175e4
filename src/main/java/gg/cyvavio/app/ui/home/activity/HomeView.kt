/*
 * Contract letting a presenter read unread messages and toggle their counter.
 */
package gg.cyvavio.app.ui.home.activity

import androidx.lifecycle.LifecycleOwner

interface HomeView:LifecycleOwner{
    fun getUnreadMessage():Int
    fun showUnreadCounter(total:Int)
    fun hideUnreadCounter()
}
