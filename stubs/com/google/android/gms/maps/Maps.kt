// Stand-in for Google Maps (com.google.android.gms.maps), a renderer backed by Google Play
// services, which no host here has. It draws nothing: the map keeps its markers, camera, map type
// and marker-click listener. Only the members the app calls.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class SupportMapFragment : Fragment() {

    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    /** Hands the map over on the main thread, after the caller returns. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

class GoogleMap {

    val markers = ArrayList<Marker>()
    var mapType = 0
    var cameraPosition: CameraPosition? = null
        private set
    private var markerClickListener: OnMarkerClickListener? = null

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options.position, options.title, options.icon)
        markers.add(marker)
        return marker
    }

    fun clear() {
        markers.clear()
    }

    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        cameraPosition = update.position
        callback?.onFinish()
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    /** What a tap on a marker does. */
    fun onMarkerTapped(marker: Marker): Boolean = markerClickListener?.onMarkerClick(marker) ?: false

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker?): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}

class CameraUpdate(val position: CameraPosition)

object CameraUpdateFactory {
    fun newCameraPosition(position: CameraPosition) = CameraUpdate(position)
}
