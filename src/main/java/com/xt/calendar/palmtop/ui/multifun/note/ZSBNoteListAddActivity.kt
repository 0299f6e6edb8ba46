/*
 * Shows a screen for adding or editing a note, picking the mode from the intent's "note_id" extra,
 * where -1 means add. In edit mode, initView asks ZSBNoteUtils to load the note in a callback and
 * fills both text fields from it. save then checks the fields and either inserts a new NoteBean or
 * updates the loaded one, and finishes the activity in the store's completion callback. The fields
 * queryNote and noteBean carry the load result from that callback to save.
 */
package com.xt.calendar.palmtop.ui.multifun.note

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextClock
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.ui.multifun.dao.NoteBean
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.StatusBarUtil
import com.xt.calendar.palmtop.util.ToastUtils

class ZSBNoteListAddActivity : ZSBBaseActivity() {
    // -1 means a new note is being added
    private var noteId: Int? = -1
    private var noteBean: NoteBean? = null
    /**
     * Becomes true only once the load callback has run, even when it returned no note. save
     * refuses to update until then.
     */
    private var queryNote = false
    var adapter: ZSBNoteListAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_note_add
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // If the extra is missing, the default -1 applies, so the screen opens in add mode.
        noteId = intent?.getIntExtra("note_id", -1)
        if (noteId == -1) {
            findViewById<TextView>(R.id.tv_title).text = "添加便签"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "编辑便签"
            // The callback may deliver null. In that case the fields stay empty, and save later
            // reports an error instead of updating.
            ZSBNoteUtils.getInstance().queryNote(noteId!!) { noteBean ->
                queryNote = true
                this.noteBean = noteBean
                if (noteBean != null) {
                    findViewById<EditText>(R.id.et_title).text = Editable.Factory.getInstance().newEditable(noteBean.title)
                    findViewById<EditText>(R.id.et_content).text = Editable.Factory.getInstance().newEditable(noteBean.content)
                }
            }
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_add), object : RxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
    }

    override fun initData() {

    }

    private fun save() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        if (title.isEmpty()) {
            ToastUtils.showShort("请输入标题！")
            return
        }
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入内容！")
            return
        }

        if (noteId == -1) {
            val note = NoteBean()
            note.title = findViewById<EditText>(R.id.et_title).text.toString()
            note.content = findViewById<EditText>(R.id.et_content).text.toString()
            // The creation time is whatever text the on-screen TextClock shows at save time. The
            // edit branch below also overwrites it this way.
            note.createTime = findViewById<TextClock>(R.id.tc_create_time).text.toString()
            ZSBNoteUtils.getInstance().insertNote(note) {
                finish()
            }
        } else {
            // Stops an update from running before the asynchronous load has finished.
            if (!queryNote) {
                ToastUtils.showShort("请稍后再试")
                return
            }
            // The load has finished but found no note for this id.
            if (noteBean == null){
                ToastUtils.showShort("未知异常，请退出重试")
                return
            }
            noteBean!!.title = findViewById<EditText>(R.id.et_title).text.toString()
            noteBean!!.content = findViewById<EditText>(R.id.et_content).text.toString()
            noteBean!!.createTime = findViewById<TextClock>(R.id.tc_create_time).text.toString()
            ZSBNoteUtils.getInstance().updateNote(noteBean!!) {
                finish()
            }
        }
    }

}
