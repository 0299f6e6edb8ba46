/*
 * Binds each NoteBean to a row showing its title, content and creation time, behind a swipe layout
 * that reveals the edit, delete and pin buttons.
 */
package com.xt.calendar.palmtop.ui.multifun.note

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.multifun.dao.NoteBean

class ZSBNoteListAdapter(val activity: Activity): BaseQuickAdapter<NoteBean, BaseViewHolder>(R.layout.zsb_item_note_list, null) {

    init {
        // Only registered ids reach the activity's child click listener, so these three buttons
        // are the ones it handles.
        addChildClickViewIds(R.id.tv_opt_delete, R.id.tv_opt_edit, R.id.tv_opt_top)
    }

    override fun convert(holder: BaseViewHolder, item: NoteBean) {
        holder.setText(R.id.tv_note_title, item.title)
        holder.setText(R.id.tv_note_content, item.content)
        holder.setText(R.id.tv_note_time, item.createTime)
        // The pin button reads unpin for pinned notes and pin otherwise.
        if (item.isTop) {
            holder.setText(R.id.tv_opt_top, "取消置顶")
        } else {
            holder.setText(R.id.tv_opt_top, "置顶")
        }
        val swipeRevealLayout = holder.getView<SwipeRevealLayout>(R.id.swipe_reveal_layout)
        // Rows are recycled, so closing the swipe stops a reused row from showing open.
        swipeRevealLayout.close(true)
    }
}
