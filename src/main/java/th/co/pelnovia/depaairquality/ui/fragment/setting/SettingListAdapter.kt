/*
 * Fills setting_row layouts with a title, a description and an icon for each position.
 */
package th.co.pelnovia.depaairquality.ui.fragment.setting

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import th.co.pelnovia.depaairquality.R

/**
 * title backs the adapter and sets the row count. description and imgid are read at the same
 * index, so each needs at least the length of title.
 */
class SettingListAdapter(private val context: Activity, private val title: Array<String>, private val description: Array<String>, private val imgid: Array<Int>)
    : ArrayAdapter<String>(context, R.layout.setting_row, title) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View
    {
        val layoutInflater = context.layoutInflater
        // A new row is inflated on every call, and the recycled view passed in is not reused.
        val rowView = layoutInflater.inflate(R.layout.setting_row, null, true)
        val titleView = rowView.findViewById<TextView>(R.id.setting_row_title)
        val iconView = rowView.findViewById<ImageView>(R.id.setting_row_icon)
        val descriptionView = rowView.findViewById<TextView>(R.id.setting_row_description)

        titleView.text = title[position]
        iconView.setImageResource(imgid[position])
        descriptionView.text = description[position]

        return rowView
    }
}
