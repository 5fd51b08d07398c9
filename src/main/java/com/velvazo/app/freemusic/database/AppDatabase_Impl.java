/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO for version 1 of the
 * schema. createOpenHelper wraps a RoomOpenHelper delegate that creates or drops the three tables.
 * On open, the delegate records the database and starts invalidation tracking before added
 * callbacks run. clearAllTables empties all three tables in one transaction off the main thread.
 * playlistDao builds its DAO lazily, once per database instance.
 */
package com.velvazo.app.freemusic.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.playlist.PlaylistDao;
import app.data.playlist.PlaylistDaoImpl;

import java.util.HashMap;
import java.util.Set;

/**
 * The database Room finds by name: the schema of playlists, songs and playlist_detail.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile PlaylistDao _playlistDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper calls this delegate's methods while it opens the file at version 1.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // songs takes the ids it is given rather than generating them. playlist_detail
                // links playlists to songs by a composite key, so a song appears in a playlist at
                // most once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `isSystem` INTEGER NOT NULL, `isQueue` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `songs` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `thumb` TEXT NOT NULL, `onlinePath` TEXT NOT NULL, `offlinePath` TEXT NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_detail` (`playlistId` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `songId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `playlists`");
                _db.execSQL("DROP TABLE IF EXISTS `songs`");
                _db.execSQL("DROP TABLE IF EXISTS `playlist_detail`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Added callbacks run only after the tables exist.
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker set up first, so that callbacks already
                // work against this open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Validation always passes, so a file whose tables differ from these statements
                // opens without an error.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "app_db_1", "app_db_1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables, so the tracker watches only the three table names.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "playlists", "songs", "playlist_detail");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // If any delete fails, the transaction ends without success and all three tables keep
        // their rows.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `playlists`");
            _db.execSQL("DELETE FROM `songs`");
            _db.execSQL("DELETE FROM `playlist_detail`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public PlaylistDao playlistDao() {
        // The volatile field lets later calls skip the lock once the DAO exists. The second check
        // under the lock keeps two threads from each building a DAO.
        if (_playlistDao != null) {
            return _playlistDao;
        }
        synchronized (this) {
            if (_playlistDao == null) {
                _playlistDao = new PlaylistDaoImpl(this);
            }
            return _playlistDao;
        }
    }
}
