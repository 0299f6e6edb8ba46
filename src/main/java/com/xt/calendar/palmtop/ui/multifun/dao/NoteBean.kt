package com.xt.calendar.palmtop.ui.multifun.dao

/** One row of table `note`; id 0 marks a note not yet stored. */
class NoteBean {
    var id: Int = 0
    var title: String? = null
    var createTime: String? = null
    var content: String? = null
    var isTop: Boolean = false
}
