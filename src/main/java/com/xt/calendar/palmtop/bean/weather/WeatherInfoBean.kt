/*
 * Data of the weather/info response: a provider name and optional MojiData. MojiData holds the
 * hourly entries and the sunrise and sunset times. Every leaf field is a nullable string, so
 * numbers arrive unparsed.
 */
package com.xt.calendar.palmtop.bean.weather

class WeatherInfoBean(val weatherProvider: String? = null, val mojiData: MojiData? = null)

class MojiData(val hourly: List<MojiHourly>? = null, val condition: MojiCondition? = null)

class MojiHourly(
    val hour: String? = null,
    val temp: String? = null,
    val condition: String? = null,
    val windlevel: String? = null,
    val windDir: String? = null,
    val updatetime: String? = null,
    val iconDay: String? = null,
    val iconNight: String? = null
)

class MojiCondition(val sunRise: String? = null, val sunSet: String? = null)
