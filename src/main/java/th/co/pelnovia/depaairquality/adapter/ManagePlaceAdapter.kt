/*
 * Lists NotiItemList entries in a BaseAdapter, one listitem_place_list row each. Every row shows
 * the entry's header, address and value, and its map pin forwards the entry to the AdapterOnClick
 * callback given at construction. The entry's level string, from "1" to "5", picks a matching mask
 * icon, background image and description text.
 */
package th.co.pelnovia.depaairquality.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.model.NotiItemList

class ManagePlaceAdapter(
    context: Context,
    private val mNotiList: List<NotiItemList>,
    private val mAdapterOnClick: AdapterOnClick
) : BaseAdapter() {
    private val mInflator: LayoutInflater = LayoutInflater.from(context)

    override fun getItem(position: Int): Any {
        return mNotiList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a new row on every call without reusing convertView, then fills it from the entry
     * at position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return mInflator.inflate(R.layout.listitem_place_list, null, true).apply {
            val mImgNoti: ImageView = findViewById(R.id.img_noti)
            val mTimeNoti: TextView = findViewById(R.id.time_noti)
            val mHeader: TextView = findViewById(R.id.header_noti)
            val mBgNoti: LinearLayout = findViewById(R.id.bg_noti)
            val mValueNoti: TextView = findViewById(R.id.value_noti)
            val mDescNoti: TextView = findViewById(R.id.desc_noti)
            val mMapPinNoti: ImageView = findViewById(R.id.map_bin_noti)
            // The pin is always made visible, whatever visibility the layout gives it.
            mMapPinNoti.visibility = View.VISIBLE
            //set data
            mHeader.text = mNotiList[position].header
            mTimeNoti.text = mNotiList[position].address
            mValueNoti.text = mNotiList[position].value
            // The listener captures this row's position, so a tap passes the entry shown in this
            // row to the callback.
            mMapPinNoti.setOnClickListener {
                mAdapterOnClick.onClick(mNotiList[position])
            }

                // Only the exact strings "1" to "5" are matched. Any other level skips every
                // branch and leaves the icon, background and description as the inflated layout
                // defines them.
                if (mNotiList[position].level == "1") {
                    mImgNoti.setImageResource(R.mipmap.white_mask_level_1)
                    mBgNoti.setBackgroundResource(R.mipmap.noti_bg_level1)
                    // The description string is loaded through the inflater's context, which is
                    // the context passed to the constructor.
                    mDescNoti.text = mInflator.context.getString(R.string.text_desc_level_1)
                } else if (mNotiList[position].level == "2") {
                    mImgNoti.setImageResource(R.mipmap.white_mask_level_2)
                    mBgNoti.setBackgroundResource(R.mipmap.noti_bg_level2)
                    mDescNoti.text = mInflator.context.getString(R.string.text_desc_level_2)
                } else if (mNotiList[position].level == "3") {
                    mImgNoti.setImageResource(R.mipmap.white_mask_level_3)
                    mBgNoti.setBackgroundResource(R.mipmap.noti_bg_level3)
                    mDescNoti.text = mInflator.context.getString(R.string.text_desc_level_3)
                } else if (mNotiList[position].level == "4") {
                    mImgNoti.setImageResource(R.mipmap.white_mask_level_4)
                    mBgNoti.setBackgroundResource(R.mipmap.noti_bg_level4)
                    mDescNoti.text = mInflator.context.getString(R.string.text_desc_level_4)
                } else if (mNotiList[position].level == "5") {
                    mImgNoti.setImageResource(R.mipmap.white_mask_level_5)
                    mBgNoti.setBackgroundResource(R.mipmap.noti_bg_level5)
                    mDescNoti.text = mInflator.context.getString(R.string.text_desc_level_5)
                }

        }
    }

    /**
     * The row count follows the list given at construction, so the adapter never changes its own
     * data.
     */
    override fun getCount(): Int {
        return mNotiList.size
    }
}
