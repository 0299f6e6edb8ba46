/*
 * One hour of weather, with temperature as a Double and wind values as strings.
 */
package com.xt.calendar.palmtop.bean.weather

class Weather24HBean {
    var time: String? = null
    var tem: Double = 0.0
    var weather: String? = null
    var windLevel: String? = null
    var windDirection: String? = null
    var weatherIcon: Int = 0
    var type: Int = 0
}
