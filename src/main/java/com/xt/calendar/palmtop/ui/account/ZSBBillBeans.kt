/*
 * Plain holders for the bill list that is stored as JSON. Months hold days, days hold single
 * bills, and every amount is kept as a decimal string.
 */
package com.xt.calendar.palmtop.ui.account

import java.io.Serializable

/** One month of bills; date is "yyyy-MM". */
class ZSBLocalBillInfo(var date: String? = null, var zsbHomeBillBean: ZSBHomeBillBean? = null)

/**
 * The totals are decimal strings that ZSBAppendBillActivity adjusts through BigDecimal.
 */
class ZSBHomeBillBean(
    var dailyBillDetailList: MutableList<ZSBDailyBillDetail>? = null,
    var totalIncomeAmount: String? = "0",
    var totalExpenditureAmount: String? = "0"
)

class ZSBDailyBillDetail(
    var id: Long = 0,
    var incomeAmount: String = "0",
    var expenditureAmount: String = "0",
    var userAccountBooks: MutableList<ZSBSingleBillBean>? = null
)

/** billType 1 is income, any other value expense. */
class ZSBSingleBillBean(
    var id: Long = 0,
    var billType: Int = 0,
    var billName: String? = null,
    var billAmount: String? = null,
    var billDate: String? = null,
    var remarks: String? = null
) : Serializable
