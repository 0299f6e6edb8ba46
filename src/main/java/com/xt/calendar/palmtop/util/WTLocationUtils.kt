/*
 * Finds the current place once per startLocation call and sends it to observers as a CityBean.
 * Call init first, then register observers, then call startLocation. If an enabled provider has a
 * cached fix, it is geocoded at once. If no provider is enabled, an empty CityBean is sent.
 * Otherwise one live fix is awaited for up to 15 s. Every result, empty or not, reaches city and
 * the observers through publish on the main thread.
 */
package com.xt.calendar.palmtop.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.xt.calendar.palmtop.bean.CityBean
import java.io.IOException
import java.util.Locale
import java.util.Observable
import java.util.Observer

/** Takes one location fix and publishes the place it names to its observers, on the main thread. */
class WTLocationUtils private constructor() : Observable() {

    private lateinit var context: Context
    /**
     * Holds the last published result; it is an empty CityBean until the first publish and is
     * written only inside publish's main-thread post.
     */
    var city = CityBean()
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun setObserver(o: Observer) = addObserver(o)

    @SuppressLint("MissingPermission")
    fun startLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
        // Among the enabled providers' cached fixes, the one with the latest timestamp wins,
        // however old it is.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        when {
            last != null -> geocode(last)
            providers.isEmpty() -> publish(CityBean())
            else -> {
                // No fix within FIX_TIMEOUT_MS counts as a failed location.
                val timeout = Handler(Looper.getMainLooper())
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        manager.removeUpdates(this)
                        timeout.removeCallbacksAndMessages(null)
                        geocode(location)
                    }
                }
                // Listens only on the first enabled provider, which is GPS when GPS is on and
                // network otherwise. There is no time or distance threshold, and callbacks arrive
                // on the main looper.
                manager.requestLocationUpdates(providers[0], 0L, 0f, listener, Looper.getMainLooper())
                // On timeout the listener is removed and an empty result is published. A fix that
                // arrives first cancels this task through removeCallbacksAndMessages on this
                // handler, which holds nothing else.
                timeout.postDelayed({ manager.removeUpdates(listener); publish(CityBean()) }, FIX_TIMEOUT_MS)
            }
        }
    }

    /**
     * Geocoding can block on the network, so it runs on a new thread. An IOException or an empty
     * answer yields an empty CityBean, and a null locality falls back to subAdminArea.
     */
    private fun geocode(location: Location) = Thread {
        val address = try {
            Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        publish(
            if (address == null) CityBean()
            else CityBean(address.adminArea, address.locality ?: address.subAdminArea, address.subLocality, 1)
        )
    }.start()

    private fun publish(result: CityBean) {
        Handler(Looper.getMainLooper()).post {
            city = result
            // setChanged must come first, or notifyObservers would skip every observer.
            setChanged()
            notifyObservers(result)
        }
    }

    companion object {
        private const val FIX_TIMEOUT_MS = 15_000L
        private val instance = WTLocationUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
