/*
 * Shows a team's mates in a RecyclerView, one row each with name, game tag, avatar and a role
 * spinner. addAll replaces the list and redraws every row. Each bind builds that row's spinner:
 * the mate's current role goes first and is styled apart in the dropdown. Selections after the
 * first are passed to the listener as a removal or a role change. A long press on the tag copies
 * it to the clipboard.
 */
package gg.cyvavio.app.ui.team.teamEdit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.mapper.Role
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.utils.ui.CircleImageView

/**
 * models is the list read by getItemCount and onBindViewHolder; onlyApproveOrReject cuts the
 * spinner choices down to removal only.
 */
class TeamMatesEditAdapter(
    var models: MutableList<Mate> = mutableListOf(),
    val lisneter: OnMateRoleChangeListener,
    private val onlyApproveOrReject: Boolean = false
) : RecyclerView.Adapter<TeamMatesEditAdapter.MyHolder>() {

    override fun getItemCount() = models.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder =
        MyHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mate_edit, parent, false)
        )


    /**
     * Clears and refills the same list object rather than replacing it, then notifyDataSetChanged
     * rebinds every visible row.
     */
    fun addAll(models: List<Mate>) {
        this.models.clear()
        this.models.addAll(models)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mate = models[position]
        holder.itemView.findViewById<TextView>(R.id.name).text = mate.profile.user.userNameOrNickname
        holder.itemView.findViewById<TextView>(R.id.game).text = "ID: ${mate.profile.info.gameTag}"
        holder.itemView.findViewById<TextView>(R.id.game).setOnLongClickListener { copyId(it) }
        val context = holder.itemView.context

        val drawable =
            context.resources.getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24, context.theme)

        val layout: Int
        // The fallback is written back onto the Mate itself, so later binds and listener calls see
        // "unknown" as its role.
        if (mate.role.isNullOrBlank()) mate.role = "unknown"

        // Both branches set isEnabled and pick a layout because holders are recycled, and a
        // disabled spinner from an earlier row would otherwise carry over.
        if (mate.isMainCaptain) {
            holder.itemView.findViewById<Spinner>(R.id.role).isEnabled = false
            layout = R.layout.simple_spinner_item_disable
        } else {
            holder.itemView.findViewById<Spinner>(R.id.role).isEnabled = true
            layout = R.layout.simple_spinner_item
        }

        var roles = if (onlyApproveOrReject) {
            mutableListOf(Role("remove", context.getString(R.string.remove_member)))
        } else {
            mutableListOf(
                Role("co-captain", context.getString(R.string.cocaptain)),
                Role("player", context.getString(R.string.player)),
                Role("substitute", context.getString(R.string.substitute)),
                Role(
                    "remove",
                    context.getString(R.string.remove_member)
                )
            )
        }
        // The current role is always shown first
        roles.remove(Role(mate.role))

        // getLocalizateRole supplies the label, so a "captain" role, which is not among the
        // choices, still shows as the first entry.
        roles.add(0, Role(mate.role, getLocalizateRole(mate.role)))


        val adapter = object : ArrayAdapter<Role>(context, layout, roles) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as TextView).apply {

                    // Dropdown views can be reused through convertView, so the else branch resets
                    // colour, size and drawable that an index 0 view may have set.
                    if (position == 0) {
                        setTextColor(context.resources.getColor(R.color.colorAccent))
                        textSize = 14f
                        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    } else {
                        textSize = 12f
                        val color = context.resources.getColor(R.color.colorWhite)
                        setTextColor(color)
                        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }
                return view
            }
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        holder.itemView.findViewById<Spinner>(R.id.role).adapter = adapter
        holder.itemView.findViewById<Spinner>(R.id.role)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A new listener with its own counter is made on every bind, so the first selection
            // event after each bind is skipped.
            var click = 0
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Ignore the initial selection made when the adapter is attached
                if (click++ > 0) {
                    // position indexes the same roles list given to the ArrayAdapter; "remove"
                    // goes to onRemove, and any other key, even the current role at index 0, goes
                    // to onChange.
                    if (roles[position].role == "remove")
                        lisneter.onRemove(mate)
                    else
                        lisneter.onChange(mate, roles[position].role)
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }
        // The avatar is loaded center-cropped into the circular view, with the placeholder
        // drawable shown if loading fails.
        Glide.with(holder.itemView.findViewById<CircleImageView>(R.id.image))
            .load(mate.profile.user.avatar).centerCrop()
            .error(R.drawable.im_placeholder_2).into(holder.itemView.findViewById<CircleImageView>(R.id.image))


    }

    /**
     * Uses the application instance for strings rather than a row's context; any unmatched key
     * gives the plain text "unknown", not a string resource.
     */
    private fun getLocalizateRole(role: String): String = when (role) {
        "player" -> App.instance.getString(R.string.player)
        "substitute" -> App.instance.getString(R.string.substitute)
        "captain" -> App.instance.getString(R.string.captain)
        "co-captain" -> App.instance.getString(R.string.cocaptain)
        else -> "unknown"
    }

    /**
     * Returns true so that, used as a long-click listener, the long press counts as handled; a
     * given text is copied unchanged.
     */
    fun copyId(v: View, text: String? = null): Boolean {
        val clipboard: ClipboardManager =
            v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Without explicit text, copy the view's text minus its "ID: " prefix
        val clip = ClipData.newPlainText(
            "", text ?: (v as TextView).text.toString().substring(4)
        )
        clipboard.setPrimaryClip(clip)
        // The toast uses the view's context, so it appears wherever the long-pressed view lives.
        Toast.makeText(v.context, v.context.getString(R.string.id_copied), Toast.LENGTH_SHORT)
            .show()
        return true
    }


    class MyHolder(view: View) : RecyclerView.ViewHolder(view)
}
