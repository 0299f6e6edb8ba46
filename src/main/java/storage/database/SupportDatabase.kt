package storage.database

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.os.CancellationSignal
import storage.sql.db.SupportStatement
import storage.sql.db.platform.PlatformStatement

class SupportDatabase(private val db: SQLiteDatabase) {
    fun beginTransaction() = db.beginTransaction()

    fun setTransactionSuccessful() = db.setTransactionSuccessful()

    fun endTransaction() = db.endTransaction()

    fun compileStatement(sql: String): SupportStatement = PlatformStatement(db.compileStatement(sql))

    fun query(query: SqlQuery, signal: CancellationSignal?): Cursor =
        db.rawQueryWithFactory({ _, driver, table, program ->
            query.bindTo(program)
            SQLiteCursor(driver, table, program)
        }, query.sql, null, null, signal)
}
