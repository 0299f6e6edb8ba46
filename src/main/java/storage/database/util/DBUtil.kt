package storage.database.util

import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import storage.database.SqlQuery
import storage.database.SupportDatabase

object DBUtil {
    /** With maybeCopy the rows are read into memory and the database cursor is closed at once. */
    @JvmStatic
    fun query(db: SupportDatabase, sqlQuery: SqlQuery, maybeCopy: Boolean, signal: CancellationSignal?): Cursor {
        val cursor = db.query(sqlQuery, signal)
        if (!maybeCopy) return cursor
        return cursor.use { c ->
            MatrixCursor(c.columnNames, c.count).apply {
                while (c.moveToNext()) addRow(Array<Any?>(c.columnCount) { i ->
                    when (c.getType(i)) {
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
                        Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
                        Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
                        else -> c.getString(i)
                    }
                })
            }
        }
    }
}
