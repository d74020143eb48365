/*
 * Shows air-quality monitoring sites as PM2.5-coloured markers on a Google Map, with a details
 * panel for the tapped site and a button that adds it to or removes it from favourites. Data flows
 * from MapViewModel's LiveData into addMarker, which redraws every marker and moves the camera.
 * Later taps and searches reuse the stored fullData snapshot. A search highlights matching sites
 * by passing their ids as the filter list. A marker tap fills the panel through changeStatus,
 * swaps the marker icons, and asks the view model for favourites. The favourite button's state and
 * the favourite count come back through onFindFavoriteCompleted and onAddAndDeletePlanceCompleted.
 */
package th.co.pelnovia.depaairquality.ui.fragment.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.adapter.MapPlaceAdapter
import th.co.pelnovia.depaairquality.baseui.BaseFragment
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.customView.ClearEditText
import th.co.pelnovia.depaairquality.vo.favorite.FavoriteDataResponse
import th.co.pelnovia.depaairquality.vo.iotdata.Datum
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

/**
 * Registered as the map's marker click listener inside addMarker, the first time a non-empty data
 * list is drawn.
 */
class MapFragment : BaseFragment(), GoogleMap.OnMarkerClickListener {

    private lateinit var viewModel: MapViewModel
    /**
     * Holds the full site list once the first non-empty list reaches addMarker; search and marker
     * taps both read from it.
     */
    var fullData: IotDataResponse ? = null
    /**
     * Rebuilt by each search as a copy of fullData's sites, so the redraw always covers every
     * site, not just the matches.
     */
    lateinit var currentData: ArrayList<Datum>
    /**
     * Ids of sites whose name matched the last search; addMarker and resetMaker give these sites
     * the "_search" marker drawables.
     */
    var filterItemId: ArrayList<String> ? = null

    lateinit var mapView: RelativeLayout
    lateinit var recylerView: RecyclerView
    var map: SupportMapFragment ? = null
    /**
     * Set from the getMapAsync callback, so it stays null until the map has been delivered once.
     */
    var mMap: GoogleMap ? = null
    var adapter: Void? = null

    lateinit var myInflater: LayoutInflater
    lateinit var markerView: View

    /**
     * True only until the first addMarker callback, which centres the camera on the coordinates
     * stored in SPUtils rather than on any site.
     */
    var isInitView: Boolean = true
    /**
     * Gates the location-permission alert; it is cleared only when the alert is shown, so while
     * permission is granted the check repeats on every addMarker call.
     */
    var isFirstInital: Boolean = true
    var mdata: List<Datum> = emptyList()
    lateinit var statusDesc: TextView
    lateinit var statusValue: TextView
    lateinit var statusIcon: ImageView
    lateinit var placeHeader: TextView
    lateinit var placeDesc: TextView
    lateinit var mapug: TextView
    lateinit var contentDesc: LinearLayout
    lateinit var addPlace: TextView
    /**
     * Number of favourites from the last findFavorite result; the add button refuses once it
     * reaches 10.
     */
    var favoriteSize:Int = 0
    /**
     * Whether the selected site is already a favourite; it decides if the button deletes or adds.
     */
    var isFavorite: Boolean = false
    var favoriteListData: IotDataResponse ? = null
    lateinit var searchBar: ClearEditText

    override fun getLayout(savedInstanceState: Bundle?): Int = R.layout.fragment_map

    /**
     * Binds the views, starts the site data request and wires the search bar and favourite button.
     * The response is handled by the observers set up in initData.
     */
    override fun initView(view: View) {
        showLoading()
        viewModel = ViewModelProviders.of(this).get(MapViewModel::class.java)
        viewModel.iotDataApi()
        val headerText : TextView = view.findViewById(R.id.main_title_center)
        map = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        statusDesc = view.findViewById(R.id.map_status_desc)
        statusValue = view.findViewById(R.id.map_value)
        statusIcon = view.findViewById(R.id.map_status_icon)
        placeHeader = view.findViewById(R.id.map_place_header)
        placeDesc = view.findViewById(R.id.map_place_desc)
        mapug = view.findViewById(R.id.map_ug)
        contentDesc = view.findViewById(R.id.map_content_desc)
        searchBar = view.findViewById(R.id.map_search_text)
        addPlace = view.findViewById(R.id.map_add_place)

        mapView = view.findViewById(R.id.map_view)
        recylerView = view.findViewById(R.id.recycle_view)
        // Used to inflate a fresh marker_map view for every marker icon that IconGenerator builds.
        myInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        headerText.text = getString(R.string.title_map)

        // Any focus change, gained or lost, swaps the map for the result list and hides the
        // details panel.
        searchBar.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            mapView.visibility = View.GONE
            recylerView.visibility = View.VISIBLE
            contentDesc.visibility = View.GONE
        }

        // The list gets its adapter only in addMarker, when an unfiltered, non-empty data list is
        // drawn.
        val layoutManager = LinearLayoutManager(AppConstant.applicationContext)
        recylerView.layoutManager = layoutManager
        var dividerItemDeccoration = DividerItemDecoration(recylerView.context, layoutManager.orientation)
        recylerView.addItemDecoration(dividerItemDeccoration)

        searchBar.addTextChangedListener (object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Typing shows the list over the map, and clearing the text brings the map back.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 0) {
                    recylerView.visibility = View.VISIBLE
                    mapView.visibility = View.GONE
                } else {
                    recylerView.visibility = View.GONE
                    mapView.visibility = View.VISIBLE
                }
            }
        })

        // Runs a search against fullData and redraws all markers, with matching sites highlighted.
        // filterItemId is replaced before the branch, so each search starts from an empty match
        // list.
        searchBar.setOnEditorActionListener(TextView.OnEditorActionListener { textView, keyCode, event ->
            filterItemId = ArrayList()
            // A hardware Enter key takes this branch. IME actions usually pass a null event, so
            // they fall into the else branch, which does the same work.
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER ) {
                val value = searchBar.text.toString()
                if (fullData != null) {
                    currentData = ArrayList<Datum>()
                    for (i in 0..(fullData!!.data.size - 1)){
                        // The String.contains match is case-sensitive. An empty query matches
                        // every site name, so every marker gets the search style.
                        if (fullData!!.data[i].siteName.contains(value)) {
                            filterItemId!!.add(fullData!!.data[i].id)
                        }
                        // Each site is added whether it matched or not; only filterItemId records
                        // the matches.
                        currentData.add(fullData!!.data[i])
                    }
                }
                // Clearing focus fires the focus listener, which shows the list again. The
                // visibility lines after it must run afterwards to bring the map back.
                searchBar.clearFocus()
                mapView.visibility = View.VISIBLE
                recylerView.visibility = View.GONE
                // Needs currentData to have been built, which happens only when fullData is
                // non-null.
                addMarker(currentData, filterItemId!!)
                hideKeyboard(view)

            } else {
                // Same search as the Enter branch, applied to any other editor action.
                val value = searchBar.text.toString()
                if (fullData != null) {
                    currentData = ArrayList<Datum>()
                    for (i in 0..(fullData!!.data.size - 1)) {
                        if (fullData!!.data[i].siteName.contains(value)) {
                            filterItemId!!.add(fullData!!.data[i].id)
                        }
                        currentData.add(fullData!!.data[i])
                    }
                }
                searchBar.clearFocus()
                mapView.visibility = View.VISIBLE
                recylerView.visibility = View.GONE
                addMarker(currentData, filterItemId!!)
                hideKeyboard(view)
            }
            true
        })

        // Toggles the selected site's favourite state through the view model. The result arrives
        // in onAddAndDeletePlanceCompleted, which dismisses the loading indicator. selectData must
        // already be set by a marker tap.
        addPlace.setOnClickListener(View.OnClickListener {
            showLoading()
            if (isFavorite) {
                viewModel.deleteFavorite(selectData.id)
            } else {
                // With 9 favourites the add request is sent. With 10 or more, the loading
                // indicator is closed and the maximum alert is shown instead.
                if (favoriteSize < 10) {
                    viewModel.addFavorite(selectData.id)
                } else {
                    dismissLoading()
                    showMaxumumAlert()
                }
            }
        })
    }

    /**
     * ViewModelProviders.of(this) returns the same fragment-scoped instance on every call, so the
     * repeated lookups here and in initView and initData share one view model.
     */
    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MapViewModel::class.java)
    }

    /**
     * Connects the three LiveData streams: site data to addMarker, the favourites list to
     * onFindFavoriteCompleted, and add/delete results to onAddAndDeletePlanceCompleted.
     */
    override fun initData() {
        viewModel = ViewModelProviders.of(this).get(MapViewModel::class.java)
        viewModel.iotDataResponse.observe(this, Observer  {
            // An empty filter list draws every site with the normal marker style.
            addMarker(it.data, arrayListOf<String>())
        })
        viewModel.myFavoriteRespose.observe(this, Observer  {
            onFindFavoriteCompleted(it)
        })
        viewModel.favoriteDataResponse.observe(this, Observer  {
            onAddAndDeletePlanceCompleted(it)
        })
    }

    /**
     * Redraws the map for data and highlights the ids in fileterList. The camera target depends on
     * state: the stored coordinates on the first call, then the first matching site, else the
     * first site, else the stored coordinates again.
     */
    fun addMarker(data: List<Datum>, fileterList: ArrayList<String>) {
        // The work runs in the async callback, once the map is ready, so everything below happens
        // after this method returns.
        map!!.getMapAsync(object : OnMapReadyCallback{
            override fun onMapReady(googleMap: GoogleMap?) {
                var lat: Double ?= null
                var lng: Double ?= null
                mMap = googleMap!!
                mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                // Clearing removes every marker, so each call rebuilds the full set from data.
                mMap!!.clear()
                if (isInitView) {
                    isInitView = false
                    lat = SPUtils.getInstance(AppConstant.applicationContext).getString("key_lat")!!.toDouble()
                    lng = SPUtils.getInstance(AppConstant.applicationContext).getString("key_long")!!.toDouble()
                } else {
                    // If the search matched sites with ids [B, D] in data [A, B, C, D], the camera
                    // starts on A and then moves to B, the first site in data order that is in the
                    // list. With no hit in data, it stays on A.
                    if (fileterList.size > 0) {
                        lat = data[0].latitude.toDouble()
                        lng = data[0].longitude.toDouble()
                        for (i in 0..(data.size - 1)) {
                            if (fileterList.contains(data[i].id)) {
                                lat = data[i].latitude.toDouble()
                                lng = data[i].longitude.toDouble()
                                break
                            }
                        }
                    } else {
                        // Only this path, unfiltered with data present, refreshes the list
                        // adapter.
                        if (data.size > 0) {
                            recylerView.adapter = context?.let { MapPlaceAdapter(it, data) }
                            lat = data[0].latitude.toDouble()
                            lng = data[0].longitude.toDouble()
                        } else {
                            // With no data, the stored coordinates are read only if "key_lat"
                            // exists; otherwise lat and lng stay null.
                            if (SPUtils.getInstance(AppConstant.applicationContext).getString("key_lat") != null) {
                                lat = SPUtils.getInstance(AppConstant.applicationContext).getString("key_lat")!!.toDouble()
                                lng = SPUtils.getInstance(AppConstant.applicationContext).getString("key_long")!!.toDouble()
                            }
                        }
                    }
                }
                // Tilted camera at zoom 10, animated over 1500 ms.
                val cameraPosition = CameraPosition.Builder()
                    .target(LatLng(lat!!, lng!!))
                    .zoom(10f)
                    .bearing(0f)
                    .tilt(45f)
                    .build()
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
                mMap!!.animateCamera(cameraUpdate, 1500, null)

                if (data.size > 0) {
                    // fullData is set only once. Later calls, including searches with a rebuilt
                    // list, leave it and the click listener as they are.
                    if (fullData == null) {
                        mMap!!.setOnMarkerClickListener(this@MapFragment)
                        fullData = IotDataResponse()
                        fullData!!.data = data
                    }
                    // One IconGenerator per marker, with a background picked by the PM2.5 band and
                    // the "_search" variant for filtered ids.
                    for (i in 0..(data.size - 1)) {
                        val item = data[i]
                        val iconFactory = IconGenerator(context)
                        iconFactory.setColor(Color.GREEN)
                        var d: Drawable ?= null
                        // Bands are inclusive on the upper edge: ≤25 → 1, ≤37 → 2, ≤50 → 3, ≤90 →
                        // 4, above 90 → 5. For example, 37.0 falls in band 2 and 37.1 in band 3.
                        if (fileterList.contains(item.id)) {
                            if (java.lang.Double.compare(item.result.pm25, 25.0) <= 0) {
                                d = context!!.getDrawable(R.drawable.circle_marker1_search)
                            } else if (java.lang.Double.compare(item.result.pm25, 37.0) <= 0) {
                                d = context!!.getDrawable(R.drawable.circle_marker2_search)
                            } else if (java.lang.Double.compare(
                                    item.result.pm25,
                                    50.0
                                ) <= 0
                            ) {
                                d = context!!.getDrawable(R.drawable.circle_marker3_search)
                            } else if (java.lang.Double.compare(
                                    item.result.pm25,
                                    90.0
                                ) <= 0
                            ) {
                                d = context!!.getDrawable(R.drawable.circle_marker4_search)
                            } else if (java.lang.Double.compare(item.result.pm25, 90.0) > 0) {
                                d = context!!.getDrawable(R.drawable.circle_marker5_search)
                            }
                        } else {
                            if (java.lang.Double.compare(item.result.pm25, 25.0) <= 0) {
                                d = context!!.getDrawable(R.drawable.circle_marker1)
                            } else if (java.lang.Double.compare(item.result.pm25, 37.0) <= 0) {
                                d = context!!.getDrawable(R.drawable.circle_marker2)
                            } else if (java.lang.Double.compare(
                                    item.result.pm25,
                                    50.0
                                ) <= 0
                            ) {
                                d = context!!.getDrawable(R.drawable.circle_marker3)
                            } else if (java.lang.Double.compare(
                                    item.result.pm25,
                                    90.0
                                ) <= 0
                            ) {
                                d = context!!.getDrawable(R.drawable.circle_marker4)
                            } else if (java.lang.Double.compare(item.result.pm25, 90.0) > 0) {
                                d = context!!.getDrawable(R.drawable.circle_marker5)
                            }
                        }
                        iconFactory.setBackground(d)

                        // A new content view per icon, and markerView keeps only the last one
                        // inflated.
                        markerView = myInflater.inflate(R.layout.marker_map, null, false)
                        iconFactory.setContentView(markerView)
                        // PM2.5 value cut to one decimal place
                        var str = item.result.pm25.toString().substring(0, item.result.pm25.toString().indexOf(".") + 2)
                        // A PM2.5 of 42.37 gives "42.37"; the dot is at index 2, so substring(0,
                        // 4) yields "42.3". This truncates and does not round.
                        val icon = iconFactory.makeIcon(str)
                        // The site name becomes the marker title, and onMarkerClick uses that
                        // title to find the site again.
                        val markerOptions = MarkerOptions()
                            .position(LatLng(item.latitude!!.toDouble(), item.longitude!!.toDouble()))
                            .title(item.siteName)
                            .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        mMap!!.addMarker(markerOptions)
                    }
                }
            }
        })
        // Runs right after the map request, not after the markers are drawn in the callback.
        dismissLoading()

        // Shows the GPS alert when either location permission is missing, then stops further
        // checks.
        if (isFirstInital) {
            if (!checkPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )) {
                isFirstInital = false
                showAlert(resources.getString(R.string.gps_dialog_subject),
                    resources.getString(R.string.gps_dialog_detail),
                    "Show"
                )
            }
        }
    }

    /**
     * The site last shown in the details panel; set by changeStatus and read by the favourite
     * button and onFindFavoriteCompleted.
     */
    lateinit var selectData : Datum
    /**
     * The last tapped marker and its site, used by resetMaker to restore that marker's normal icon
     * on the next tap.
     */
    var makerLastSelecter : Marker ? = null
    var dataLastSelecter : Datum ? = null
    /**
     * Fills the details panel for res.data[index]: name, joined location, truncated PM2.5 text,
     * and a level description, icon and colour picked by the same bands as the markers. With an
     * empty list the panel is made visible but left unchanged.
     */
    fun changeStatus(res: IotDataResponse, index: Int) {
        contentDesc.visibility = View.VISIBLE
        if (res != null && res.data != null && res.data.size != 0) {
            val item = res.data[index]
            selectData = res.data[index]
            placeHeader.text = item.siteName
            var location = ""
            // Joins the non-empty parts with ", ". An empty tumbol with amphur "X" and province
            // "Y" gives "X, Y", with no leading comma.
            if (item.tumbol != null && item.tumbol.length > 0) {
                location += item.tumbol
            }
            if (item.amphur != null && item.amphur.length > 0) {
                if (location != null && location.length > 0) {
                    location += ", "
                }
                location += item.amphur
            }
            if (item.province != null && item.province.length > 0) {
                if (location != null && location.length > 0) {
                    location += ", "
                }
                location += item.province
            }
            placeDesc.text = location
            var str = item.result.pm25.toString().substring(0, item.result.pm25.toString().indexOf(".") + 2)
            statusValue.text = str
            mapug.setTextColor(Color.BLACK)
            // Nested compares walk up the bands. For 42.37: compared with 25 gives 1, with 37
            // gives 1, and with 50 gives -1, so it shows level 3 in primary_dodge_yellow. Values
            // equal to a bound stay in the lower level, as 25.0 → level 1.
            when (java.lang.Double.compare(item.result.pm25, 25.0)) {
                -1 -> {
                    statusDesc.setText(R.string.text_desc_level_1)
                    statusIcon.setImageResource(R.mipmap.mask_level_1)
                    statusDesc.setTextColor(context!!.getColor(R.color.primary_sky))
                    statusValue.setTextColor(context!!.getColor(R.color.primary_sky))
                }
                0 -> {
                    statusDesc.setText(R.string.text_desc_level_1)
                    statusIcon.setImageResource(R.mipmap.mask_level_1)
                    statusDesc.setTextColor(context!!.getColor(R.color.primary_sky))
                    statusValue.setTextColor(context!!.getColor(R.color.primary_sky))
                }
                1 -> {
                    when (java.lang.Double.compare(item.result.pm25, 37.0)) {
                        -1 -> {
                            statusDesc.setText(R.string.text_desc_level_2)
                            statusIcon.setImageResource(R.mipmap.mask_level_2)
                            statusDesc.setTextColor(context!!.getColor(R.color.primary_green))
                            statusValue.setTextColor(context!!.getColor(R.color.primary_green))
                        }
                        0 -> {
                            statusDesc.setText(R.string.text_desc_level_2)
                            statusIcon.setImageResource(R.mipmap.mask_level_2)
                            statusDesc.setTextColor(context!!.getColor(R.color.primary_green))
                            statusValue.setTextColor(context!!.getColor(R.color.primary_green))
                        }
                        1 -> {
                            when (java.lang.Double.compare(item.result.pm25, 50.0)) {
                                -1 -> {
                                    statusDesc.setText(R.string.text_desc_level_3)
                                    statusIcon.setImageResource(R.mipmap.mask_level_3)
                                    statusDesc.setTextColor(context!!.getColor(R.color.primary_dodge_yellow))
                                    statusValue.setTextColor(context!!.getColor(R.color.primary_dodge_yellow))
                                }
                                0 -> {
                                    statusDesc.setText(R.string.text_desc_level_3)
                                    statusIcon.setImageResource(R.mipmap.mask_level_3)
                                    statusDesc.setTextColor(context!!.getColor(R.color.primary_dodge_yellow))
                                    statusValue.setTextColor(context!!.getColor(R.color.primary_dodge_yellow))
                                }
                                1 -> {
                                    when (java.lang.Double.compare(item.result.pm25, 90.0)) {
                                        -1 -> {
                                            statusDesc.setText(R.string.text_desc_level_4)
                                            statusIcon.setImageResource(R.mipmap.mask_level_4)
                                            statusDesc.setTextColor(context!!.getColor(R.color.primary_orange))
                                            statusValue.setTextColor(context!!.getColor(R.color.primary_orange))
                                        }
                                        0 -> {
                                            statusDesc.setText(R.string.text_desc_level_4)
                                            statusIcon.setImageResource(R.mipmap.mask_level_4)
                                            statusDesc.setTextColor(context!!.getColor(R.color.primary_orange))
                                            statusValue.setTextColor(context!!.getColor(R.color.primary_orange))
                                        }
                                        1 -> {
                                            when (java.lang.Double.compare(item.result.pm25, 90.0)) {
                                                -1 -> {
                                                }
                                                0 -> {
                                                }
                                                1 -> {
                                                    statusDesc.setText(R.string.text_desc_level_5)
                                                    statusIcon.setImageResource(R.mipmap.mask_level_5)
                                                    statusDesc.setTextColor(context!!.getColor(R.color.primary_red))
                                                    statusValue.setTextColor(context!!.getColor(R.color.primary_red))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the tapped site by marker title, fills the panel, restores the previous selection's
     * icon, gives this marker the "_selecter" icon, and requests favourites. The loading shown
     * here is dismissed by onFindFavoriteCompleted.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        showLoading()
        if (fullData != null && fullData!!.data.size > 0) {
            for (i in 0..(fullData!!.data.size - 1)) {
                val item = fullData!!.data[i]
                // Title equality against siteName picks the first site with that name.
                if (marker!!.title.equals(fullData!!.data[i].siteName)) {
                    changeStatus(fullData!!, i)
                    // Must run before dataLastSelecter and makerLastSelecter are overwritten
                    // below, because it reads the previous selection.
                    resetMaker()
                    val iconFactory = IconGenerator(context)
                    iconFactory.setColor(Color.GREEN)
                    var d: Drawable ?= null
                    if (java.lang.Double.compare(item.result.pm25, 25.0) <= 0) {
                        d = context!!.getDrawable(R.drawable.circle_marker1_selecter)
                    } else if (java.lang.Double.compare(item.result.pm25, 37.0) <= 0) {
                        d = context!!.getDrawable(R.drawable.circle_marker2_selecter)
                    } else if (java.lang.Double.compare(item.result.pm25, 50.0) <= 0) {
                        d = context!!.getDrawable(R.drawable.circle_marker3_selecter)
                    } else if (java.lang.Double.compare(item.result.pm25, 90.0) <= 0) {
                        d = context!!.getDrawable(R.drawable.circle_marker4_selecter)
                    } else if (java.lang.Double.compare(item.result.pm25, 90.0) > 0) {
                        d = context!!.getDrawable(R.drawable.circle_marker5_selecter)
                    }
                    iconFactory.setBackground(d)

                    markerView = myInflater.inflate(R.layout.marker_map, null, false)
                    iconFactory.setContentView(markerView)
                    var str = item.result.pm25.toString().substring(0, item.result.pm25.toString().indexOf(".") + 2)
                    val icon = iconFactory.makeIcon(str)
                    val ic = BitmapDescriptorFactory.fromBitmap(icon)
                    marker.setIcon(ic)

                    // The reply updates the favourite button for selectData, which changeStatus
                    // has just set.
                    viewModel.findFavorite()
                    dataLastSelecter = fullData!!.data[i]
                    makerLastSelecter = marker
                    break
                }
            }
        }
        // Returning true consumes the tap, so the map does not open its default info window or
        // move the camera.
        return true
    }

    /**
     * Rebuilds the icon of the previously tapped marker from its site's PM2.5. It uses the
     * "_search" drawables if that site is in the current filterItemId, and the normal drawables
     * otherwise. It does nothing before the first tap.
     */
    fun resetMaker() {
        if (dataLastSelecter != null) {
            val item = dataLastSelecter
            val iconFactory = IconGenerator(context)
            iconFactory.setColor(Color.GREEN)
            var d: Drawable ?= null
            if (filterItemId != null && filterItemId!!.size > 0 && filterItemId!!.contains(item!!.id)) {
                if (java.lang.Double.compare(item!!.result.pm25, 25.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker1_search)
                } else if (java.lang.Double.compare(item!!.result.pm25, 37.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker2_search)
                } else if (java.lang.Double.compare(item!!.result.pm25, 50.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker3_search)
                } else if (java.lang.Double.compare(item!!.result.pm25, 90.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker4_search)
                } else if (java.lang.Double.compare(item!!.result.pm25, 90.0) > 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker5_search)
                }
            } else {
                if (java.lang.Double.compare(item!!.result.pm25, 25.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker1)
                } else if (java.lang.Double.compare(item!!.result.pm25, 37.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker2)
                } else if (java.lang.Double.compare(item!!.result.pm25, 50.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker3)
                } else if (java.lang.Double.compare(item!!.result.pm25, 90.0) <= 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker4)
                } else if (java.lang.Double.compare(item!!.result.pm25, 90.0) > 0) {
                    d = context!!.getDrawable(R.drawable.circle_marker5)
                }
            }
            iconFactory.setBackground(d)

            markerView = myInflater.inflate(R.layout.marker_map, null, false)
            iconFactory.setContentView(markerView)
            // Any exception while building the text or setting the icon is swallowed, so the old
            // icon stays in place.
            try {
                var str = item!!.result.pm25.toString().substring(0, item!!.result.pm25.toString().indexOf(".") + 2)
                val icon = iconFactory.makeIcon(str)
                var ic = BitmapDescriptorFactory.fromBitmap(icon)
                makerLastSelecter!!.setIcon(ic)
            } catch (e:Exception) {
            }
        }
    }

    /**
     * Stores the favourite count and sets the button for selectData: "favourite" if its id is in
     * the list, "add" otherwise. With a null or empty list, the count drops to 0 and the button is
     * left as it was.
     */
    fun onFindFavoriteCompleted(res: IotDataResponse) {
        if (res.data != null && res.data.size > 0) {
            if (selectData != null) {
                favoriteSize = res.data.size
                var data = res.data
                // The button is reset to the add state first, so a site missing from the list
                // never keeps a previous site's favourite look.
                addPlace.setBackgroundResource(R.drawable.btn_yellow)
                addPlace.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp, 0,0,0)
                addPlace.text = getString(R.string.map_add_place)
                isFavorite = false
                for (i in 0..(data.size - 1)) {
                    if (data[i].id.equals(selectData.id)) {
                        addPlace.setBackgroundResource(R.drawable.btn_gray)
                        addPlace.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_black_24dp, 0,0,0)
                        addPlace.text = getString(R.string.map_favorite_place)
                        isFavorite = true
                        break
                    }
                }
            } else {
                favoriteSize = 0
            }
        } else {
            favoriteSize = 0
        }
        dismissLoading()
    }

    /**
     * Always shows the server's description. Only resultCode 20000 flips isFavorite and the
     * button; any other code leaves both unchanged. favoriteSize is not changed here; it is
     * refreshed only by the next findFavorite reply.
     */
    fun onAddAndDeletePlanceCompleted(res: FavoriteDataResponse) {
        showToast(res.resultDescription)
        if (res.resultCode != null && res.resultCode == 20000) {
            isFavorite = !isFavorite
            if (!isFavorite) {
                addPlace.setBackgroundResource(R.drawable.btn_yellow)
                addPlace.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp, 0,0,0)
                addPlace.text = getString(R.string.map_add_place)
            } else {
                addPlace.setBackgroundResource(R.drawable.btn_gray)
                addPlace.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_black_24dp, 0,0,0)
                addPlace.text = getString(R.string.map_favorite_place)
            }
        }
        dismissLoading()
    }

    /**
     * True only if every listed permission is granted in the application context; with no
     * arguments, all() on an empty list returns true.
     */
    private fun checkPermission(vararg perm:String) : Boolean {
        val havePermissions = perm.toList().all {
            ContextCompat.checkSelfPermission(AppConstant.applicationContext,
                it) == PackageManager.PERMISSION_GRANTED
        }
        if (!havePermissions) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Plain factory: no arguments are put into a Bundle.
         */
        fun newInstance() = MapFragment()
    }
}
