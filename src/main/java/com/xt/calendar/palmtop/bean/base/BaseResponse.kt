/*
 * Common response envelope; AccountRequestTask treats code 200 as success.
 */
package com.xt.calendar.palmtop.bean.base

class BaseResponse<T>(val code: Int, val message: String?, val data: T?)
