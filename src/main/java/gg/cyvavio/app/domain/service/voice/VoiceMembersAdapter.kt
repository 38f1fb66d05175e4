/*
 * Lists voice chat participants in a RecyclerView, with one row layout for other users and another
 * for the local user. getItemViewType compares each member's entityId with the stored myUserId.
 * Both onCreateViewHolder and onBindViewHolder branch on that type. The list is replaced wholesale
 * by update or clear, and each call rebinds every row through notifyDataSetChanged.
 */
package gg.cyvavio.app.domain.service.voice

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.viewmodel.UserVoiceChat
import kotlinx.android.synthetic.main.item_mate_chat.view.*

class VoiceMembersAdapter :
    RecyclerView.Adapter<VoiceMembersAdapter.MyHolder>() {
    // Assigning this directly does not refresh the rows, so update and clear are the paths that
    // also notify.
    var members: List<UserVoiceChat> = emptyList()

    override fun getItemCount(): Int {
        return members.size
    }

    // Type 0 inflates item_mate_chat and any other type inflates item_mate_chat_me. Both use the
    // same plain holder, so binding finds views by the same ids in either layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return if (viewType == 0) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mate_chat, parent, false)
            MyHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mate_chat_me, parent, false)
            MyHolder(v)
        }
    }

    // Returns 1 for the local user's row and 0 otherwise. When no user id is stored, myUserId
    // reads -1, so a row gets type 1 only if a member's entityId is -1.
    override fun getItemViewType(position: Int): Int {
        return if (members[position].entityId == App.mainComponent.localData().myUserId) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        Log.e("DEFE", " onBindViewHolderonBindViewHolder ")
        holder.itemView.tv_username.text = members[position].entityName
        // The mute view is activated when isMute is false.
        holder.itemView.mute.isActivated = members[position].isMute.not()

        // This repeats the row-type check, so the local user's row falls back to the accent
        // placeholder and other rows to the plain one.
        if (getItemViewType(position) == 0) {
            Glide.with(holder.itemView.image).load(members[position].entityPhoto).centerCrop()
                .error(R.drawable.ic_placeholder_new_transparent).into(holder.itemView.image)
        } else {
            Glide.with(holder.itemView.image).load(members[position].entityPhoto).centerCrop()
                .error(R.drawable.ic_placeholder_new_transparent_accent)
                .into(holder.itemView.image)
        }
    }

    fun update(data: VoiceChatService.VoiceServiceData) {
        // toMutableList builds a new list, so the adapter holds its own copy of activeUsers.
        this.members = data.activeUsers.toMutableList()
        notifyDataSetChanged()
    }

    fun clear() {
        this.members = emptyList()
        notifyDataSetChanged()
    }


    class MyHolder(view: View) : RecyclerView.ViewHolder(view)
}
