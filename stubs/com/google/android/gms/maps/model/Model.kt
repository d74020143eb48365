// Stand-in for Google Maps' model classes (com.google.android.gms.maps.model), kept as plain
// values by the stand-in map. Only the members the app calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap

/**
 * Unlike Google Maps' LatLng, which clamps latitude to -90..90 and wraps longitude into -180..180,
 * this stub stores both values as given.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class BitmapDescriptor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}

class MarkerOptions {
    var position: LatLng? = null
    var title: String? = null
    var icon: BitmapDescriptor? = null

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
}

class Marker(val map: GoogleMap, val position: LatLng?, val title: String?, private var icon: BitmapDescriptor?) {
    fun getIcon() = icon

    fun setIcon(icon: BitmapDescriptor?) {
        this.icon = icon
    }
}

class CameraPosition(val target: LatLng, val zoom: Float, val bearing: Float, val tilt: Float) {

    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        private var bearing = 0f
        private var tilt = 0f

        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun build() = CameraPosition(target, zoom, bearing, tilt)
    }
}
