/*
 * Shows one bill entry handed in through Intent extras and lets the user edit or delete it.
 * initView copies the extras into the fields, then refreshData writes them into the views and
 * setColor picks the header icon and colour from the category name. Edit sends the same fields to
 * ZSBAppendBillActivity under request code 100, and onActivityResult reads back the edited bill
 * and redraws. Delete, once confirmed in a dialog, walks the stored month list, subtracts the
 * amount from the day's and the month's income or expense total, removes the entry, saves the list
 * and closes. The fields are the state shared by all these paths, and each handler reads them when
 * it runs.
 */
package com.xt.calendar.palmtop.ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.app.ZSBMyApplication
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.ThreadUtils
import java.math.BigDecimal

class ZSBBillDetailsActivity : ZSBBaseActivity() {

    /**
     * Id of the entry inside a day's userAccountBooks; delete finds the stored record with it,
     * dailyBillId and chooseMonth.
     */
    var billId: Long = 0
    var dailyBillId: Long = 0
    var billName: String? = null
    /**
     * Either "收入" (income) or "支出" (expense); it decides which totals delete reduces and which
     * icon variant some categories get.
     */
    var billTypeName: String = ""
    /**
     * Kept as text and parsed with BigDecimal on delete, so it must be a plain decimal numeral or
     * the parse throws NumberFormatException.
     */
    var billAmount: String = ""
    var billDate: String? = null
    var remarks: String? = null
    /**
     * Compared with each stored entry's date on delete; it keeps its initial value when the extra
     * is absent.
     */
    var chooseMonth: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_bill_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")

        billId = intent.getLongExtra("billId", 0)
        // The !! throws if the caller leaves out billTypeName or billAmount; the other string
        // extras may be null.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        // Assigned only when present, so the non-null field keeps its default otherwise.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }

        // Must run after the fields are set; because it asserts billName non-null, a missing
        // billName extra makes this screen crash.
        refreshData()
    }

    /**
     * Attaches the back, edit and delete actions; the handlers read the fields at click time, so
     * they see any values replaced by onActivityResult.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_editor), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZSBBillDetailsActivity, "editBill")
                val intent = Intent(this@ZSBBillDetailsActivity, ZSBAppendBillActivity::class.java)
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("remarks", remarks)
                intent.putExtra("chooseMonth", chooseMonth)
                // Request code 100 has to match the check in onActivityResult, or the edited bill
                // is never shown here.
                startActivityForResult(intent, 100)
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val deleteBillDialog = ZSBDeleteBillDialog(this@ZSBBillDetailsActivity)
                deleteBillDialog.setOnDeleteClickListener(object : ZSBDeleteBillDialog.OnDeleteClickListener {
                    override fun delete() {
                        MobclickAgent.onEvent(this@ZSBBillDetailsActivity, "deleteBill")
                        // Set once the entry is removed; the break checks at each loop level then
                        // stop the search, so at most one entry is removed and the totals are
                        // reduced only once.
                        var once = false
                        // The whole stored list is loaded; when it is null nothing is saved, no
                        // toast appears and the screen stays open.
                        val billInfoBeans = ZSBSharedPreUtils.getInstance().getDataList<ZSBLocalBillInfo>("billInfoList")
                        if (null != billInfoBeans) {
                            for (localBillInfo in billInfoBeans) {
                                if (chooseMonth == localBillInfo.date) {
                                    if (once) break
                                    // The !! assumes every month that matches holds a home bill
                                    // with a daily list; otherwise this throws.
                                    val shareHomeBillBeans = localBillInfo.zsbHomeBillBean!!
                                    val dailyBillDetails = shareHomeBillBeans.dailyBillDetailList!!
                                    for (dailyBillDetail in dailyBillDetails) {
                                        if (dailyBillDetail.id == dailyBillId) {
                                            if (once) break
                                            val singleBillBeanList = dailyBillDetail.userAccountBooks!!
                                            for (singleBillBean in singleBillBeanList) {
                                                if (singleBillBean.id == billId) {
                                                    if (once) break
                                                    // Worked example: day income "300.50", month total
                                                    // "1200", bill "100.5" gives a day income of
                                                    // "200.00" and a month total of "1099.5".
                                                    if (billTypeName == "收入") {
                                                        val dailyIncome = dailyBillDetail.incomeAmount
                                                        val incomeB = BigDecimal(dailyIncome)
                                                        val billAmountB = BigDecimal(billAmount)
                                                        val subtractIB = incomeB.subtract(billAmountB)
                                                        val endDailyIncome = subtractIB.toString()
                                                        dailyBillDetail.incomeAmount = endDailyIncome
                                                        // 减去总收入
                                                        val totalIncome = shareHomeBillBeans.totalIncomeAmount
                                                        val totalIncomeB = BigDecimal(totalIncome)
                                                        val newTotalIncomeB = totalIncomeB.subtract(billAmountB)
                                                        shareHomeBillBeans.totalIncomeAmount = newTotalIncomeB.toString()
                                                    } else {
                                                        val dailyExpenditure = dailyBillDetail.expenditureAmount
                                                        val expenditureB = BigDecimal(dailyExpenditure)
                                                        val billAmountB = BigDecimal(billAmount)
                                                        val subtractEB = expenditureB.subtract(billAmountB)
                                                        val endDailyExpenditure = subtractEB.toString()
                                                        dailyBillDetail.expenditureAmount = endDailyExpenditure
                                                        // 减去总支出
                                                        val totalExpenditure = shareHomeBillBeans.totalExpenditureAmount
                                                        val totalExpenditureB = BigDecimal(totalExpenditure)
                                                        val newTotalExpenditureB = totalExpenditureB.subtract(billAmountB)
                                                        shareHomeBillBeans.totalExpenditureAmount = newTotalExpenditureB.toString()
                                                    }
                                                    // Removing the element and breaking at once leaves
                                                    // the list iterator before it touches the changed
                                                    // list again, which would otherwise throw
                                                    // ConcurrentModificationException.
                                                    singleBillBeanList.remove(singleBillBean)
                                                    once = true
                                                    break
                                                }
                                            }
                                            // A day with no entries left is dropped, and the break
                                            // stops the iteration over the list just changed.
                                            if (singleBillBeanList.size == 0) {
                                                dailyBillDetails.remove(dailyBillDetail)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The full list is written back, unchanged if no entry matched.
                            ZSBSharedPreUtils.getInstance().setDataList("billInfoList", billInfoBeans)
                            showLongToast("删除成功")
                            // Closes without setting a result, after the toast has been queued.
                            finish()
                        }
                    }
                })
                deleteBillDialog.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and non-null data are checked; the cast requires a
        // ZSBSingleBillBean stored under "singleBillBean".
        if (requestCode == 100 && data != null) {
            val singleBillBean = data.getSerializableExtra("singleBillBean") as ZSBSingleBillBean
            val type = singleBillBean.billType
            // billType 1 maps to the income label; every other value maps to expense.
            billTypeName = if (type == 1) "收入" else "支出"
            // dailyBillId and chooseMonth are not updated, so a later delete searches the same day
            // and month as before the edit.
            billId = singleBillBean.id
            billName = singleBillBean.billName
            // Turned back into text so that delete can parse it with BigDecimal as before.
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            refreshData()
        }
    }

    /**
     * Writes the current fields into the views; billName must be non-null for the setColor call.
     */
    fun refreshData() {
        findViewById<TextView>(R.id.tv_type_name).text = billTypeName
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_amount).text = billAmount
        findViewById<TextView>(R.id.tv_time).text = billDate
        findViewById<TextView>(R.id.tv_remarks).text = remarks
        setColor(billName!!, billTypeName)
    }

    /**
     * Maps the category name to an icon and a header background; both start as the default icon on
     * slate.
     */
    fun setColor(billName: String, billTypeName: String) {
        var drawablePic = R.mipmap.ic_bill_default
        var drawableColor = R.color.bill_head_slate
        // Names not listed fall to else, which keeps the default icon but makes the header teal;
        // listed names without a colour line, such as 水果, 学习, 彩票 and 住房, keep slate.
        when (billName) {
            "餐饮" -> {
                drawablePic = R.mipmap.ic_bill_canyin
                drawableColor = R.color.bill_head_red
            }
            "零食" -> {
                drawablePic = R.mipmap.ic_bill_lingshi
                drawableColor = R.color.bill_head_orange
            }
            "居家" -> {
                drawablePic = R.mipmap.ic_bill_jujia
                drawableColor = R.color.bill_head_orange
            }
            "水果" -> {
                drawablePic = R.mipmap.ic_bill_shuiguo
            }
            "蔬菜" -> {
                drawablePic = R.mipmap.ic_bill_shucai
                drawableColor = R.color.bill_head_green
            }
            "交通" -> {
                drawablePic = R.mipmap.ic_bill_jiaotong
                drawableColor = R.color.bill_head_blue
            }
            "娱乐" -> {
                drawablePic = R.mipmap.ic_bill_yule
                drawableColor = R.color.bill_head_purple
            }
            "社交" -> {
                drawablePic = R.mipmap.ic_bill_shejiao
                drawableColor = R.color.bill_head_indigo
            }
            "购物" -> {
                drawablePic = R.mipmap.ic_bill_gouwu
                drawableColor = R.color.bill_head_indigo
            }
            "学习" -> {
                drawablePic = R.mipmap.ic_bill_xuexi
            }
            "旅行" -> {
                drawablePic = R.mipmap.ic_bill_lvxing
                drawableColor = R.color.bill_head_blue
            }
            "运动" -> {
                drawablePic = R.mipmap.ic_bill_yundong
                drawableColor = R.color.bill_head_teal
            }
            "维修" -> {
                drawablePic = R.mipmap.ic_bill_weixiu
                drawableColor = R.color.bill_head_teal
            }
            "理财" -> {
                drawablePic = R.mipmap.ic_bill_licai
                drawableColor = R.color.bill_head_indigo
            }
            "长辈" -> {
                drawablePic = R.mipmap.ic_bill_zhangbei
                drawableColor = R.color.bill_head_green
            }
            "亲友" -> {
                drawablePic = R.mipmap.ic_bill_qinyou
                drawableColor = R.color.bill_head_orange
            }
            "医疗" -> {
                drawablePic = R.mipmap.ic_bill_yiliao
                drawableColor = R.color.bill_head_teal
            }
            "美容" -> {
                drawablePic = R.mipmap.ic_bill_meirong
                drawableColor = R.color.bill_head_red
            }
            "书籍" -> {
                drawablePic = R.mipmap.ic_bill_shuji
                drawableColor = R.color.bill_head_green
            }
            "宠物" -> {
                drawablePic = R.mipmap.ic_bill_chongwu
                drawableColor = R.color.bill_head_blue
            }
            "礼物" -> {
                drawablePic = R.mipmap.ic_bill_liwu
                drawableColor = R.color.bill_head_purple
            }
            "工资" -> {
                drawablePic = R.mipmap.ic_bill_gongzi
                drawableColor = R.color.bill_head_red
            }
            "兼职" -> {
                drawablePic = R.mipmap.ic_bill_jianzhi
                drawableColor = R.color.bill_head_purple
            }
            "快递" -> {
                drawablePic = R.mipmap.ic_bill_kuaidi
                drawableColor = R.color.bill_head_red
            }
            "捐赠" -> {
                drawablePic = R.mipmap.ic_bill_juanzeng
                drawableColor = R.color.bill_head_green
            }
            "办公" -> {
                drawablePic = R.mipmap.ic_bill_bangong
                drawableColor = R.color.bill_head_indigo
            }
            "通讯" -> {
                drawablePic = R.mipmap.ic_bill_tongxun
                drawableColor = R.color.bill_head_indigo
            }
            "数码" -> {
                drawablePic = R.mipmap.ic_bill_shuma
                drawableColor = R.color.bill_head_purple
            }
            "彩票" -> {
                drawablePic = R.mipmap.ic_bill_caipiao
            }
            "其他" -> {
                // For 其他, an expense keeps the default icon on purple, and any other type gets the
                // income icon on green.
                if (billTypeName == "支出") {
                    drawableColor = R.color.bill_head_purple
                } else {
                    drawablePic = R.mipmap.ic_bill_qita_income
                    drawableColor = R.color.bill_head_green
                }
            }
            "日用" -> {
                drawablePic = R.mipmap.ic_bill_riyong
                drawableColor = R.color.bill_head_purple
            }
            "孩子" -> {
                drawablePic = R.mipmap.ic_bill_haizi
                drawableColor = R.color.bill_head_teal
            }
            "服饰" -> {
                drawablePic = R.mipmap.ic_bill_fushi
                drawableColor = R.color.bill_head_blue
            }
            "烟酒" -> {
                drawablePic = R.mipmap.ic_bill_yanjiu
                drawableColor = R.color.bill_head_red
            }
            "住房" -> {
                drawablePic = R.mipmap.ic_bill_zhufang
            }
            "汽车" -> {
                drawablePic = R.mipmap.ic_bill_qiche
                drawableColor = R.color.bill_head_orange
            }
            "礼金" -> {
                // For 礼金, the type chooses between the outgoing icon on red and the incoming icon
                // on blue.
                if (billTypeName == "支出") {
                    drawablePic = R.mipmap.ic_bill_lijin_out
                    drawableColor = R.color.bill_head_red
                } else {
                    drawablePic = R.mipmap.ic_bill_lijin_in
                    drawableColor = R.color.bill_head_blue
                }
            }
            else -> drawableColor = R.color.bill_head_teal

        }

        // Glide loads the chosen drawable resource id into the type icon view.
        Glide.with(this)
                .load(drawablePic)
                .into(findViewById<ImageView>(R.id.iv_type))
        // The colour resource is used directly as the title bar background.
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundResource(drawableColor)
    }

    /**
     * Posts to the UI thread so callers on any thread can use it, and takes the application
     * instance as context instead of the activity that finishes right after.
     */
    fun showLongToast(str: String = "") {
        ThreadUtils.runOnUiThread {
            Toast.makeText(ZSBMyApplication.instance, str, Toast.LENGTH_LONG).show()
        }
    }
}
