/*
 * Shows favorite places as a notification list: initData subscribes to the favorite data of
 * NotificationsViewModel, initView finds the views and starts the load, and each response rebuilds
 * the rows and the adapter in onfindFavoriteCompleted. initData must run before initView, because
 * initView uses the view model that initData creates.
 */
package th.co.pelnovia.depaairquality.ui.fragment.notifications

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.time.LocalDateTime
import java.time.ZoneOffset
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.adapter.NotiAdapter
import th.co.pelnovia.depaairquality.baseui.BaseFragment
import th.co.pelnovia.depaairquality.common.DateUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.model.NotiItemList
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

class NotificationsFragment : BaseFragment() {
    private lateinit var notificationsViewModel: NotificationsViewModel
    private lateinit var viewModel: AddPlaceViewModel
    lateinit var listView: ListView
    lateinit var emptyList: TextView
    companion object {
        fun newInstance() = NotificationsFragment()
    }
    /**
     * Rebuilt as a fresh ArrayList on every response. It is declared as List, so it is cast back
     * to ArrayList both to add rows and to build the adapter.
     */
    lateinit var notiList: List<NotiItemList>
    override fun getLayout(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_notifications
    }

    override fun initData() {
        notificationsViewModel = ViewModelProviders.of(this).get(NotificationsViewModel::class.java)

        notificationsViewModel.myFavoriteRespose.observe(this, Observer<IotDataResponse> { res ->
            this.onfindFavoriteCompleted(res)
        })
    }

    fun onfindFavoriteCompleted(res: IotDataResponse) {
        showLoading()



        notiList = ArrayList<NotiItemList>()

        // A null or empty data list shows the empty-state text instead of the list, and an adapter
        // with no rows is still set below.
        if(res.data !=null && res.data.size>0) {
            listView.visibility = View.VISIBLE
            emptyList.visibility = View.GONE

            // Each item becomes one row. Its PM2.5 string keeps one digit after the point by
            // cutting at the dot index plus two, so 35.67 gives "35.6" and 12.0 stays "12.0".
            for( i in 0..res.data.size-1) {
                var localDate = DateUtils.stringToLocalDateTime(res.data[i].result.date)
                var now: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)
                // The parsed record date and the current UTC time go to DateUtils, and the text it
                // returns becomes the row's date label.
                var dateTxt = DateUtils.LocalDateDiffToRender(localDate, now)
                (notiList as ArrayList<NotiItemList>).add(
                    NotiItemList(
                        res.data[i].siteName,
                        AppConstant.getLevelByName(res.data[i].weatherDtl),
                        res.data[i].result.pm25.toDouble().toString()
                            .substring(
                                0,
                                res.data[i].result.pm25.toDouble().toString().indexOf(".") + 2
                            ),
                        dateTxt,res.data[i].id,
                        null


                    )
                )
            }
        } else {
            emptyList.visibility = View.VISIBLE
            listView.visibility = View.GONE

        }

        // Without an attached context the adapter is null, so the list is left with no adapter.
        val adapter = context?.let { NotiAdapter(it, notiList as ArrayList) }

        listView.adapter = adapter
        dismissLoading()

    }

    override fun initView(view: View) {

        val headerText: TextView = view.findViewById(R.id.main_title_center)
        headerText.text = getString(R.string.notifications)

        listView =  view.findViewById(R.id.list_noti)
        emptyList =  view.findViewById(R.id.noti_empty_list)
        // Starts the load only after listView and emptyList are assigned, since the observer's
        // callback writes to both.
        notificationsViewModel.findFavorite()


    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AddPlaceViewModel::class.java)
    }
}
