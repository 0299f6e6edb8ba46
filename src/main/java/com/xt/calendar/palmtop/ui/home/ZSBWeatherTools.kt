package com.xt.calendar.palmtop.ui.home

import com.xt.calendar.palmtop.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ZSBWeatherTools {

    private val windNames = mapOf(
        "N" to "北风", "NNE" to "北东北风", "NE" to "东北风", "ENE" to "东东北风",
        "E" to "东风", "ESE" to "东东南风", "SE" to "东南风", "SSE" to "南东南风",
        "S" to "南风", "SSW" to "南西南风", "SW" to "西南风", "WSW" to "西西南风",
        "W" to "西风", "WNW" to "西西北风", "NW" to "西北风", "NNW" to "北西北风",
        "C" to "静风", "CALM" to "静风"
    )

    /** Moji wind direction abbreviation (e.g. "NE") to its Chinese name; other values pass through. */
    @JvmStatic
    fun getWindDir(dir: String): String = windNames[dir.trim().uppercase(Locale.ROOT)] ?: dir

    /** Whether the time of day of [time] lies between those of [sunRise] (inclusive) and [sunSet]. */
    @JvmStatic
    fun isDay(sunRise: String?, sunSet: String?, time: String?, pattern: String): Boolean {
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        fun minuteOfDay(s: String?): Int {
            val c = Calendar.getInstance()
            c.time = format.parse(s!!)!!
            return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
        }
        val now = minuteOfDay(time)
        return now >= minuteOfDay(sunRise) && now < minuteOfDay(sunSet)
    }

    /** Moji icon code to a weather picture; 30+ codes are the night variants. */
    @JvmStatic
    fun getMojiWeatherIcon(code: Int): Int = when (code) {
        0 -> R.drawable.ic_weather_sunny
        30 -> R.drawable.ic_weather_sunny_night
        1 -> R.drawable.ic_weather_cloudy
        31 -> R.drawable.ic_weather_cloudy_night
        2 -> R.drawable.ic_weather_overcast
        3, 7, 8, 9, 10, 11, 12, 19, 21, 22, 23, 24, 25, 33 -> R.drawable.ic_weather_rain
        4, 5 -> R.drawable.ic_weather_thunder
        6 -> R.drawable.ic_weather_sleet
        13, 14, 15, 16, 17, 26, 27, 28, 34 -> R.drawable.ic_weather_snow
        18, 32, 45, 46 -> R.drawable.ic_weather_fog
        20, 29, 35, 36 -> R.drawable.ic_weather_dust
        else -> R.drawable.ic_weather_unknown
    }
}
