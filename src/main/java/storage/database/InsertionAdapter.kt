package storage.database

import storage.sql.db.SupportStatement

abstract class InsertionAdapter<T>(private val db: SupportDatabase) {
    abstract fun createQuery(): String

    abstract fun bind(stmt: SupportStatement, value: T)

    fun insertAndReturnId(entity: T): Long = db.compileStatement(createQuery()).use {
        bind(it, entity)
        it.executeInsert()
    }
}
