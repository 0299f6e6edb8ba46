/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO for the single `note`
 * table. createOpenHelper wraps a RoomOpenHelper delegate that creates or drops the table. On
 * open, the delegate keeps the database and starts invalidation tracking. "note-v1" is the
 * identity hash that Room checks against the one stored in the database file.
 */
package com.xt.calendar.palmtop.ui.multifun.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The Room implementation of {@link AppDatabase} that Room's annotation processor would write (the
 * build runs none, like for {@link NoteDao_Impl}): schema version 1, the one table `note`.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile NoteDao _noteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // isTop cannot be null and holds the Boolean as an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `createTime` TEXT, `content` TEXT, `isTop` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `note`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "note-v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "note");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. The delete runs inside one transaction, so the table is
    // emptied fully or not at all.
    super.assertNotMainThread();
    try {
      super.beginTransaction();
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `note`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public NoteDao NoteDao() {
    // Double-checked locking on the volatile field builds NoteDao_Impl once and lets later calls
    // skip the lock.
    if (_noteDao != null) {
      return _noteDao;
    }
    synchronized (this) {
      if (_noteDao == null) {
        _noteDao = new NoteDao_Impl(this);
      }
      return _noteDao;
    }
  }
}
