/*
 * Binds each Country to a row showing its name and flag text. It reuses the recycled row view when
 * one is given and otherwise inflates country_list_item.
 */
package gg.cyvavio.app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.Country

class ArrayCountryAdapter(context: Context, list: List<Country>) :
    ArrayAdapter<Country>(context, 0, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The non-null assertion throws NullPointerException if the list holds null here.
        val item = getItem(position)!!
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.country_list_item, parent, false)
        val flag = view.findViewById<TextView>(R.id.flag)
        val name = view.findViewById<TextView>(R.id.name)
        name.text = item.name
        flag.text = item.getFlag()
        return view
    }

}
