/*
 * Fills the form from the intent extras, keeps the income or expense choice in isIncome, and saves
 * through RxUtils.doubleClick on tv_save. Saving reads the whole list under "billInfoList" and
 * walks month, day and bill by their keys. It moves the bill's old amount out of its old type's
 * totals and the new amount into the chosen type's totals, updates the bill and writes the list
 * back. A failed step shows a toast and stores nothing.
 */
package com.xt.calendar.palmtop.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.StatusBarUtil
import com.xt.calendar.palmtop.util.ToastUtils
import java.math.BigDecimal

/**
 * Edits a stored bill, found by chooseMonth, dailyBillId and billId, and keeps its day's and
 * month's totals in step. The edited bill goes back as "singleBillBean".
 */
class ZSBAppendBillActivity : ZSBBaseActivity() {

    private var billId: Long = 0
    private var dailyBillId: Long = 0
    private var chooseMonth: String? = null
    private var isIncome = false

    override fun setLayoutId(): Int = R.layout.activity_append_bill

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        billId = intent.getLongExtra("billId", 0)
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        chooseMonth = intent.getStringExtra("chooseMonth")
        // Only the exact text "收入" selects income; any other or missing name starts as expense.
        selectType(intent.getStringExtra("billTypeName") == "收入")
        findViewById<EditText>(R.id.et_bill_name).setText(intent.getStringExtra("billName"))
        findViewById<EditText>(R.id.et_amount).setText(intent.getStringExtra("billAmount"))
        findViewById<EditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_income).setOnClickListener { selectType(true) }
        findViewById<TextView>(R.id.tv_expense).setOnClickListener { selectType(false) }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
    }

    private fun selectType(income: Boolean) {
        isIncome = income
        findViewById<TextView>(R.id.tv_income).isSelected = income
        findViewById<TextView>(R.id.tv_expense).isSelected = !income
    }

    private fun save() {
        // Blank or non-numeric text gives null and stops the save with a toast.
        val amount = findViewById<EditText>(R.id.et_amount).text.toString().trim().toBigDecimalOrNull()
        if (amount == null) {
            ToastUtils.showShort("请输入正确的金额")
            return
        }
        // A missing list becomes empty, so the lookup below fails and the not-found toast shows.
        val billInfoList = ZSBSharedPreUtils.getInstance().getDataList<ZSBLocalBillInfo>("billInfoList").orEmpty()
        val month = billInfoList.firstOrNull { it.date == chooseMonth }?.zsbHomeBillBean
        val day = month?.dailyBillDetailList?.firstOrNull { it.id == dailyBillId }
        val bill = day?.userAccountBooks?.firstOrNull { it.id == billId }
        if (month == null || day == null || bill == null) {
            ToastUtils.showShort("未找到该账单")
            return
        }
        // The old amount is negated so that plus subtracts it, and a null amount counts as 0.
        // Example: a stored expense of 30 that is changed to income of 50 takes the day's expense
        // from 100 to 70 and raises its income from 0 to 50.
        val oldAmount = BigDecimal(bill.billAmount ?: "0").negate()
        if (bill.billType == 1) {
            day.incomeAmount = plus(day.incomeAmount, oldAmount)
            month.totalIncomeAmount = plus(month.totalIncomeAmount, oldAmount)
        } else {
            day.expenditureAmount = plus(day.expenditureAmount, oldAmount)
            month.totalExpenditureAmount = plus(month.totalExpenditureAmount, oldAmount)
        }
        if (isIncome) {
            day.incomeAmount = plus(day.incomeAmount, amount)
            month.totalIncomeAmount = plus(month.totalIncomeAmount, amount)
        } else {
            day.expenditureAmount = plus(day.expenditureAmount, amount)
            month.totalExpenditureAmount = plus(month.totalExpenditureAmount, amount)
        }
        // From here the bill's type is 1 or 2, which matches the totals just changed.
        bill.billType = if (isIncome) 1 else 2
        bill.billName = findViewById<EditText>(R.id.et_bill_name).text.toString().trim()
        bill.billAmount = amount.toPlainString()
        bill.remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        // month, day and bill are objects inside billInfoList, so writing the list stores the
        // edited totals and bill.
        ZSBSharedPreUtils.getInstance().setDataList("billInfoList", billInfoList)
        setResult(Activity.RESULT_OK, Intent().putExtra("singleBillBean", bill))
        finish()
    }

    /**
     * Adds amount to a decimal-string total, with null counting as 0, and returns plain notation
     * with no exponent. For example, "12.50" plus -2.5 gives "10.00".
     */
    private fun plus(total: String?, amount: BigDecimal) = BigDecimal(total ?: "0").add(amount).toPlainString()
}
