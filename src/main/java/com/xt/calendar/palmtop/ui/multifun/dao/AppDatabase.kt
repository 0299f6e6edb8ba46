package com.xt.calendar.palmtop.ui.multifun.dao

import android.content.Context
import com.xt.calendar.palmtop.app.ZSBMyApplication
import storage.database.SupportDatabase

class AppDatabase private constructor(db: SupportDatabase) {
    private val noteDao: NoteDao = NoteDao_Impl(db)

    fun NoteDao(): NoteDao = noteDao

    companion object {
        private const val NAME = "zsb_note.db"
        private var instance: AppDatabase? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppDatabase = instance ?: open().also { instance = it }

        private fun open(): AppDatabase {
            val db = ZSBMyApplication.instance.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null)
            db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `createTime` TEXT, `content` TEXT, `isTop` INTEGER NOT NULL)")
            return AppDatabase(SupportDatabase(db))
        }
    }
}
