/*
 * Checks the bill-details screen against a store seeded before each test in the "billInfoList"
 * preference list. The store holds one month, 2024-05: day 11 has an income of 100 and expenses of
 * 20.5 and 12, and day 12 has an expense of 8. Each test opens the screen with the extras a caller
 * passes and acts through clicks and dialog buttons. It then reads the stored month back to check
 * the per-day and monthly sums.
 */
package com.xt.calendar.palmtop.bill

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.idleFor
import com.xt.calendar.palmtop.ui.account.*
import com.xt.calendar.palmtop.waitFor
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BillDetailsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val sp get() = ZSBSharedPreUtils.getInstance()
    /**
     * Type 1 is income and type 2 is expense, as the type name chosen in open shows. Every bill is
     * dated 2024-05-03 and has the remark "备注" followed by its id.
     */
    private fun b(id: Long, type: Int, name: String, amt: String) = ZSBSingleBillBean(id, type, name, amt, "2024-05-03", "备注$id")

    @Before
    fun store() {
        // Sums are stored as income then expense strings: day 11 has 100 and 20.5 + 12 = 32.5, and
        // the month has 100 and 32.5 + 8 = 40.5.
        val d1 = ZSBDailyBillDetail(11, "100", "32.5", mutableListOf(b(1, 2, "餐饮", "20.5"), b(2, 1, "工资", "100"), b(3, 2, "交通", "12")))
        val d2 = ZSBDailyBillDetail(12, "0", "8", mutableListOf(b(4, 2, "水果", "8")))
        sp.setDataList("billInfoList", listOf(ZSBLocalBillInfo("2024-05", ZSBHomeBillBean(mutableListOf(d1, d2), "100", "40.5"))))
    }

    private fun month() = sp.getDataList<ZSBLocalBillInfo>("billInfoList")!!.single().zsbHomeBillBean!!
    private fun day(id: Long) = month().dailyBillDetailList!!.firstOrNull { it.id == id }
    private fun sums(id: Long) = day(id)!!.let { listOf(it.incomeAmount, it.expenditureAmount) }
    private fun totals() = month().let { listOf(it.totalIncomeAmount, it.totalExpenditureAmount) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The 1100 ms wait after each click runs posted work and keeps successive clicks more than a
     * second apart.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idleFor(1100) }
    private fun px(b: Bitmap) = b.getPixel(b.width / 2, b.height / 2)
    private fun Activity.head() = (findViewById<View>(R.id.rl_title).background as ColorDrawable).color

    private fun open(id: Long, dayId: Long, m: String = "2024-05"): ZSBBillDetailsActivity {
        val x = day(dayId)!!.userAccountBooks!!.first { it.id == id }
        val i = Intent(app, ZSBBillDetailsActivity::class.java).putExtra("billId", id).putExtra("dailyBillId", dayId)
            .putExtra("billTypeName", if (x.billType == 1) "收入" else "支出").putExtra("billName", x.billName)
            .putExtra("billAmount", x.billAmount).putExtra("billDate", x.billDate).putExtra("remarks", x.remarks).putExtra("chooseMonth", m)
        return Robolectric.buildActivity(ZSBBillDetailsActivity::class.java, i).setup().get()
    }

    private fun delete(a: Activity, confirm: Boolean = true) {
        a.click(R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(if (confirm) R.id.tv_set_dialog_sure else R.id.tv_set_dialog_cancel).performClick()
        idleFor(100)
    }

    @Test
    fun shows() {
        val a = open(1, 11)
        assertEquals(listOf("支出", "餐饮", "20.5", "2024-05-03", "备注1"),
            listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_time, R.id.tv_remarks).map { a.text(it) })
        // The title bar shows a fixed colour resource for an expense; edits checks a different one
        // after the bill switches to income.
        assertEquals(app.getColor(0x7f06004d), a.head())
        val iv = a.findViewById<ImageView>(R.id.iv_type)
        // The type icon is set asynchronously, so the test waits for it before comparing centre
        // pixels with the resource bitmap.
        assertTrue(waitFor { iv.drawable != null })
        assertEquals(px(BitmapFactory.decodeResource(app.resources, 0x7f0d003d)), px((iv.drawable as BitmapDrawable).bitmap))
    }

    @Test
    fun deletes() {
        val a = open(4, 12)
        delete(a, false)
        assertEquals(listOf("0", "8"), sums(12))
        assertFalse(a.isFinishing)
        delete(a)
        // Bill 4 was day 12's only bill, so confirming the delete removes the whole day. A cancel
        // before it changed nothing, and month expense falls from 40.5 to 32.5.
        assertNull(day(12))
        assertEquals(listOf("100", "32.5"), totals())
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun edits() {
        val a = open(1, 11)
        a.click(R.id.tv_editor)
        val req = shadowOf(a).nextStartedActivityForResult
        // The editor is started for a result with request code 100. Built from that intent, it
        // first shows the bill's current values with expense selected.
        assertEquals(100, req.requestCode)
        val e = Robolectric.buildActivity(ZSBAppendBillActivity::class.java, req.intent).setup().get()
        assertEquals(listOf("餐饮", "20.5", "备注1"), listOf(R.id.et_bill_name, R.id.et_amount, R.id.et_remarks).map { e.text(it) })
        assertTrue(e.findViewById<View>(R.id.tv_expense).isSelected)
        e.findViewById<EditText>(R.id.et_amount).setText("abc")
        e.click(R.id.tv_save)
        // A non-numeric amount is refused with a toast, and the editor stays open.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast())
        assertFalse(e.isFinishing)
        e.findViewById<EditText>(R.id.et_bill_name).setText("兼职")
        e.findViewById<EditText>(R.id.et_amount).setText("30")
        e.findViewById<EditText>(R.id.et_remarks).setText("新")
        e.click(R.id.tv_income)
        e.click(R.id.tv_save)
        assertTrue(e.isFinishing)
        val x = day(11)!!.userAccountBooks!!.first { it.id == 1L }
        assertEquals(listOf(1, "兼职", "30", "新"), listOf(x.billType, x.billName, x.billAmount, x.remarks))
        // Switching bill 1 from a 20.5 expense to a 30 income gives day 11 an income of 100 + 30 =
        // 130 and an expense of 32.5 - 20.5 = 12.0. Month expense becomes 40.5 - 20.5 = 20.0.
        assertEquals(listOf("130", "12.0"), sums(11))
        assertEquals(listOf("130", "20.0"), totals())
        // The editor's result is handed back by hand, after which the details screen shows the new
        // values and the income colour.
        shadowOf(a).receiveResult(req.intent, shadowOf(e).resultCode, shadowOf(e).resultIntent)
        assertEquals(listOf("收入", "兼职", "30", "新"), listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_remarks).map { a.text(it) })
        assertEquals(app.getColor(0x7f06003b), a.head())
    }

    @Test
    fun deleteIncomeAgainstExpense() {
        delete(open(2, 11))
        assertEquals(listOf("0", "32.5"), sums(11))
        assertEquals(listOf("0", "40.5"), totals())
        delete(open(3, 11))
        // Removing the 100 income first zeroed the day's and month's income. Removing the 12
        // expense then leaves 32.5 - 12 = 20.5 for the day and 40.5 - 12 = 28.5 for the month.
        assertEquals(listOf("0", "20.5"), sums(11))
        assertEquals(listOf("0", "28.5"), totals())
        assertEquals(listOf(1L), day(11)!!.userAccountBooks!!.map { it.id })
    }

    @Test
    fun deleteOtherMonth() {
        val a = open(1, 11, "2024-06")
        delete(a)
        // With chooseMonth set to 2024-06, no stored month matches, so all three bills and both
        // totals stay unchanged, yet the screen still finishes.
        assertEquals(3, day(11)!!.userAccountBooks!!.size)
        assertEquals(listOf("100", "40.5"), totals())
        assertTrue(a.isFinishing)
    }
}
