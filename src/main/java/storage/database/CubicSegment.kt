package storage.database

import storage.sql.db.SupportStatement

/** Delete or update adapter: runs its statement for one entity and returns the rows changed. */
abstract class CubicSegment<T>(private val db: SupportDatabase) {
    abstract fun createQuery(): String

    abstract fun bind(stmt: SupportStatement, value: T)

    fun handle(entity: T): Int = db.compileStatement(createQuery()).use {
        bind(it, entity)
        it.executeUpdateDelete()
    }
}
