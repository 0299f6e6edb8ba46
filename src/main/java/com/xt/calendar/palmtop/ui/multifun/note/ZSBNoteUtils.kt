/*
 * Wraps note DAO calls so that each one runs in a new coroutine on the main dispatcher and reports
 * through an optional callback instead of returning a value. Callers share one instance through
 * getInstance, and the database is fetched once, on first use. getTopList sorts two query results
 * in place and joins them into a new list.
 */
package com.xt.calendar.palmtop.ui.multifun.note

import com.xt.calendar.palmtop.ui.multifun.dao.AppDatabase
import com.xt.calendar.palmtop.ui.multifun.dao.NoteBean
import com.xt.calendar.palmtop.util.DateUtils
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ZSBNoteUtils {
    companion object {
        private var instance: ZSBNoteUtils? = null
            /**
             * Creates the instance on first read. The JvmName keeps this getter from clashing with
             * getInstance on the JVM.
             */
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    field = ZSBNoteUtils()
                }
                return field
            }

        /**
         * Holding the companion's lock covers the check-and-create in the getter, so concurrent
         * first calls share one instance.
         */
        @Synchronized
        fun getInstance(): ZSBNoteUtils {
            // The getter has just assigned the field, so this does not throw.
            return instance!!
        }
    }

    /**
     * The result may be null, which is why every DAO call below uses safe calls.
     */
    private val database by lazy {
        AppDatabase.getInstance()
    }

    /**
     * The callback runs on the main thread and fires on success and failure alike, so it only signals
     * completion. It still fires when the database is null.
     */
    fun insertNote(bean: NoteBean, then: (() -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                database?.NoteDao()?.insertNote(bean)
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    fun deleteNote(bean: NoteBean, then: (() -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                database?.NoteDao()?.deleteNote(bean)
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    fun updateNote(bean: NoteBean, then: (() -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                database?.NoteDao()?.updateNote(bean)
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    /**
     * A failed query or a missing database passes null, which looks the same as a null result from
     * the DAO.
     */
    fun queryNote(id: Int, then: ((NoteBean?) -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val note = database?.NoteDao()?.queryNote(id)
                then?.invoke(note)
            } catch (e: Exception) {
                then?.invoke(null)
            }
        }
    }

    fun getTopList(then: ((MutableList<NoteBean>?) -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            // 置顶的笔记在前，两组各按创建时间倒序
            try {
                val topAllTrue = database?.NoteDao()?.queryTopAll(true)
                val topAllFalse = database?.NoteDao()?.queryTopAll(false)

                topAllTrue?.let {
                    if (it.size > 1) {
                        // Comparing o2 against o1 puts the later createTime first. Any exception
                        // from parsing or comparing goes to the catch, and the callback then gets
                        // null.
                        Collections.sort(it,
                                Comparator<NoteBean> { o1, o2 ->
                                    DateUtils.strToDate(o2.createTime, "yyyy-MM-dd HH:mm:ss")
                                            .compareTo(DateUtils.strToDate(o1.createTime, "yyyy-MM-dd HH:mm:ss"))
                                })
                    }
                }
                topAllFalse?.let {
                    if (it.size > 1) {
                        Collections.sort(it,
                                Comparator<NoteBean> { o1, o2 ->
                                    DateUtils.strToDate(o2.createTime, "yyyy-MM-dd HH:mm:ss")
                                            .compareTo(DateUtils.strToDate(o1.createTime, "yyyy-MM-dd HH:mm:ss"))
                                })
                    }
                }
                // Null or empty query results are skipped, so with no notes the callback still
                // gets an empty list; null signals only an exception.
                val list = arrayListOf<NoteBean>()
                topAllTrue?.run {
                    if (size > 0) {
                        list.addAll(this)
                    }
                }
                topAllFalse?.run {
                    if (size > 0) {
                        list.addAll(this)
                    }
                }
                then?.invoke(list)
            } catch (e: Exception) {
                then?.invoke(null)
            }
        }
    }
}
