/*
 * Shows image items in a RecyclerView, loading each url with Glide and labelling it with its
 * sender's name, or with the localized own name for items marked as own. The adapter holds the
 * passed list and changes it in place: it sorts own items first on construction and after each
 * addImageUnique, and every change ends in a full notifyDataSetChanged. Tapping an image opens
 * ImageDetailsActivity with a shared-element transition.
 */
package gg.cyvavio.app.ui.match.tft

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ItemImageBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.viewmodel.ChatViewModel
import gg.cyvavio.app.ui.match.details.ImageDetailsActivity

class ImageAdapter(private val list: MutableList<ImageAdapterData>) : RecyclerView.Adapter<ImageAdapter.MyViewHolder>() {

    /**
     * Read once from the application context, this is the label shown for own images and the name
     * stored in items that addImageUnique creates.
     */
    val me = App.applicationContext().getString(R.string.you_name)

    init {
        sort()
    }

    // Own images first
    private fun sort() {
        if(list.size>1) {
            // In a descending Boolean order, true comes before false, so own items lead; the sort
            // is stable, so each group keeps its insertion order.
            list.sortByDescending { it.fromMe }
        }

    }

    class MyViewHolder(val binding: ItemImageBinding) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ChatViewModel) {
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        uploadImage(item.url, holder.binding.image)
        holder.binding.image.setOnClickListener {
            val intent           = Intent(holder.binding.image.context, ImageDetailsActivity::class.java)
            intent.putExtra("psn_id", item.url)
            // The cast requires the image's context to be an Activity, and the tapped view becomes
            // the shared element under the name "image".
            val options: ActivityOptionsCompat = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(
                            holder.binding.image.context as Activity,
                            holder.binding.image,
                            "image"
                                                 )
            val bundle : Bundle? = options.toBundle()
            holder.binding.image.context.startActivity(intent, bundle)
        }
        holder.binding.reporter.text = if (item.fromMe) me else item.name
    }

    private fun uploadImage(url: String, view: ImageView) {
        Glide.with(view)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.im_placeholder_2)
                .error(R.drawable.im_placeholder_2)
                .into(view)


    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    // Replaces own images with the given urls, skipping urls already in the list
    fun addImageUnique(data : List<String>) {
        // Others' urls only: own images are replaced by the given list, so none of them is skipped.
        val existingData = list.filter { !it.fromMe }.map { it.url }
        list.removeAll { it.fromMe }
        // For example, if others hold url a and own items hold b, a call with [a, c] removes b,
        // skips a and adds c as an own item.
        data.filter { !existingData.contains(it) }.forEach {
            list.add(ImageAdapterData(it, me, true))
        }
        sort()

        notifyDataSetChanged()
    }


    data class ImageAdapterData(val url: String, val name: String, val fromMe: Boolean)

}
