/*
 * Body posted to config/get; configKey names the value requested.
 */
package com.xt.calendar.palmtop.bean

class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
