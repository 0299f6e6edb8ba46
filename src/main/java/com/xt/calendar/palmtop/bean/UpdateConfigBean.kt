/*
 * Data of the config/get response: a configuration string and a status.
 */
package com.xt.calendar.palmtop.bean

class UpdateConfigBean(val configValue: String? = null, val status: Int = 0)
