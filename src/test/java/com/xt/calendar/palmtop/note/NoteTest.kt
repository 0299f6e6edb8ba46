/*
 * Robolectric tests for the note list, each UI test run against two hosts: the standalone note
 * list activity and MainActivity. Notes are seeded straight through the DAO. Rows are then found
 * by their title text, and a row is swiped open to reach its edit, delete and pin buttons. The
 * add/edit screen the host starts for a result is built from that same intent, driven, and its
 * result handed back to the host. Before each test, the database and note-utils singletons are
 * reset so a fresh database instance is opened.
 */
package com.xt.calendar.palmtop.note

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xt.calendar.palmtop.*
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.multifun.dao.*
import com.xt.calendar.palmtop.ui.multifun.note.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class NoteTest {
    /**
     * Each lambda builds a new activity, so calling a host twice gives two separate screens. The
     * second host is MainActivity started with extra "index" = 1, where the tests expect the same
     * recycler_view and row views as the list activity.
     */
    private val hosts = listOf<() -> Activity>({ Robolectric.setupActivity(ZSBNoteListActivity::class.java) }, {
        val i = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("index", 1)
        Robolectric.buildActivity(MainActivity::class.java, i).setup().get() })

    // Singletons keep the DB of an earlier test's app: close it and drop them, as an app restart does.
    @Before fun restart() {
        // Looks up a private static field by name and makes it accessible; the field name must
        // match exactly or getDeclaredField throws.
        val f = { c: Class<*>, n: String -> c.getDeclaredField(n).apply { isAccessible = true } }
        (f(AppDatabase::class.java, "instance").get(null) as AppDatabase?)?.close()
        f(AppDatabase::class.java, "instance").set(null, null)
        f(ZSBNoteUtils::class.java, "instance").set(null, null)
    }

    /**
     * Runs a suspend DAO call to completion on the test thread, always through whatever singleton
     * AppDatabase.getInstance() returns at that moment.
     */
    private fun <R> dao(f: suspend NoteDao.() -> R) = runBlocking { AppDatabase.getInstance().NoteDao().f() }
    /**
     * Content becomes "c" plus the title and ":00" seconds are appended, so "2020-05-01 23:59" is
     * stored as "2020-05-01 23:59:00". The result is the insert's return value, which dao() turns
     * into a note id with toInt().
     */
    private fun add(t: String, time: String, top: Boolean = false) =
        dao { insertNote(NoteBean().apply { title = t; content = "c$t"; createTime = "$time:00"; isTop = top }) }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * Keys only the currently attached children by title. Children without a tv_note_title view,
     * such as the empty-state row, map to null and are removed. associateBy keeps child order, and
     * a repeated title keeps only the last row.
     */
    private fun rows(a: Activity) = rv(a).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
        .associateBy { it.findViewById<TextView>(R.id.tv_note_title)?.text?.toString() }.minus(null)
    /**
     * True only when the on-screen titles equal the given list exactly and in the same order, so
     * it checks both sorting and that no other row is shown.
     */
    private fun shows(a: Activity, vararg t: String) = waitFor { rows(a).keys.toList() == t.toList() }
    private fun tap(a: Activity, t: String, id: Int) {
        assertTrue(waitFor { t in rows(a) })
        (rows(a)[t] as SwipeRevealLayout).apply { open(false) }.findViewById<View>(id).performClick()
        waitFor(300)
    }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    // Opens the add/edit screen the host started, runs [edit] there, then hands its result back.
    private fun editor(host: Activity, edit: (Activity) -> Unit) {
        // The intent the host started for a result is reused, so the editor gets the same extras
        // the host put in, such as which note to edit.
        val i = shadowOf(host).nextStartedActivityForResult.intent
        val a = Robolectric.buildActivity(ZSBNoteListAddActivity::class.java, i).setup().get()
        // The window manager shows the window on a device; then the TextClock ticks.
        a.window.decorView.let { it.javaClass.getMethod("getViewRootImpl").invoke(it) }
            .let { it.javaClass.getMethod("dispatchAppVisibility", Boolean::class.java).invoke(it, true) }
        edit(a)
        // Saving must finish the editor; a screen that stays open fails here.
        assertTrue(waitFor { a.isFinishing })
        // The host always receives RESULT_CANCELED, so the row checks that follow pass only if the
        // host refreshes its list without an OK result.
        shadowOf(host).receiveResult(i, RESULT_CANCELED, null)
    }
    private fun save(a: Activity, title: String? = null, content: String? = null) {
        // A null argument leaves that field as it is, so save(a) submits whatever the form already
        // holds.
        title?.let { a.findViewById<TextView>(R.id.et_title).text = it }
        content?.let { a.findViewById<TextView>(R.id.et_content).text = it }
        a.findViewById<View>(R.id.tv_add).performClick()
        // Lets 1.1 s of scheduled work run, so consecutive saves in one test are more than a
        // second apart.
        idleFor(1100)
    }

    @Test fun list() {
        // With an empty database, each host shows a single row, the empty-state text.
        for (h in hosts) h().let { a -> assertTrue(waitFor { texts(rv(a)) == listOf("暂无便签") }) }
        add("A", "2020-05-01 23:59"); add("B", "2020-05-02 10:00")
        // Expected order: pinned notes first, then each group sorted by newest createTime. D
        // (2019-03) comes before C (2019-01), then B (05-02) before A (05-01).
        add("C", "2019-01-01 00:00", true); add("D", "2019-03-01 00:00", true)
        for (h in hosts) assertTrue(shows(h(), "D", "C", "B", "A"))
        // Simulates an app restart; the same four notes must come back from disk in the same
        // order.
        restart()
        assertTrue(shows(hosts[0](), "D", "C", "B", "A"))
    }

    @Test fun add() {
        for ((n, h) in hosts.withIndex()) {
            val host = h()
            host.findViewById<View>(R.id.iv_notelist_add).performClick()
            var time = ""
            editor(host) { a ->
                assertEquals("添加便签", text(a, R.id.tv_title))
                save(a)
                // An empty form is refused with the title prompt, and a title alone is refused
                // with the content prompt, checked next.
                assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast())
                save(a, "T$n")
                assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast())
                // The shown create time is read before saving. It must have the yyyy-MM-dd
                // HH:mm:ss form, and the stored note must carry exactly this value.
                time = text(a, R.id.tc_create_time)
                assertTrue(time, time.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
                save(a, content = "body")
            }
            // queryTopAll(false) returns only unpinned notes, as the dao test shows. single() also
            // requires exactly one match.
            assertEquals(time, dao { queryTopAll(false) }.single { it.title == "T$n" && it.content == "body" }.createTime)
            assertTrue(waitFor { "T$n" in rows(host) })
        }
    }

    @Test fun edit() {
        // t follows the current title, because the second host edits the note the first host
        // already renamed: A, then E0, then E1.
        var t = "A"
        add(t, "2020-05-01 23:59")
        for ((n, h) in hosts.withIndex()) {
            val host = h()
            tap(host, t, R.id.tv_opt_edit)
            editor(host) { a ->
                assertTrue(waitFor { text(a, R.id.et_title) == t })
                assertEquals("编辑便签" to "cA", text(a, R.id.tv_title) to text(a, R.id.et_content))
                save(a, "E$n")
            }
            t = "E$n"
            assertTrue(shows(host, t))
        }
    }

    @Test fun delete() {
        add("A", "2020-05-01 23:59"); add("B", "2020-05-02 10:00")
        for ((n, h) in hosts.withIndex()) {
            val host = h()
            // The first host deletes A and the second deletes B, so both notes are gone by the
            // end.
            val t = "AB"[n].toString()
            for (b in listOf(R.id.tv_set_dialog_cancel, R.id.tv_set_dialog_sure)) {
                tap(host, t, R.id.tv_opt_delete)
                ShadowDialog.getLatestDialog().findViewById<View>(b).performClick()
                // Cancel must leave the row in place, which means the 500 ms wait returns false;
                // confirm must remove it.
                assertEquals(b == R.id.tv_set_dialog_sure, waitFor(500) { t !in rows(host) })
            }
        }
        assertTrue(dao { queryTopAll(false) }.isEmpty())
    }

    @Test fun pin() {
        add("A", "2020-05-01 23:59"); add("B", "2020-05-02 10:00")
        for (h in hosts) {
            val host = h()
            assertTrue(shows(host, "B", "A"))
            tap(host, "A", R.id.tv_opt_top)
            // Pinning moves the older A above B. The button then reads as unpin; findViewById
            // returns the first such view, which belongs to A, now the top row.
            assertTrue(shows(host, "A", "B"))
            assertEquals("取消置顶", text(host, R.id.tv_opt_top))
            tap(host, "A", R.id.tv_opt_top)
            assertTrue(shows(host, "B", "A"))
        }
    }

    @Test fun dao() {
        val a = add("A", "2020-05-01 23:59").toInt(); val b = add("B", "2020-05-02 10:00", true).toInt()
        // Ids are positive and ascend in insert order.
        assertTrue(a > 0 && b > a)
        dao { updateNote(queryNote(a)!!.apply { title = "A2"; isTop = true }) }
        // After the update, both notes are pinned, so the pinned query holds both and the unpinned
        // one holds none.
        assertEquals(listOf("A2", "B"), dao { queryTopAll(true) }.mapNotNull { it.title }.sorted())
        assertTrue(dao { queryTopAll(false) }.isEmpty())
        // A bean that carries only the id is enough for deleteNote to remove B.
        dao { deleteNote(NoteBean().apply { id = b }) }
        assertNull(dao { queryNote(b) })
        assertEquals(listOf("A2"), dao { queryTopAll(true) }.map { it.title })
    }
}
