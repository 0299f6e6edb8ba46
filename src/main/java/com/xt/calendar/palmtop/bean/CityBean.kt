package com.xt.calendar.palmtop.bean

/** A located place; state 1 = located, 0 = no fix or no address. */
class CityBean(
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var state: Int = 0
)
