package storage.database

import android.database.sqlite.SQLiteProgram

class SqlQuery private constructor(val sql: String, argCount: Int) {
    private val args = arrayOfNulls<Long>(argCount)

    fun bindLong(index: Int, value: Long) {
        args[index - 1] = value
    }

    fun bindTo(program: SQLiteProgram) = args.forEachIndexed { i, v ->
        if (v == null) program.bindNull(i + 1) else program.bindLong(i + 1, v)
    }

    fun release() = args.fill(null)

    companion object {
        @JvmStatic
        fun acquire(sql: String, argCount: Int) = SqlQuery(sql, argCount)
    }
}
