/*
 * Shows air-quality readings on a paged home screen and lets the user add or remove favorites from
 * those pages. After the layout is bound, a location check either alerts the user or starts a
 * chain of view-model requests: the reading for the stored coordinates, then notifications, then
 * favorites, with each callback starting the next request. Readings from the first and third
 * responses are gathered into mdata. mdata feeds the pager adapter and, on each page change, the
 * colored status header. The add and delete calls keep the adapter and holder in fields until
 * their view-model response arrives.
 */
package th.co.pelnovia.depaairquality.ui.fragment.home

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.rd.PageIndicatorView

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.adapter.HomeAdapter
import th.co.pelnovia.depaairquality.baseui.BaseFragment
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.viewHolder.HomeViewHolder
import th.co.pelnovia.depaairquality.vo.iotdata.Datum
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse
import th.co.pelnovia.depaairquality.vo.noti.NotiDataResponse
import th.co.pelnovia.depaairquality.vo.noti.Notification

class HomeFragment : BaseFragment() {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private lateinit var homeAdapter: HomeAdapter
    /**
     * Notifications from the first entry of the notification response, passed to the adapter when
     * the pages are built; empty until that response arrives.
     */
    private var notiList: List<Notification> = listOf()
    val TAG = "HomeFragment"
    var homeData: Datum? = null

    /**
     * Page data in page order: the first entry of the coordinate lookup, then the favorites. Each
     * append builds a new list, so a list already handed to the adapter is not changed by later
     * appends.
     */
    var mdata: List<Datum> = listOf()

    private lateinit var statusDesc: TextView
    private lateinit var statusValue: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var statusBg: LinearLayout
    private lateinit var outOfService: LinearLayout
    private lateinit var viewPage: ViewPager2
    private lateinit var pageIndicatorView: PageIndicatorView
    private lateinit var contentHead: LinearLayout
    private lateinit var bottomSheet: LinearLayout
    var isFavorite: Boolean = false

    override fun getLayout(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_home
    }

    override fun initViewModel() {

    }

    override fun initData() {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // The first three observers form a chain: each handler sends the request whose response
        // the next observer handles.
        homeViewModel.iotDataResponse.observe(this, Observer{
            resLocationComplate(it)
        })
        homeViewModel.myFavoriteRespose.observe(this, Observer {
            onFindFavoriteCompleted(it)
        })
        homeViewModel.findNotiResponse.observe(this, Observer { onFindNotiCompleted(it) })

        homeViewModel.addNotiResponse.observe(this, Observer { onAddNotiCompleted(it) })

        homeViewModel.deleteNotiResponse.observe(this, Observer { onDeleteNotiCompleted(it) })
    }

    override fun initView(view: View) {
        // The spinner stays up until onFindFavoriteCompleted ends the chain, or until the
        // permission check below fails.
        showLoading()

        statusDesc = view.findViewById(R.id.home_status_desc)
        statusValue = view.findViewById(R.id.home_value)
        statusIcon = view.findViewById(R.id.home_status_icon)
        statusBg = view.findViewById(R.id.home_status_bg)
        outOfService = view.findViewById(R.id.home_out_of_service)

        viewPage = view.findViewById(R.id.viewPager)
        pageIndicatorView = view.findViewById(R.id.pageIndicatorView)

        contentHead = view.findViewById<LinearLayout>(R.id.content_head)
        bottomSheet = view.findViewById<LinearLayout>(R.id.bottom_sheet)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(AppConstant.applicationContext)
        // The success listener runs later; the iotDataApi request below waits for this task, so it
        // reads this fix when there is one and the coordinates stored earlier when there is none.
        val lastLocation = fusedLocationClient.lastLocation
        lastLocation
            .addOnSuccessListener { location: Location? ->
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    SPUtils.getInstance(AppConstant.applicationContext).put("key_long", location.longitude.toString())
                    SPUtils.getInstance(AppConstant.applicationContext).put("key_lat", location.latitude.toString())
                }
            }

        // Both coarse and fine location must be granted; otherwise no request is sent and the
        // chain never starts.
        if (checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)){
            //Access granted
            lastLocation.addOnCompleteListener {
                homeViewModel.iotDataApi(SPUtils.getInstance(AppConstant.applicationContext).getString("key_long") + "" ,
                    SPUtils.getInstance(AppConstant.applicationContext).getString("key_lat") + "")
            }

        }else{
            dismissLoading()
            //Access denied
            showAlert(resources.getString(R.string.gps_dialog_subject),
                resources.getString(R.string.gps_dialog_detail),
                "Show"
            )
        }

        viewPage.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                pageIndicatorView.setSelection(position)
                // Position indexes mdata directly, because the adapter was built from that same
                // list.
                changeStatus(mdata[position])
            }
        })
    }


    private fun statusbar(color: Int) {
        // activity!! throws if the fragment is not attached to an activity.
        val window = activity!!.getWindow()
        window.setStatusBarColor(getResources().getColor(color))
    }

    /**
     * First link of the chain. Only the first entry of the coordinate lookup is kept. An empty or
     * null list adds nothing, but the chain still moves on to findNoti.
     */
    private fun resLocationComplate(res: IotDataResponse){
        if (res.data != null && res.data.isNotEmpty()) {
            if (res.data[0] != null) {
                mdata = mdata + res.data[0]
            }
        }
        homeViewModel.findNoti()
    }


    /**
     * Last link of the chain. Appends every non-null entry after the first non-null one, so [null,
     * A, B] adds only B. It then shows the pager when any page exists, or the out-of-service panel
     * when none does, and closes the spinner in both cases.
     */
    private fun onFindFavoriteCompleted(res: IotDataResponse) {
        if (res.data != null && res.data.isNotEmpty()) {
            // The first non-null entry is skipped
            var index = 0
            res.data.forEach { item ->
                item?.let {
                    if (index == 0) {
                        index++
                    } else {
                        mdata = mdata + item
                    }
                }
            }
        }
        // The bottom sheet fills the screen when pages are shown, and wraps its content when only
        // the out-of-service panel is visible.
        val params = bottomSheet.layoutParams
        if (mdata.isNotEmpty()){
            contentHead.visibility = View.VISIBLE

            outOfService.visibility = View.GONE
            viewPage.visibility = View.VISIBLE
            pageIndicatorView.visibility = View.VISIBLE

            // context!! throws if the fragment is detached when the response arrives. Setting
            // mainFragment gives the adapter a reference back to this fragment.
            homeAdapter = HomeAdapter(context!!, mdata, notiList)
            homeAdapter.mainFragment = this@HomeFragment
            viewPage.adapter = homeAdapter
            viewPage.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            pageIndicatorView.setCount(mdata.size)

            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = params
        }else{
            outOfService.visibility = View.VISIBLE
            viewPage.visibility = View.GONE
            pageIndicatorView.visibility = View.INVISIBLE
            contentHead.visibility = View.INVISIBLE

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            bottomSheet.layoutParams = params
        }
        dismissLoading()
    }

    private fun changeStatus(data: Datum?) {
        if (data != null ){
            // The size is reset on every call because level 4 shrinks it to 28; without the reset,
            // later pages would keep the smaller size.
            statusDesc.setTextSize(31f)
            // Show PM2.5 with one decimal place
            statusValue.setText(data.result.pm25.toString().substring(0, data.result.pm25.toString().indexOf(".") + 2))
            // The bands are checked in ascending order, so each branch covers the range above the
            // previous bound. For example, 25.0 is level 1, 25.1 is level 2, 37.5 is level 3, 90
            // is level 4 and 90.1 is level 5.
            if (data.result.pm25 <= 25) {
                statusDesc.setText(R.string.text_desc_level_1)
                statusIcon.setImageResource(R.mipmap.white_mask_level_1)
                statusBg.setBackgroundResource(R.mipmap.bg_level_1)
            } else if (data.result.pm25 <= 37) {
                statusDesc.setText(R.string.text_desc_level_2)
                statusIcon.setImageResource(R.mipmap.white_mask_level_2)
                statusBg.setBackgroundResource(R.mipmap.bg_level_2)
            } else if (data.result.pm25 <= 50) {
                statusDesc.setText(R.string.text_desc_level_3)
                statusIcon.setImageResource(R.mipmap.white_mask_level_3)
                statusBg.setBackgroundResource(R.mipmap.bg_level_3)
            } else if (data.result.pm25 <= 90) {
                statusDesc.setText(R.string.text_desc_level_4)
                statusDesc.setTextSize(28f)
                statusIcon.setImageResource(R.mipmap.white_mask_level_4)
                statusBg.setBackgroundResource(R.mipmap.bg_level_4)
            } else if (data.result.pm25 > 90) {
                statusDesc.setText(R.string.text_desc_level_5)
                statusIcon.setImageResource(R.mipmap.white_mask_level_5)
                statusBg.setBackgroundResource(R.mipmap.bg_level_5)
            }
        }
    }

    /**
     * Maps the level strings "1" through "5" to their alert images; any other string returns 1.
     */
    private fun getImage(i: String): Int {
        return when (i) {
            "1" -> {
                R.mipmap.alert_1
            }
            "2" -> {
                R.mipmap.alert_2
            }
            "3" -> {
                R.mipmap.alert_3
            }
            "4" -> {
                R.mipmap.alert_4
            }
            "5" -> {
                R.mipmap.alert_5
            }
            else -> {
                1
            }
        }
    }


    /**
     * Second link of the chain. After storing the notifications, it asks for favorites using the
     * coordinates saved under the same keys as the first request.
     */
    fun onFindNotiCompleted(res: NotiDataResponse) {
        // Only the first entry's notifications are used; with no entry there are none.
        notiList = res.data.firstOrNull()?.notification ?: listOf()

        homeViewModel.findFavorite(SPUtils.getInstance(AppConstant.applicationContext).getString("key_long") + "",
            SPUtils.getInstance(AppConstant.applicationContext).getString("key_lat") + "")

    }

    /**
     * Set by addNoti or deleteNoti and read by their completion handlers. A completion that
     * arrives before either call would read an uninitialized lateinit field and throw.
     */
    private lateinit var alarmAdapter: HomeAdapter
    private lateinit var alarmHolder: HomeViewHolder
    /**
     * Keeps the adapter and holder so that onAddNotiCompleted can update that holder once
     * addFavorite answers. A later add or delete call replaces both fields.
     */
    fun addNoti(deviceId: String, adapter: HomeAdapter, holder: HomeViewHolder){
        showLoading()
        this.alarmAdapter = adapter
        this.alarmHolder = holder
        homeViewModel.addFavorite(deviceId)

    }

    fun onAddNotiCompleted(res: NotiDataResponse) {
        // Only result code 20000 updates the stored holder; the toast and the spinner close run
        // for any code.
        if (res.resultCode == 20000){
            this.alarmAdapter.addAlarm(alarmHolder)
        }
        showToast(res.resultDescription)
        dismissLoading()
    }

    /**
     * Mirrors addNoti, but the response goes to onDeleteNotiCompleted through deleteNotiResponse.
     */
    fun deleteNoti(deviceId: String, adapter: HomeAdapter, holder: HomeViewHolder){
        showLoading()
        this.alarmAdapter = adapter
        this.alarmHolder = holder
        homeViewModel.deleteFavorite(deviceId)
    }

    fun onDeleteNotiCompleted(res: NotiDataResponse) {

        // As with adding, only result code 20000 removes the alarm from the stored holder.
        if (res.resultCode == 20000){
            this.alarmAdapter.deleteAlarm(this.alarmHolder)
        }
        showToast(res.resultDescription)
        dismissLoading()
    }

    /**
     * Returns true only when every listed permission is granted. With no arguments, all() returns
     * true.
     */
    private fun checkPermission(vararg  perm:String):Boolean{
        val havePermission = perm.toList().all {
            ContextCompat.checkSelfPermission(AppConstant.applicationContext,it) ==
                    PackageManager.PERMISSION_GRANTED
        }
        if (!havePermission){
            return false
        }
        return true
    }
}
