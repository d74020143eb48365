/*
 * Shows a searchable list of devices that the user can pick to add as a favorite place. Setup asks
 * the view model for all devices, and onfindAllDeviceCompleted turns them into placeList and
 * renders it. A search narrows placeList into renderList, which both the adapter and the click
 * handler use. Tapping a row sends addFavorite for that row's device id. A successful result
 * returns to ManagePlaceFragment with a toast, and any other result shows an alert.
 */
package th.co.pelnovia.depaairquality.ui.fragment.notifications

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.adapter.AddPlaceAdapter
import th.co.pelnovia.depaairquality.baseui.BaseFragment
import th.co.pelnovia.depaairquality.customView.ClearEditText
import th.co.pelnovia.depaairquality.model.PlaceItemList
import th.co.pelnovia.depaairquality.vo.favorite.FavoriteDataResponse
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

class AddPlaceFragment : BaseFragment() {

    private lateinit var viewModel: AddPlaceViewModel
    var listView : ListView? = null
    /**
     * Holds every place built from the last device response. Filtering always reads this full list
     * rather than renderList, so a new search starts from all rows.
     */
    var placeList:List<PlaceItemList> = listOf()
    /**
     * Holds the rows the adapter currently shows. Item clicks look up positions here, so it must
     * stay the same list that was passed to the adapter.
     */
    var renderList:List<PlaceItemList> = listOf()
    var searchText: ClearEditText? = null
    var titleLeft: TextView? = null

    companion object {
        fun newInstance(): AddPlaceFragment {
            return AddPlaceFragment()
        }
    }

    override fun getLayout(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_addplace
    }

    override fun initView(view: View) {
        val title = view.findViewById<TextView>(R.id.main_title_center)
        listView = view.findViewById(R.id.list_place)
        searchText = view.findViewById(R.id.search_text)
        title.visibility = View.GONE

        titleLeft = view.findViewById(R.id.main_title_left)
        titleLeft!!.text = getString(R.string.title_add_place)
        titleLeft!!.visibility = View.VISIBLE
        titleLeft!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_left_black_24dp,0,0,0)
        titleLeft!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                loadFragment(ManagePlaceFragment())
            }
        })

        // The position indexes renderList, not placeList, so a click after filtering picks the
        // visible row's device.
        listView!!.setOnItemClickListener { viewGroup ,view,position,id ->

            val item: PlaceItemList = renderList!![position]
            viewModel.addFavorite(item.deviceId)
        }

        // Filtering runs only on an editor action, not on each keystroke. Returning true marks the
        // action as handled.
        searchText!!.setOnEditorActionListener { view, actionId, event ->
            val text = searchText!!.text.toString()
            println(text)
            filterAndRender(text)
            true
        }
    }

    override fun initData() {
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AddPlaceViewModel::class.java)
        // Each response arrives through LiveData, so the handlers run on the main thread and only
        // while the fragment is active.
        viewModel.iotDataResponse.observe(this, Observer<IotDataResponse> { res -> onfindAllDeviceCompleted(res) })
        viewModel.favoriteDataResponse.observe(this, Observer<FavoriteDataResponse> { res -> onAddFavoriteCompeted(res) })
        viewModel.iotDataApi()
    }

    fun onfindAllDeviceCompleted(res: IotDataResponse) {

        // With null or empty data, placeList keeps its previous contents and is rendered as is.
        if(res.data != null && res.data.size > 0) {

            placeList = ArrayList()
            var siteName:String?
            var deviceId:String?

            for(id in 0..res.data.size-1){
                // Address is "tumbol, amphur, province" built from the non-empty parts
                var address = ""
                if (res.data == null || res.data.size == 0) {

                } else {
                    if (res.data!![id].tumbol != null && res.data!![id].tumbol!!.length > 0) {
                        address += res.data!![id].tumbol
                    }
                    if (res.data!![id].amphur != null && res.data!![id].amphur!!.length > 0) {
                        // A separator is added only when something precedes it. For example,
                        // tumbol "A", an empty amphur and province "C" give "A, C".
                        address += if (address.length > 0) {
                            ", " + res.data!![id].amphur
                        } else {
                            res.data!![id].amphur
                        }
                    }
                    if (res.data!![id].province != null && res.data!![id].province!!.length > 0) {
                        address += if (address.length > 0) {
                            ", " + res.data!![id].province
                        } else {
                            res.data!![id].province
                        }
                    }
                }

                siteName = res.data!![id].siteName
                deviceId = res.data!![id].id
                (placeList as ArrayList).add(PlaceItemList(siteName!!,address,deviceId!!))
            }

        }

        // Resetting renderList to the full list discards any active filter.
        renderList = placeList
        // No adapter is set while the fragment has no context.
        listView!!.adapter = if(context!=null) AddPlaceAdapter(context!!,renderList) else null
    }

    fun filterAndRender(filterText:String) {

        // When placeList is empty, renderList is left unchanged before re-rendering.
        if(placeList.size > 0) {
            renderList = ArrayList()
            var siteName:String?
            var address:String?
            for(id in 0..placeList.size-1){

                if(placeList == null || placeList.size == 0) {
                }else{

                    siteName = placeList!![id].name
                    address = placeList!![id].address

                    // This is a case-sensitive substring test on name or address, so "Bang"
                    // matches "Bang Rak" but not "bangkok". Empty text matches every row, because
                    // indexOf of an empty string is 0.
                    if(siteName.indexOf(filterText)!= -1 || address.indexOf(filterText)!= -1) {
                        (renderList as ArrayList).add(placeList!![id])
                    }
                }
            }
        }
        listView!!.adapter = if(context!=null) AddPlaceAdapter(context!!,renderList) else null
    }

    fun onAddFavoriteCompeted(res: FavoriteDataResponse) {

        // Only resultCode 20000 counts as success. Anything else, including a null code, shows an
        // alert with the response description.
        if(res.resultCode != null && res.resultCode == 20000) {
            loadFragment(ManagePlaceFragment())
            showToast(res.resultDescription!!)
        }else {
            showAlert("ไม่สามารถเพิ่มสถานที่ได้",res.resultDescription!!)
        }
    }
}
