/*
 * A joke item, and the xiaohua/text response that wraps its list inside result.
 */
package com.xt.calendar.palmtop.bean

class SmileBean(val content: String? = null, val addtime: String? = null, val url: String? = null)

class SmileListResult(val msg: String = "", val result: SmileResult = SmileResult())

class SmileResult(val list: MutableList<SmileBean>? = null)
