/*
 * Caches the views of one home list row so whoever binds the row can set its icons, texts,
 * temperature and seven alert labels directly.
 */
package th.co.pelnovia.depaairquality.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import th.co.pelnovia.depaairquality.R

/**
 * Each lookup runs once here; a view id missing from the inflated row makes construction throw,
 * because every property is non-null.
 */
class HomeViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
    //initialize your view elements here
    var alarm: ImageView = itemsView.findViewById(R.id.item_home_alarm)
    var vector: ImageView = itemsView.findViewById(R.id.item_home_vector)
    var percent: TextView = itemsView.findViewById(R.id.item_home_percent)
    var placeDesc: TextView = itemsView.findViewById(R.id.item_home_place_desc)
    var placeHeader: TextView = itemsView.findViewById(R.id.item_home_place_header)
    var temperature: TextView = itemsView.findViewById(R.id.item_home_temp)
    /**
     * The seven alert labels use separate ids, so the row layout must define all seven.
     */
    var alert1: TextView = itemsView.findViewById(R.id.item_alert_1)
    var alert2: TextView = itemsView.findViewById(R.id.item_alert_2)
    var alert3: TextView = itemsView.findViewById(R.id.item_alert_3)
    var alert4: TextView = itemsView.findViewById(R.id.item_alert_4)
    var alert5: TextView = itemsView.findViewById(R.id.item_alert_5)
    var alert6: TextView = itemsView.findViewById(R.id.item_alert_6)
    var alert7: TextView = itemsView.findViewById(R.id.item_alert_7)
}
