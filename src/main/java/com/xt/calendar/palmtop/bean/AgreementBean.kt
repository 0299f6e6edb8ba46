/*
 * Entry of the protocol/list response: a type number and its URL.
 */
package com.xt.calendar.palmtop.bean

class AgreementBean(val protocolType: Int = 0, val protocolUrl: String? = null)
