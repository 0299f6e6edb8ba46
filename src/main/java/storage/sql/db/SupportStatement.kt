package storage.sql.db

import java.io.Closeable

interface SupportStatement : Closeable {
    fun executeInsert(): Long
    fun executeUpdateDelete(): Int
}
