/*
 * Shows a list of Datum records in a RecyclerView, one item_add_place row each, with the site name
 * and an address built from its tumbol, amphur and province. The list is kept by reference, not
 * copied, so the rows reflect whatever that list holds when they are bound. Taps on a row go to
 * the onItemClick callback, which the host sets after construction.
 */
package th.co.pelnovia.depaairquality.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.vo.iotdata.Datum

class MapPlaceAdapter (context: Context, notiList: List<Datum>): RecyclerView.Adapter<MapPlaceAdapter.ViewHolder>() {

    private val mInflator: LayoutInflater = LayoutInflater.from(context)
    internal val mList: List<Datum> = notiList
    /**
     * While this is null, taps on rows do nothing. The host assigns it to receive the tapped
     * Datum.
     */
    var onItemClick: ((datum: Datum) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_place, parent, false)
        return ViewHolder(view)
    }

    fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.placeName.text = mList[position].siteName
        holder.placeAddress.text = getAddress(mList[position])
    }

    /**
     * Joins the non-empty parts in tumbol, amphur, province order, with ", " only between parts
     * that are present. For example, tumbol "A", amphur null and province "C" give "A, C". When
     * all three are missing the result is an empty string.
     */
    private fun getAddress (mData: Datum): String {
        var text = ""
        if (!mData.tumbol.isNullOrEmpty() && mData.tumbol!!.isNotEmpty()) {
            text += mData.tumbol
        }
        if (!mData.amphur.isNullOrEmpty() && mData.amphur!!.isNotEmpty()) {
            if (text.isNotEmpty()) {
                text += ", "
            }
            text += mData.amphur
        }
        if (!mData.province.isNullOrEmpty() && mData.province!!.isNotEmpty()) {
            if (text.isNotEmpty()) {
                text += ", "
            }
            text += mData.province
        }
        return text
    }

    /**
     * The id is the row's position, so an item's id changes when rows move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        val placeName: TextView = itemsView.findViewById(R.id.place_name)
        val placeAddress: TextView = itemsView.findViewById(R.id.place_address)
        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, so the listener is set once here
                // rather than in onBindViewHolder.
                // A holder being laid out or removed has no position, and the tap is dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mList[adapterPosition])
            }
        }
    }
}
