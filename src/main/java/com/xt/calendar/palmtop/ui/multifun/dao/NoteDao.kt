/*
 * Suspending operations on stored notes, so callers must run them inside a coroutine. queryNote's
 * result is nullable and must be checked.
 */
package com.xt.calendar.palmtop.ui.multifun.dao

interface NoteDao {
    @Throws(Exception::class)
    suspend fun insertNote(note: NoteBean): Long

    @Throws(Exception::class)
    suspend fun deleteNote(note: NoteBean)

    @Throws(Exception::class)
    suspend fun updateNote(noteBean: NoteBean)

    @Throws(Exception::class)
    suspend fun queryNote(id: Int): NoteBean?

    @Throws(Exception::class)
    suspend fun queryTopAll(isTop: Boolean): List<NoteBean>
}
