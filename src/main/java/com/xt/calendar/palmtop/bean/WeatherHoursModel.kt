/*
 * Hourly weather values, with an optional android.graphics.Point for the temperature.
 */
package com.xt.calendar.palmtop.bean

import android.graphics.Point

class WeatherHoursModel {
    var weather: String? = null
    var icon: Int = 0
    var temperature: Int = 0
    var tempStamp: String? = null
    var windLevel: Int = 0
    var tempPoint: Point? = null
}
