/*
 * Shows a fixed list of PlaceItemList entries in a ListView-style BaseAdapter, one item_add_place
 * row per entry with its name and address. getItem returns the entry itself and getItemId is just
 * the position.
 */
package th.co.pelnovia.depaairquality.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.model.PlaceItemList

class AddPlaceAdapter(context: Context, private val mList: List<PlaceItemList>) : BaseAdapter() {

    private val mInflator: LayoutInflater = LayoutInflater.from(context)

    override fun getItem(position: Int): Any {
        return mList[position]
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getCount(): Int {
        return mList.size
    }
    /**
     * Each call inflates a new row and does not reuse convertView. With a null root the
     * attachToRoot flag has no effect, so inflate returns the row's own root view, and the text
     * views are filled from the entry at position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        return mInflator.inflate(R.layout.item_add_place, null, true).apply {
            val placeName = findViewById<TextView>(R.id.place_name)
            val placeAddress = findViewById<TextView>(R.id.place_address)
            placeName.text = mList[position].name
            placeAddress.text = mList[position].address
        }
    }
}
