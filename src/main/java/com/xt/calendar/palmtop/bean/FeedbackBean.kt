/*
 * Body posted to feedback/add; every field is mutable and nullable.
 */
package com.xt.calendar.palmtop.bean

class FeedbackBean(
    var content: String? = null,
    var contact: String? = null,
    var appSource: String? = null,
    var channelName: String? = null
)
