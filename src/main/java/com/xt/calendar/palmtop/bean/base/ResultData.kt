/*
 * Success carries data, and Error carries the caught exception.
 */
package com.xt.calendar.palmtop.bean.base

sealed class ResultData<out T> {
    class Success<out T>(val data: T) : ResultData<T>()
    class Error(val exception: Exception) : ResultData<Nothing>()
}
