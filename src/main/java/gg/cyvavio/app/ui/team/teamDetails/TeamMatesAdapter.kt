/*
 * Binds team members into RecyclerView rows showing name, game tag, localized role and avatar.
 * What each row shows depends on whether the viewer is the creator. A creator sees pending
 * requests with approve and skip controls on a highlighted background. Other viewers see accepted
 * members and their own entry, which is marked while it is still a request. Row clicks, approvals
 * and cancellations go to three optional callbacks the caller assigns. A long press on the game
 * tag copies the ID to the clipboard.
 */
package gg.cyvavio.app.ui.team.teamDetails

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.utils.ui.OnClickEvent

import kotlinx.android.synthetic.main.item_mate.view.*

open class TeamMatesAdapter(models: List<Mate>, private val creatorId: Int, private val isCreator : Boolean) :
    RecyclerView.Adapter<TeamMatesAdapter.MyHolder>() {
   // A var so that init and addAll can swap in the filtered list; subclasses can read it.
   protected var models:List<Mate> = models

    // Attached only if it is already set when a row is bound, so it must be assigned before
    // binding.
    var callback: OnClickEvent<Mate>? = null
    var callbackApprove: OnClickEvent<Mate>? = null
    var callbackCancel: OnClickEvent<Mate>? = null

    init {
        // Non-creators only see accepted members and their own entry
        if(!isCreator) {
            this.models = models.filter { it.status == 1 || it.isMe(App.mainComponent.localData().myUserId) }
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val convertView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mate, parent, false)
        return MyHolder(
            convertView
        )
    }

    // Replaces the whole list rather than appending to it, applying the same filter as init for
    // non-creators, then redraws every row.
    fun addAll(models: List<Mate>) {
        this.models = if (!isCreator) {
            models.filter { it.status == 1 || it.isMe(App.mainComponent.localData().myUserId) }
        } else {
            models
        }
        notifyDataSetChanged()
    }


    // Any unlisted value, including the empty string passed for a null role, shows the literal
    // "unknown". The method is open so subclasses can change the mapping.
    protected open fun getLocalizateRole(role: String): String {
        return when (role) {
            "player" -> App.instance.getString(R.string.player)
            "substitute" -> App.instance.getString(R.string.substitute)
            "captain" -> App.instance.getString(R.string.captain)
            "co-captain" -> App.instance.getString(R.string.cocaptain)
            else -> "unknown"
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mate = models[position]
        holder.itemView.name.text = mate.profile.user.userNameOrNickname
        holder.itemView.game.text = "ID: " + mate.profile.info.gameTag
        val context = holder.itemView.context
        holder.itemView.members.text = getLocalizateRole(mate.role ?: "")

        // Holders are recycled, so the background is reset first. Otherwise a row that earlier
        // showed a pending request would keep the card background.
        holder.itemView.setBackgroundResource(android.R.color.transparent)

        if (mate.status == 1){
            holder.itemView.manegeGroup.visibility = View.GONE
            holder.itemView.members.visibility = View.VISIBLE
        }

        // Non-creators never get manage controls. The request-sent marker appears only on their
        // own pending entry (status 0), where the role is made invisible but still takes space.
        if(!isCreator){
            holder.itemView.manegeGroup.visibility = View.GONE
            if(mate.status == 0 && mate.user_id == App.mainComponent.localData().myUserId){
                holder.itemView.requestSent.visibility = View.VISIBLE
                holder.itemView.members.visibility = View.INVISIBLE
            }else{
                holder.itemView.requestSent.visibility = View.INVISIBLE
            }
        }else{
            holder.itemView.requestSent.visibility = View.GONE
            // For the creator, a pending entry shows approve and skip, replaces the role text with
            // the request-sent label and gets the card background.
            if(mate.status == 0){
                holder.itemView.manegeGroup.visibility = View.VISIBLE
                holder.itemView.members.setText(R.string.request_sent)
                holder.itemView.setBackgroundResource(R.color.colorCardBackground)

            }else{
                holder.itemView.manegeGroup.visibility = View.GONE
            }
        }

        Glide.with(holder.itemView.image)
            .load(mate.profile.user.avatar)
            .centerCrop()
            .error(R.drawable.ic_placeholder_new)
            .into(holder.itemView.image)


        // The first argument is a fixed code, 1 for approve and 0 for cancel, not the row
        // position.
        holder.itemView.approve.setOnClickListener {
            callbackApprove?.onClickAdapter(1,mate)
        }
        holder.itemView.skip.setOnClickListener {
            callbackCancel?.onClickAdapter(0,mate)
        }


        holder.itemView.game.setOnLongClickListener(::copyId)

        callback?.let {
            holder.itemView.setOnClickListener {
                // The position passed is the one captured when this row was bound.
                callback!!.onClickAdapter(position, mate)
            }
        }
    }
    // Drops the four-character "ID: " prefix added in onBindViewHolder, so "ID: Abc#12" is copied
    // as "Abc#12". Returning true consumes the long press.
    fun copyId(v: View): Boolean {
        (v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText("", (v as TextView).text.toString().substring(4))
        )
        Toast.makeText(v.context, v.context.getString(R.string.id_copied), Toast.LENGTH_SHORT)
            .show()
        return true
    }

    class MyHolder (view: View):RecyclerView.ViewHolder(view)
}
