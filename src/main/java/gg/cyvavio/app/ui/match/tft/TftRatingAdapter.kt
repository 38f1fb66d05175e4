/*
 * Fills a list that always has eight rows with the participants of a TFT match. Positions beyond
 * models.size get the EMPTY view type and a placeholder layout. Positions with a model get
 * MyHolder, which shows the name, the game label and tag, the "you" and winner marks, and the
 * avatar. The first and last rows get rounded-corner backgrounds, and winner rows get a different
 * tint. The game label is looked up once in the cached GamesStore and reused for every row.
 */
package gg.cyvavio.app.ui.match.tft

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.matches.TftMatchParticipantWrapper
import gg.cyvavio.app.utils.copyToClipboard
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.setBackgroundTintColorResource

class TftRatingAdapter(
  val models: List<TftMatchParticipantWrapper>,
  val callback: OnClickEvent<TftMatchParticipantWrapper>? =
      null
) : RecyclerView.Adapter<TftRatingAdapter.BaseHolder>() {

  /**
   * Filled on the first getGameTag call and never reset, so later calls ignore their gameId and
   * every row shows the first participant's game label.
   */
  var gameTag: String? = null

  /**
   * View types returned by getItemViewType and checked again in onCreateViewHolder and
   * onBindViewHolder.
   */
  val EMPTY = -1
  val PARTICIPANT = 1

  private fun getGameTag(gameId: Int): String {
    if (gameTag == null) {
      // When the store has no game with that id, "ID" is used, and that fallback is cached like a
      // real label.
      gameTag = App.mainComponent.localData().getSafeCacheModel(GamesStore::class.java)
          .find(gameId)?.label ?: "ID"
    }
    return gameTag!!
  }

  /**
   * Example: with 5 models, positions 0–4 are PARTICIPANT and positions 5–7 are EMPTY.
   */
  override fun getItemViewType(position: Int) = if (position >= models.size) EMPTY else PARTICIPANT

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
    if (viewType == EMPTY)
      return BaseHolder(LayoutInflater.from(parent.context)
          .inflate(R.layout.empty_tft_item_participant, parent, false))
    return MyHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.round_tft_item_participant, parent, false))
  }

  override fun onBindViewHolder(holder: BaseHolder, position: Int) {
    // Backgrounds and the divider are set before the EMPTY return, so placeholder rows also get
    // corners; position 7 is the last row because getItemCount is 8.
    if (position == 0) {
      holder.itemView.setBackgroundResource(R.drawable.background_card_corner_top)
    } else if (position == 7) {
      holder.itemView.setBackgroundResource(R.drawable.background_corner_bottom)
    } else {
      holder.itemView.setBackgroundResource(R.color.colorCardBackground)
    }
    holder.divider.visibility = if (position == 7) View.GONE else View.VISIBLE
    // Returning here keeps models[position] from being read past the end of the list.
    if (getItemViewType(position) == EMPTY)
      return
    // This cast holds because onCreateViewHolder creates a MyHolder for every type other than
    // EMPTY.
    holder as MyHolder
    val wrapper = models[position]

    val ctx = holder.itemView.context

    holder.name.text = wrapper.participant.name

    holder.gameId.text = getGameTag(wrapper.participant.gameId) + ": " +
        wrapper.participant.profile.info.gameTag

    holder.you.visibility = if (wrapper.isMe) View.VISIBLE else View.GONE
    holder.cron.visibility = if (wrapper.isWinner) View.VISIBLE else View.GONE
    // A long press copies only the raw game tag, without the label prefix shown in the text.
    holder.gameId.setOnLongClickListener {
      holder.gameId.copyToClipboard(wrapper.participant.profile.info.gameTag)
    }


    // Both branches set the tint because holders are recycled; otherwise a row reused from a
    // winner would keep the winner tint.
    if (wrapper.isWinner) {
      holder.itemView.setBackgroundTintColorResource(R.color.chatBackgroundOpponent)
    } else {
      holder.itemView.setBackgroundTintColorResource(R.color.colorCardBackground)
    }

    Glide.with(ctx)
        .load(wrapper.participant.logo)
        .circleCrop()
        .error(R.drawable.ic_placeholder_new)
        .placeholder(R.drawable.ic_placeholder_new)
        .into(holder.avatar)
    if (callback != null) {
      // The position and wrapper are captured at bind time and passed to the callback; with no
      // callback, no avatar listener is set.
      holder.avatar.setOnClickListener { callback.onClickAdapter(position, wrapper) }
    }
  }

  /**
   * This count is fixed regardless of models.size, so models beyond the eighth are never shown.
   */
  override fun getItemCount(): Int = 8

  /**
   * Holds only the divider, which both the placeholder layout and the participant layout contain.
   */
  open class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
    val divider = view.findViewById<View>(R.id.divider)
  }

  class MyHolder(view: View) : BaseHolder(view) {
    val name = view.findViewById<TextView>(R.id.name)
    val avatar = view.findViewById<CircleImageView>(R.id.avatar)
    val cron = view.findViewById<ImageView>(R.id.cron)
    val you = view.findViewById<TextView>(R.id.you)
    val gameId = view.findViewById<TextView>(R.id.gameId)
  }
}
