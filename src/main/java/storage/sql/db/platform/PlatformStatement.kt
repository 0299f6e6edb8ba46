package storage.sql.db.platform

import android.database.sqlite.SQLiteStatement
import storage.sql.db.SupportStatement

class PlatformStatement(@JvmField val delegate: SQLiteStatement) : SupportStatement {
    override fun executeInsert(): Long = delegate.executeInsert()

    override fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()

    override fun close() = delegate.close()
}
