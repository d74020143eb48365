/*
 * Adapts a list of NotiItemList entries for an AdapterView, inflating item_noti for each row and
 * filling in its header, time and value texts. The entry's level string, "1" to "5", picks a
 * matching mask icon, background and description string. Any other level leaves those three views
 * as the layout defines them. Count, item and id all index the list passed to the constructor,
 * which is kept by reference.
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

class NotiAdapter (context: Context, notiList: MutableList<NotiItemList>): BaseAdapter() {

    private val mInflator: LayoutInflater = LayoutInflater.from(context)
    private val mNotiList: List<NotiItemList> = notiList

    override fun getCount(): Int {
        return mNotiList.size
    }

    override fun getItem(position: Int): Any {
       return mNotiList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each call inflates a fresh row with no parent and fills it, so nothing from an earlier row
     * carries over into this one.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = mInflator.inflate(R.layout.item_noti, null, true)
        val headerNoti = view.findViewById<TextView>(R.id.header_noti)
        val imgNoti = view.findViewById<ImageView>(R.id.img_noti)
        val timeNoti = view.findViewById<TextView>(R.id.time_noti)
        val bgNoti = view.findViewById<LinearLayout>(R.id.bg_noti)
        val valueNoti = view.findViewById<TextView>(R.id.value_noti)
        val descNoti = view.findViewById<TextView>(R.id.desc_noti)

        headerNoti.text = mNotiList[position].header
        timeNoti.text = mNotiList[position].time
        valueNoti.text = mNotiList[position].value

        // Levels are compared as exact strings, so "1" matches but "01" or " 1" does not. Each
        // branch sets the icon, background and description together.
        if (mNotiList[position].level == "1") {
            imgNoti.setImageResource(R.mipmap.white_mask_level_1)
            bgNoti.setBackgroundResource(R.mipmap.noti_bg_level1)
            // The description text is read through the inflater's context, which is the context
            // given to the constructor.
            descNoti.text = mInflator.context.getString(R.string.text_desc_level_1)
        } else if (mNotiList[position].level == "2") {
            imgNoti.setImageResource(R.mipmap.white_mask_level_2)
            bgNoti.setBackgroundResource(R.mipmap.noti_bg_level2)
            descNoti.text = mInflator.context.getString(R.string.text_desc_level_2)
        } else if (mNotiList[position].level == "3") {
            imgNoti.setImageResource(R.mipmap.white_mask_level_3)
            bgNoti.setBackgroundResource(R.mipmap.noti_bg_level3)
            descNoti.text = mInflator.context.getString(R.string.text_desc_level_3)
        } else if (mNotiList[position].level == "4") {
            imgNoti.setImageResource(R.mipmap.white_mask_level_4)
            bgNoti.setBackgroundResource(R.mipmap.noti_bg_level4)
            descNoti.text = mInflator.context.getString(R.string.text_desc_level_4)
        } else if (mNotiList[position].level == "5") {
            imgNoti.setImageResource(R.mipmap.white_mask_level_5)
            bgNoti.setBackgroundResource(R.mipmap.noti_bg_level5)
            descNoti.text = mInflator.context.getString(R.string.text_desc_level_5)
        }
        return view
    }

}
