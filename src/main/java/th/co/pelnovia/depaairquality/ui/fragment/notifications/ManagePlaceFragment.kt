/*
 * Shows the user's saved places as a list and lets them add or delete one. initView sets up the
 * title bar and the list, then asks the view model for the favourites. The view model's
 * myFavoriteRespose LiveData drives onfindFavoriteCompleted, which builds the display rows and a
 * fresh adapter. A row click comes back through onClick, which requests a delete. The
 * favoriteDataResponse LiveData then calls onDeleteFavoriteCompleted, which refetches on success
 * so the list refreshes. notiList is rebuilt on every fetch and is read by the add button.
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
import th.co.pelnovia.depaairquality.adapter.AdapterOnClick
import th.co.pelnovia.depaairquality.adapter.ManagePlaceAdapter
import th.co.pelnovia.depaairquality.baseui.BaseFragment
import th.co.pelnovia.depaairquality.common.DateUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.model.NotiItemList
import th.co.pelnovia.depaairquality.vo.favorite.FavoriteDataResponse
import th.co.pelnovia.depaairquality.vo.iotdata.Datum
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

class ManagePlaceFragment : BaseFragment(), AdapterOnClick {

    override fun getLayout(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_manageplace
    }

    lateinit var listView: ListView
    lateinit var notiList:List<NotiItemList>
    lateinit var titleRight: TextView
    lateinit var emptyList: TextView
    private lateinit var viewModel: ManagePlaceViewModel
    private lateinit var managePlaceViewModel: ManagePlaceViewModel

    override fun initData() {
        // The findFavorite call in initView goes through this field, so this assignment and the
        // observers must be in place before initView runs.
        managePlaceViewModel = ViewModelProviders.of(this).get(ManagePlaceViewModel::class.java)
        managePlaceViewModel.myFavoriteRespose.observe(
            this,
            Observer {
                onfindFavoriteCompleted(it)
            })
        managePlaceViewModel.favoriteDataResponse.observe(
            this,
            Observer {
                onDeleteFavoriteCompleted(it)
            })

    }

    override fun initView(view: View) {
        showLoading()
        val title = view.findViewById<TextView>(R.id.main_title_center)
        titleRight = view.findViewById<TextView>(R.id.main_title_right)
        emptyList = view.findViewById<TextView>(R.id.place_empty_list)
        title.text = getString(R.string.title_manage_place)
        titleRight.visibility = View.VISIBLE
        titleRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp, 0, 0, 0);
        titleRight.setOnClickListener {
            // Adding is refused once ten places are saved. Below ten, the add screen opens.
            if(notiList != null && notiList.size >= 10) {
                if(notiList.size >= 10){
                    showMaxumumAlert()
                }
            } else {

                loadFragment(AddPlaceFragment())
            }
        }

        listView = view.findViewById<ListView>(R.id.list_managePl)
        listView.setOnItemClickListener { parent, view, position, id ->
            val itemAtPos = view.getAccessibilityClassName()
        }
        managePlaceViewModel.findFavorite()
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ManagePlaceViewModel::class.java)
    }

    fun onfindFavoriteCompleted(res: IotDataResponse) {
        // Replaces the previous rows, so a refetch after a delete shows only the current
        // favourites.
        notiList = ArrayList()
        if(res.data != null && res.data.isNotEmpty()) {
            // Each datum becomes one row. PM2.5 is cut to one decimal, not rounded. For example,
            // 12.36 gives the string "12.36", where "." is at index 2, so substring(0, 4) gives
            // "12.3". A value of 35 gives "35.0".
            for (i in 0..res.data.size-1) {
                emptyList.visibility = View.GONE
                listView.visibility = View.VISIBLE
                // The reading's time is compared with the current UTC time, and DateUtils turns
                // the gap into the row's diff value.
                val time =  DateUtils.stringToLocalDateTime(res.data[i].result.date)
                val current = LocalDateTime.now(ZoneOffset.UTC)
                val diff = DateUtils.LocalDateDiffToRender(time, current)

                (notiList as ArrayList<NotiItemList>).add(
                    NotiItemList(res.data[i].siteName,
                        AppConstant.getLevelByName(res.data[i].weatherDtl),
                        // keep one digit after the decimal point
                        res.data[i].result.pm25.toDouble().toString().substring(0, res.data[i].result.pm25.toDouble().toString().indexOf(".") + 2),
                        diff,
                        res.data[i].id,
                        getAddress(res.data[i])
                    )
                )
            }
        } else {
            // With no data, the empty-state text replaces the list, but an adapter is still set
            // below with the empty list.
            emptyList.visibility = View.VISIBLE
            listView.visibility = View.GONE
        }

        // When the fragment has no context, the adapter is null and the list is given null.
        val adapter = context?.let { ManagePlaceAdapter(it, notiList, this) }
        listView.setAdapter(adapter)
        dismissLoading()
    }

    fun onDeleteFavoriteCompleted(res: FavoriteDataResponse) {

        // Only result code 20000 counts as success and triggers a refetch. The toast shows the
        // server's description in every case.
        if(res.resultCode != null && res.resultCode == 20000) {

            managePlaceViewModel.findFavorite()
        }
        dismissLoading()

        showToast(res.resultDescription)
    }

    /**
     * The adapter holds this fragment as its AdapterOnClick, and the item it passes must be a
     * NotiItemList or the cast throws. The loading state started here is cleared in
     * onDeleteFavoriteCompleted.
     */
    override fun onClick(item: Any) {
        val notiItem = item as NotiItemList
        showLoading()
        managePlaceViewModel.deleteFavorite(notiItem.notiDeviceId.toString())
    }

    fun removeItem(notiItemList: NotiItemList) {

    }

    /**
     * Joins the non-empty tumbol, amphur and province with ", " and skips missing parts. For
     * example, tumbol "A", no amphur and province "C" give "A, C", and all three empty give "".
     */
    private fun getAddress(mData: Datum): String {
        var addr = ""
        if (mData.tumbol != null && mData.tumbol.length > 0) {
            addr = addr + mData.tumbol
        }
        if (mData.amphur != null && mData.amphur.length > 0) {
            if (addr != null && addr.length > 0) {
                addr = "$addr, "
            }
            addr = addr + mData.amphur
        }
        if (mData.province != null && mData.province.length > 0) {
            if (addr != null && addr.length > 0) {
                addr = "$addr, "
            }
            addr = addr + mData.province
        }
        return addr
    }
    companion object {
        fun newInstance(): ManagePlaceFragment = ManagePlaceFragment()
    }

}
