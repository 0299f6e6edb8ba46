/*
 * Holds one mutable time value as a string, nothing else.
 */
package com.xt.calendar.palmtop.ui.account

class ZSBClockBean(var time: String)
