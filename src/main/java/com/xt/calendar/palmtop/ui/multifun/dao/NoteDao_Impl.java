/*
 * Gives the note table its insert, delete, update and two read operations on top of Room, with
 * every public method handing its work to CoroutinesRoom.execute so callers suspend on the passed
 * Continuation. The constructor builds three statement adapters once; they turn a NoteBean's
 * fields into bound SQL for the write methods. The two query methods bind their argument, then map
 * cursor rows back into new NoteBean objects. The three writes run inside an explicit transaction
 * on the shared __db, while the reads do not.
 */
package com.xt.calendar.palmtop.ui.multifun.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NoteDao_Impl implements NoteDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<NoteBean> __insertionAdapterOfNoteBean;

  public final EntityDeletionOrUpdateAdapter<NoteBean> __deletionAdapterOfNoteBean;

  public final EntityDeletionOrUpdateAdapter<NoteBean> __updateAdapterOfNoteBean;

  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteBean = new EntityInsertionAdapter<NoteBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL while any other id, for example 7, is written as
        // given; OR IGNORE makes a conflicting row be skipped instead of raising an error.
        return "INSERT OR IGNORE INTO `note` (`id`,`title`,`createTime`,`content`,`isTop`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteBean value) {
        // Bind positions follow the column list in the query, and each nullable string is bound as
        // SQL NULL explicitly when the getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateTime());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        final int _tmp;
        // SQLite has no boolean type, so isTop is stored as 1 or 0 and the read methods turn it
        // back with != 0.
        _tmp = value.isTop() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfNoteBean = new EntityDeletionOrUpdateAdapter<NoteBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `note` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteBean value) {
        // Only the id is bound, so the row is found by key alone and the bean's other fields play
        // no part in the delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNoteBean = new EntityDeletionOrUpdateAdapter<NoteBean>(__db) {
      @Override
      public String createQuery() {
        // The same id is bound to both SET and WHERE, so the key never changes; OR ABORT makes a
        // constraint violation throw, which leaves the surrounding transaction unmarked.
        return "UPDATE OR ABORT `note` SET `id` = ?,`title` = ?,`createTime` = ?,`content` = ?,`isTop` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateTime());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        final int _tmp;
        _tmp = value.isTop() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Parameter 6 is the WHERE key, so an id that matches no row updates nothing.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public Object insertNote(final NoteBean note, Continuation<? super Long> p1) throws Exception {
    // The true flag tells CoroutinesRoom the callable runs in a transaction, which it uses to
    // choose where the work executes.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          // setTransactionSuccessful is reached only if this insert returns normally; otherwise
          // endTransaction in the finally block rolls the work back.
          final Long _result = __insertionAdapterOfNoteBean.insertAndReturnId(note);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteNote(final NoteBean note, Continuation<? super Unit> p1) throws Exception {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // A note whose id matches no row deletes nothing and does not throw.
          __deletionAdapterOfNoteBean.handle(note);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object updateNote(final NoteBean noteBean, Continuation<? super Unit> p1) throws Exception {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __updateAdapterOfNoteBean.handle(noteBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object queryNote(int id, Continuation<? super NoteBean> p1) throws Exception {
    final String _sql = "SELECT * FROM note WHERE id = ?";
    // The statement comes from Room's pool with one argument slot and is released in the
    // callable's finally block, so it serves a single execution.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, false, new Callable<NoteBean>() {
      @Override
      public NoteBean call() {
        // Columns are looked up by name, so the order produced by SELECT * does not matter, but a
        // missing column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("isTop");
          final NoteBean _result;
          // Only the first row is read; an id with no matching row yields null instead of an
          // exception.
          if(_cursor.moveToFirst()) {
            _result = new NoteBean();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _result.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
            _result.setContent(_cursor.getString(_cursorIndexOfContent));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsTop);
            _result.setTop(_tmp != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object queryTopAll(final boolean isTop, Continuation<? super List<NoteBean>> p1) throws Exception {
    final String _sql = "SELECT * FROM note WHERE isTop = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The flag is bound as 1 or 0 to match the stored form, so true finds rows whose isTop is
    // exactly 1.
    final int _tmp = isTop ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteBean>>() {
      @Override
      public List<NoteBean> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfIsTop = _cursor.getColumnIndexOrThrow("isTop");
          // The list is presized to the row count, and a query with no matches returns an empty
          // list, not null.
          final List<NoteBean> _result = new ArrayList<NoteBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteBean _item;
            _item = new NoteBean();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
            _item.setContent(_cursor.getString(_cursorIndexOfContent));
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTop);
            _item.setTop(_tmp_1 != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }
}
