// Stand-in for fused location (com.google.android.gms.location), which needs Google Play
// services: the last location is the Android LocationManager's last known one (under Robolectric,
// its location shadow is the device). Only the members the app calls.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(private val context: Context) {

    /** A completed task holding the device's last known location, or null when it has none. */
    val lastLocation: Task<Location>
        get() {
            val manager = context.getSystemService(LocationManager::class.java)
            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
        }
}
