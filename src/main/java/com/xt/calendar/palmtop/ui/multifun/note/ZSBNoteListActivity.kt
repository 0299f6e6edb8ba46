/*
 * Lists the saved notes in a vertical RecyclerView, loading them through ZSBNoteUtils.getTopList.
 * Each row's buttons open the edit screen with the note's id, delete the note after a confirm
 * dialog, or flip its pin flag and save it. The add button opens the same screen with id -1. Every
 * change ends in getDataList, and any return from the edit screen under request code 999 reloads
 * the list whatever its result code.
 */
package com.xt.calendar.palmtop.ui.multifun.note

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.ui.multifun.dao.NoteBean
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.StatusBarUtil

import kotlinx.android.synthetic.main.zsb_activity_notelist.*

import org.jetbrains.anko.startActivityForResult

class ZSBNoteListActivity : ZSBBaseActivity() {

    /**
     * Set in initView and later used with !!, so getDataList and the click handlers must only run
     * after initView.
     */
    var adapter: ZSBNoteListAdapter? = null

    override fun initData() {}

    override fun setLayoutId(): Int {
        return R.layout.zsb_activity_notelist
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)

        iv_back.setOnClickListener { finish() }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.layoutManager = manager
        adapter = ZSBNoteListAdapter(this)
        recycler_view.adapter = adapter
        // Shown whenever the adapter's list is empty, including after getDataList turns a null
        // result into an empty list.
        adapter!!.setEmptyView(R.layout.middle_layout_empty)
        adapter!!.setOnItemChildClickListener { vadapter, view, position ->
            val bean = vadapter.data[position] as NoteBean
            when (view.id) {
                R.id.tv_opt_edit -> {
                    // 999 is the request code that onActivityResult matches to reload the list.
                    startActivityForResult<ZSBNoteListAddActivity>(999, "note_id" to bean.id)
                }
                R.id.tv_opt_delete -> {
                    val dialog = ZSBDeleteNoteDialog(this)
                    dialog.setOnSelectButtonListener(object : ZSBDeleteNoteDialog.OnSelectButtonListener {
                        override fun sure() {
                            deletePass(bean)
                        }
                    })
                    dialog.show()
                }
                R.id.tv_opt_top -> {
                    // Flips the flag on the bean in the adapter's list before saving it; the
                    // callback then reloads the list so the row picks up the new pin state.
                    bean.isTop = !bean.isTop
                    ZSBNoteUtils.getInstance().updateNote(bean) {
                        getDataList()
                    }
                }
            }
        }
        getDataList()

        RxUtils.doubleClick(iv_notelist_add, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // -1 goes in place of a real note id when a new note is to be made.
                startActivityForResult<ZSBNoteListAddActivity>(999, "note_id" to -1)
            }
        })
    }

    private fun deletePass(bean: NoteBean) {
        ZSBNoteUtils.getInstance().deleteNote(bean) {
            getDataList()
        }
    }

    private fun getDataList() {
        ZSBNoteUtils.getInstance().getTopList {
            if (it != null) {
                // A null result becomes an empty list so the empty view appears instead of stale
                // rows.
                adapter!!.setNewInstance(it)
            } else {
                adapter!!.setNewInstance(ArrayList())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            getDataList()
        }
    }
}
