/*
 * Hosts a calendar tab and a note-list tab in one container and switches between them by showing
 * one fragment and hiding the other. initView reuses fragments the FragmentManager already holds
 * under tags "tab0" and "tab1", so a recreated activity adds no duplicates. initData then opens
 * the tab named by the "index" extra, which defaults to 0.
 */
package com.xt.calendar.palmtop.ui

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.ui.home.ZSBCalendarFragment
import com.xt.calendar.palmtop.ui.multifun.note.ZSBNoteListFragment

class MainActivity : ZSBBaseActivity() {

    private lateinit var fragments: List<Fragment>
    private lateinit var tabs: List<TextView>
    /**
     * -1 matches no tab, so the first showTab call always runs.
     */
    private var current = -1

    override fun setLayoutId() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        fragments = listOf(
            fm.findFragmentByTag("tab0") ?: ZSBCalendarFragment(),
            fm.findFragmentByTag("tab1") ?: ZSBNoteListFragment()
        )
        tabs = listOf(findViewById(R.id.tv_tab_calendar), findViewById(R.id.tv_tab_note))
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
    }

    override fun initData() {
        showTab(intent.getIntExtra("index", 0))
    }

    /**
     * Ignores the tab already shown and any index out of range. The chosen fragment is added under
     * its tag once and only shown after that, and every other added fragment is hidden.
     */
    private fun showTab(index: Int) {
        if (index == current || index !in fragments.indices) return
        val ft = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f ->
            if (i == index) {
                if (!f.isAdded) ft.add(R.id.fl_main_container, f, "tab$i") else ft.show(f)
            } else if (f.isAdded) {
                ft.hide(f)
            }
        }
        // commitNow applies the change at once, so isAdded is already true for the next switch.
        ft.commitNow()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        current = index
    }
}
