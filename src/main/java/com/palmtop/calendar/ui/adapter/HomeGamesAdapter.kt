/*
 * Adapter that binds SmileBean items into item_home_joke rows. For each item, convert writes its
 * content and addtime into the two text views. setText returns the holder, so both calls form one
 * chain.
 */
package com.palmtop.calendar.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.bean.SmileBean

class HomeGamesAdapter(activity: Activity) :
    BaseQuickAdapter<SmileBean, BaseViewHolder>(R.layout.item_home_joke) {

    override fun convert(holder: BaseViewHolder, item: SmileBean) {
        holder.setText(R.id.tv_joke_content, item.content)
            .setText(R.id.tv_joke_time, item.addtime)
    }
}
