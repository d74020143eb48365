/*
 * Binds a list of Datum readings to item_home rows of a RecyclerView. Each row shows the site
 * name, a joined address, whole-number temperature and humidity, a group of PM2.5 alert views and
 * an alarm button. On every bind, a row's noti flag is recomputed from whether any Notification in
 * mNotiList has a matching deviceId. Tapping the alarm stores the row in mPosition and hands the
 * request to mainFragment's addNoti or deleteNoti, passing this adapter and the holder; addAlarm
 * and deleteAlarm then change the row at mPosition. addNotiApi posts a device id to a notification
 * endpoint using the stored access token.
 */
package th.co.pelnovia.depaairquality.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.io.IOException

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.ui.fragment.home.HomeFragment
import th.co.pelnovia.depaairquality.viewHolder.HomeViewHolder
import th.co.pelnovia.depaairquality.vo.iotdata.Datum
import th.co.pelnovia.depaairquality.vo.noti.Notification

class HomeAdapter(context: Context, data: List<Datum>, notiList: List<Notification>) :
        RecyclerView.Adapter<HomeViewHolder>() {
    var mdata: List<Datum> = emptyList()
    var mNotiList: List<Notification> = emptyList()
    var mcontext: Context

    /**
     * Must be assigned before any alarm is tapped, because reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mainFragment: HomeFragment
    lateinit var partal:HomeAdapter
    /**
     * Index of the row whose alarm was tapped last. addAlarm and deleteAlarm write the noti flag
     * into mdata at this index, so they act on the last tapped row and not on the row the holder
     * now shows.
     */
    var mPosition: Int = 0
    private val client = OkHttpClient()

    init {
        mdata = data
        mcontext = context
        mNotiList = notiList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mdata.size
    }

    /**
     * Every visible field of the recycled holder is set here, so nothing from an earlier row stays
     * on screen. The click listener captures the position as it was at bind time.
     */
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {

        holder.placeHeader.text = mdata[position].siteName
        holder.placeDesc.text = getAddress(mdata[position])
        holder.temperature.text = getTemperature(mdata[position].result.temperature)
        holder.percent.text = getPercent(mdata[position].result.humidity)
        checkpm(mdata[position].result.pm25, holder)

        checkAlarm(holder, mdata[position])

        holder.alarm.setOnClickListener {
            if (mainFragment != null) {
                mPosition = position
                // The noti flag was just set by checkAlarm, so a row with a matching notification
                // asks the fragment to delete it, and any other row asks it to add one.
                if (!mdata[position].noti) {
                    mainFragment.addNoti(mdata[position].id, this, holder)
                } else {
                    mainFragment.deleteNoti(mdata[position].id, this, holder)
                }
            }
        }
    }

    /**
     * Sets the vector and alarm visuals from flgNearby and from the notification match. It also
     * stores the match in datum.noti, which the alarm click handler reads.
     */
    private fun checkAlarm(holder: HomeViewHolder, datum: Datum) {
        // the device has an alarm when one of the notifications refers to it
        var notiStatus: Boolean = false
        for (mNoti in mNotiList) {
            if (datum.id.equals(mNoti.deviceId)) {
                notiStatus = true
                break
            }
        }

        // Holders are recycled, so the vector is hidden and the alarm shown first; the flgNearby
        // branches then show the vector or hide the alarm again.
        holder.vector.visibility = View.GONE
        holder.alarm.visibility = View.VISIBLE
        // When flgNearby is "T", the yellow vector is shown and the alarm button is hidden. When
        // it is "N", the vector is shown and the alarm shows its matched state. Any other value
        // keeps the vector hidden and shows only the alarm state.
        if (datum.flgNearby == "T") {
            holder.vector.visibility = View.VISIBLE
            holder.vector.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_yellow))
            holder.alarm.visibility = View.GONE
        } else if (datum.flgNearby == "N") {
            holder.vector.visibility = View.VISIBLE
            holder.vector.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_yellow))
            if (notiStatus) {
                holder.alarm.setImageResource(R.mipmap.alarm)
                holder.alarm.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_yellow))
            }else {
                holder.alarm.setImageResource(R.mipmap.alarm_none)
                holder.alarm.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_gray))
            }
        }else {

            if (notiStatus) {
                holder.alarm.setImageResource(R.mipmap.alarm)
                holder.alarm.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_yellow))
            }else {
                holder.alarm.setImageResource(R.mipmap.alarm_none)
                holder.alarm.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_gray))
            }
        }

        // Each bind overwrites noti from mNotiList, so a flag changed by addAlarm or deleteAlarm
        // only holds until the row is bound again, unless mNotiList has changed to match.
        datum.noti= notiStatus
    }

    /**
     * Marks the last tapped row as notified and switches the given holder's alarm to the active
     * icon with a yellow background.
     */
    fun addAlarm(holder: HomeViewHolder) {
        mdata[mPosition].noti = true
        holder.alarm.setImageResource(R.mipmap.alarm)
        holder.alarm.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_yellow))
    }

    /**
     * Clears the flag of the last tapped row and switches the holder's alarm back to the inactive
     * icon with a gray background.
     */
    fun deleteAlarm(holder: HomeViewHolder) {
        mdata[mPosition].noti = false
        holder.alarm.setImageResource(R.mipmap.alarm_none)
        holder.alarm.setBackgroundDrawable(mcontext.getDrawable(R.drawable.btn_circle_gray))
    }

    /**
     * All seven alert views are hidden first so that a recycled holder shows only the set chosen
     * for this value.
     */
    private fun checkpm(result: Double, holder: HomeViewHolder) {
        holder.alert1.visibility = View.GONE
        holder.alert2.visibility = View.GONE
        holder.alert3.visibility = View.GONE
        holder.alert4.visibility = View.GONE
        holder.alert5.visibility = View.GONE
        holder.alert6.visibility = View.GONE
        holder.alert7.visibility = View.GONE
        // The thresholds are checked in ascending order, so the first one met wins. Up to 37 shows
        // alerts 5 and 6, up to 50 shows 2 and 7, up to 90 shows 1, 2, 7 and 4, and above 90 shows
        // 1, 2, 3 and 4. For example, 42.0 falls past 37 and shows alert2 and alert7.
        if(result<=25){
            holder.alert5.visibility = View.VISIBLE
            holder.alert6.visibility = View.VISIBLE
        }else if(result<=37){
            holder.alert5.visibility = View.VISIBLE
            holder.alert6.visibility = View.VISIBLE
        }else if(result<=50){
            holder.alert2.visibility = View.VISIBLE
            holder.alert7.visibility = View.VISIBLE
        }else if(result<=90){
            holder.alert1.visibility = View.VISIBLE
            holder.alert2.visibility = View.VISIBLE
            holder.alert7.visibility = View.VISIBLE
            holder.alert4.visibility = View.VISIBLE
        }else if(result>90){
            holder.alert1.visibility = View.VISIBLE
            holder.alert2.visibility = View.VISIBLE
            holder.alert3.visibility = View.VISIBLE
            holder.alert4.visibility = View.VISIBLE
        }

    }


    /**
     * Truncates the value at its decimal point rather than rounding it, so a humidity of 64.9
     * prints as "64".
     */
    private fun getPercent(result: Any): String {
        val resultStr = result.toString()
        val pos = resultStr.indexOf(".")
        return resultStr.substring(0, pos)
    }

    /**
     * Cuts off the decimal part in the same way and appends the unit, so 31.7 becomes "31°c".
     */
    private fun getTemperature(result: Any): String {
        val resultStr = result.toString()
        val pos = resultStr.indexOf(".")
        var temp = resultStr.substring(0, pos)
        temp += "°c"
        return temp
    }

    /**
     * Joins tumbol, amphur and province with ", ", skipping null or empty parts and adding a
     * separator only after a part is already present. For example, an empty tumbol, amphur "A" and
     * province "B" give "A, B". If all three parts are empty, the result is "".
     */
    private fun getAddress(mData: Datum): String {
        var temp = ""
        if (!mData.tumbol.isNullOrEmpty() && mData.tumbol.length>0) {
            temp = temp + mData.tumbol
        }
        if (!mData.amphur.isNullOrEmpty() && mData.amphur.length>0) {
            if (temp.length > 0) {
                temp = temp + ", "
            }
            temp = temp + mData.amphur
        }
        if (!mData.province.isNullOrEmpty() && mData.province.length>0) {
            if (temp.length > 0) {
                temp = temp + ", "
            }
            temp = temp + mData.province
        }
        return temp
    }

    /**
     * Sends deviceId as a form field in a POST request, with a Bearer header built from the
     * accessToken that SPUtils stores.
     */
    @Throws(IOException::class)
    fun addNotiApi(deviceId: String) {
        val formBody = FormBody.Builder().add(
                "deviceId",
                deviceId
        ).build()

        val request = Request.Builder()
                .addHeader(
                    "Authorization",
                    "Bearer " + SPUtils.getInstance(AppConstant.applicationContext)
                        .getString("accessToken")
                )
                .url("https://airquality.example/api/v1/inventory/notification/favorite-user")
                .post(formBody)
                .build()


        // execute() blocks the calling thread until the response arrives, so on Android this must
        // run off the main thread. The response is closed without reading its body, and an I/O
        // failure propagates as IOException.
        client.newCall(request).execute().close()

    }

}
