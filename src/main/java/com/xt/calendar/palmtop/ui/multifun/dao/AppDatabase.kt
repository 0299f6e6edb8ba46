/*
 * Keeps one Room database named "zsb_note.db", built on the first getInstance call with the
 * application context.
 */
package com.xt.calendar.palmtop.ui.multifun.dao

import androidx.room.Room
import androidx.room.RoomDatabase
import com.xt.calendar.palmtop.app.ZSBMyApplication

/** The notes database (Room); [AppDatabase_Impl] holds its schema. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun NoteDao(): NoteDao

    companion object {
        private const val NAME = "zsb_note.db"
        private var instance: AppDatabase? = null

        /**
         * Synchronized so that two threads cannot each build a database on the first call.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppDatabase = instance
            ?: Room.databaseBuilder(ZSBMyApplication.instance, AppDatabase::class.java, NAME).build().also { instance = it }
    }
}
