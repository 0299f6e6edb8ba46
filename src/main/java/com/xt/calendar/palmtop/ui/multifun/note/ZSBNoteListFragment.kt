/*
 * Shows the stored notes in a vertical list and keeps it in sync with ZSBNoteUtils by reloading
 * through getTopList after every delete, pin toggle or return from the add/edit screen. Child
 * clicks on a row pick delete (after a confirmation dialog), pin toggle or edit. Both edit and the
 * add button launch ZSBNoteListAddActivity with request code 999, which onActivityResult uses to
 * trigger the reload.
 */
package com.xt.calendar.palmtop.ui.multifun.note

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseFragment
import com.xt.calendar.palmtop.ui.multifun.dao.NoteBean
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.StatusBarUtil
import kotlinx.android.synthetic.main.zsbfrag_notelist.*
import org.jetbrains.anko.support.v4.startActivityForResult

class ZSBNoteListFragment : ZSBBaseFragment() {

    /**
     * Null until initView runs; getDataList dereferences it with !!, so it must only be called
     * after initView.
     */
    var adapter: ZSBNoteListAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.zsbfrag_notelist
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_top)
        StatusBarUtil.darkMode(requireActivity())

        val lm = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recycler_view.layoutManager = lm
        adapter = ZSBNoteListAdapter(requireActivity())
        recycler_view.adapter = adapter
        // Shown whenever the adapter holds no items, including when getTopList returns null.
        adapter!!.setEmptyView(R.layout.include_nodata)

        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean: NoteBean = adapter.data[position] as NoteBean
            when (view.id) {
                R.id.tv_opt_delete -> {
                    val dialog = ZSBDeleteNoteDialog(requireActivity())
                    dialog.setOnSelectButtonListener(object : ZSBDeleteNoteDialog.OnSelectButtonListener {
                        override fun sure() {
                            deletePass(bean)
                        }
                    })
                    dialog.show()
                }
                R.id.tv_opt_top -> {
                    // The flag is flipped on the shared bean before saving; the list is redrawn
                    // only in the update callback.
                    bean.isTop = !bean.isTop
                    ZSBNoteUtils.getInstance().updateNote(bean) {
                        getDataList()
                    }
                }
                R.id.tv_opt_edit -> {
                    // The edit screen gets the note's own id, while the add button passes -1.
                    startActivityForResult<ZSBNoteListAddActivity>(999, "note_id" to bean.id)
                }
            }
        }
        getDataList()

        RxUtils.doubleClick(iv_notelist_add, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult<ZSBNoteListAddActivity>(999, "note_id" to -1)
            }
        })
    }

    private fun getDataList() {
        ZSBNoteUtils.getInstance().getTopList {
            // A null result is turned into an empty list so the empty view appears.
            if (it != null) {
                adapter!!.setNewInstance(it)
            } else {
                adapter!!.setNewInstance(ArrayList<NoteBean>())
            }
        }
    }

    private fun deletePass(bean: NoteBean) {
        ZSBNoteUtils.getInstance().deleteNote(bean) {
            getDataList()
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded whatever resultCode is, so a cancelled edit also refreshes it.
        if (requestCode == 999) {
            getDataList()
        }

    }

}
