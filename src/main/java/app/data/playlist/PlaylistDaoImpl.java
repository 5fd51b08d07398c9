/*
 * Reads and writes playlists, songs and the playlist_detail rows that link them, through a Room
 * database. Each write method opens a transaction, runs its adapters or prepared statements, marks
 * the transaction successful and ends it in a finally block, so an exception rolls every step
 * back. getPlaylistDetailSongs hands a PlaylistDetailSongsCallable to the invalidation tracker.
 * Each run of that callable reads the link rows, then calls loadSongs and loadPlaylists to fill
 * the Song and Playlist lists it attached to each row. The adapters and statements kept in fields
 * are built once in the constructor and reused by every call that needs them.
 */
package app.data.playlist;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvazo.app.freemusic.model.Playlist;
import com.velvazo.app.freemusic.model.PlaylistDetailSongs;
import com.velvazo.app.freemusic.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class PlaylistDaoImpl implements PlaylistDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;
    public final EntityDeletionOrUpdateAdapter<Playlist> __deletionAdapterOfPlaylist;
    public final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;
    /**
     * A SharedSQLiteStatement is acquired, bound, executed and released on each use. While no
     * other caller holds it, acquire hands back the same compiled statement.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfRemoveSongFromAll;
    public final SharedSQLiteStatement __preparedStmtOfUpdateNameForPlaylistId;
    public final SharedSQLiteStatement __preparedStmtOfClearPlaylistById;
    public final SharedSQLiteStatement __preparedStmtOfRemoveFromPlaylist_1;
    /**
     * Both song adapters write the same table and differ only in the conflict action. REPLACE
     * overwrites a stored song's columns, while IGNORE leaves the stored row as it is and drops
     * the new one.
     */
    public final EntityInsertionAdapter<Song> __insertionAdapterOfSong;
    public final EntityInsertionAdapter<Song> __insertionIfAbsentAdapterOfSong;
    public final EntityInsertionAdapter<PlaylistDetailSongs> __insertionAdapterOfPlaylistDetailSongs;
    public PlaylistDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylist = new PlaylistInsertionAdapter(this, __db);
        this.__deletionAdapterOfPlaylist = new PlaylistDeletionAdapter(this, __db);
        this.__updateAdapterOfPlaylist = new PlaylistUpdateAdapter(this, __db);
        this.__preparedStmtOfDeleteAll = new DeleteAllStatement(this, __db);
        // these statements are created but not kept
        new DeletePlaylistByIdStatement(this, __db);
        new RemoveFromPlaylistStatement(this, __db);
        new RemoveSongFromAllQueuesStatement(this, __db);
        this.__preparedStmtOfRemoveSongFromAll = new RemoveSongFromAllStatement(this, __db);
        this.__preparedStmtOfUpdateNameForPlaylistId = new UpdateNameForPlaylistIdStatement(this, __db);
        this.__preparedStmtOfClearPlaylistById = new ClearPlaylistByIdStatement(this, __db);
        this.__preparedStmtOfRemoveFromPlaylist_1 = new RemoveAllFromPlaylistStatement(this, __db);
        // REPLACE serves addToPlaylist, which stores a song's current state over the old row.
        // IGNORE serves insertSongs, which must keep a row already stored.
        this.__insertionAdapterOfSong = new SongInsertionAdapter(__db, "REPLACE");
        this.__insertionIfAbsentAdapterOfSong = new SongInsertionAdapter(__db, "IGNORE");
        this.__insertionAdapterOfPlaylistDetailSongs = new PlaylistDetailSongsInsertionAdapter(__db);
    }

    /**
     * Returns the row id the adapter reports for the new playlist. If the insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
     */
    public long insertPlaylist(final Playlist playlist) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Fills the lists in _map, keyed by song id, with the Song rows whose id matches a key. A key
     * with no stored song keeps its list unchanged, and matching rows are appended to whatever
     * each list already holds.
     */
    public final void loadSongs(final LongSparseArray<ArrayList<Song>> _map) {
        if (_map.size() == 0) {
            return;
        }
        // check if the size is too big, if so load it in batches of 999
        if(_map.size() > 999)  {
            LongSparseArray<ArrayList<Song>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The chunk holds the caller's list objects, not copies, so the rows the recursive
                // call adds land in the lists the caller sees.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999)  {
                    loadSongs(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk. With 2500 keys the loop sends 999 twice and leaves
            // _tmpIndex at 502 for this call. When the count is an exact multiple of 999,
            // _tmpIndex is 0 and nothing more is sent.
            if(_tmpIndex > 0) {
                loadSongs(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`title`,`artist`,`thumb`,`onlinePath`,`offlinePath`,`duration` FROM `songs` WHERE `id` IN (");
        final int _inputSize = _map.size();
        // Adds one ? per key, in the same order the loop below binds the keys, starting at
        // parameter index 1.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
            // getColumnIndex gives -1 when the cursor has no id column. No row can then be matched
            // to a key, so the lists are left as they are.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfOnlinePath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlinePath");
            final int _cursorIndexOfOfflinePath = CursorUtil.getColumnIndexOrThrow(_cursor, "offlinePath");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Each row is matched back to its key by id. A row whose id is not a key, so that
                // get returns null, is skipped.
                final ArrayList<Song> _tmpPlaylistDetailSongs = _map.get(_tmpKey);
                if (_tmpPlaylistDetailSongs != null) {
                    final int _tmpId;
                    // The id goes into the Song constructor as an int, although the key was read
                    // as a long.
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    final String _tmpArtist;
                    _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                    final String _tmpThumb;
                    _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                    final String _tmpOnlinePath;
                    _tmpOnlinePath = _cursor.getString(_cursorIndexOfOnlinePath);
                    final String _tmpOfflinePath;
                    _tmpOfflinePath = _cursor.getString(_cursorIndexOfOfflinePath);
                    final int _tmpDuration;
                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                    final Song _item_1;
                    _item_1 = new Song(_tmpId,_tmpTitle,_tmpArtist,_tmpThumb,_tmpOnlinePath,_tmpOfflinePath,_tmpDuration);
                    _tmpPlaylistDetailSongs.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Uses the same batching into at most 999 keys and the same matching by id as loadSongs,
     * applied to playlist rows keyed by playlist id.
     */
    public final void loadPlaylists(final LongSparseArray<ArrayList<Playlist>> _map) {
        if (_map.size() == 0) {
            return;
        }
        // check if the size is too big, if so load it in batches of 999
        if(_map.size() > 999)  {
            LongSparseArray<ArrayList<Playlist>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999)  {
                    loadPlaylists(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if(_tmpIndex > 0) {
                loadPlaylists(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`name`,`isSystem`,`isQueue`,`albumId`,`createdAt` FROM `playlists` WHERE `id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
            final int _cursorIndexOfIsQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "isQueue");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<Playlist> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final String _tmpName;
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                    final boolean _tmpIsSystem;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
                    // Booleans are stored as integers, so any nonzero value reads as true and 0
                    // reads as false.
                    _tmpIsSystem = _tmp != 0;
                    final boolean _tmpIsQueue;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsQueue);
                    _tmpIsQueue = _tmp_1 != 0;
                    final int _tmpAlbumId;
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    final Playlist _item_1;
                    // The constructor takes no id, so the id column is applied afterwards with
                    // setId.
                    _item_1 = new Playlist(_tmpName,_tmpIsSystem,_tmpIsQueue,_tmpAlbumId,_tmpCreatedAt);
                    final int _tmpId;
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    _item_1.setId(_tmpId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns LiveData that reruns the query when any of playlists, songs or playlist_detail
     * changes. The Song and Playlist lists attached to each row come from the other two tables, so
     * changes there must also refresh the result. The statement is bound once here and reused on
     * every rerun.
     */
    public LiveData<List<PlaylistDetailSongs>> getPlaylistDetailSongs(final long playlistId) {
        // Ordering by createdAt is what makes the order of insertSongs come back as list order,
        // and what puts songs added by addToPlaylist last.
        final String _sql = "SELECT * FROM playlist_detail WHERE playlistId = ? ORDER BY createdAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        final String[] _tableNames = new String[]{"playlists","songs","playlist_detail"};
        final PlaylistDetailSongsCallable _callable = new PlaylistDetailSongsCallable(this, _statement);
        return _tracker.createLiveData(_tableNames, true, _callable);
    }

    /**
     * Replaces the rows of the Queue playlist with the songs, their createdAt rising in list
     * order; a song already stored keeps its row, and with it a downloaded file.
     */
    public void insertSongs(final List<Song> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only the first row flagged as the queue is used, so just one queue is filled even if
            // several rows carry the flag.
            final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT `id` FROM `playlists` WHERE `isQueue` = 1 LIMIT 1", 0);
            final Cursor _cursor = DBUtil.query(__db, _query, false);
            final long _queueId;
            try {
                // With no queue playlist the id falls back to 0, so the clear and the inserts
                // below target playlistId 0.
                _queueId = _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
            } finally {
                _cursor.close();
                _query.release();
            }
            // The old queue is cleared before any insert, inside the same transaction. Other
            // readers never see old and new rows mixed, and a failure restores the old queue.
            final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaylistById.acquire();
            _stmt.bindLong(1, _queueId);
            try {
                _stmt.executeUpdateDelete();
            } finally {
                __preparedStmtOfClearPlaylistById.release(_stmt);
            }
            // A single timestamp plus the index gives each row a distinct, rising createdAt. At
            // _now = 1000, three songs get 1000, 1001 and 1002, which getPlaylistDetailSongs sorts
            // back into list order. An empty list only clears the queue.
            final long _now = System.currentTimeMillis();
            for (int i = 0; i < items.size(); i++) {
                __insertionIfAbsentAdapterOfSong.insert(items.get(i));
                __insertionAdapterOfPlaylistDetailSongs.insert(new PlaylistDetailSongs(_queueId, items.get(i).getId(), _now + i));
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Stores the song as it is now (a finished download: with its file) and adds it at the end of
     * the playlist.
     */
    public void addToPlaylist(final long playlistId, final Song song) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSong.insert(song);
            // createdAt from the clock places the song after rows inserted earlier, under the
            // ordering of getPlaylistDetailSongs. INSERT OR REPLACE swaps out a conflicting link
            // row instead of failing.
            __insertionAdapterOfPlaylistDetailSongs.insert(new PlaylistDetailSongs(playlistId, song.getId(), System.currentTimeMillis()));
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every link row for this song in this playlist, whatever its createdAt, so a song
     * listed twice is removed entirely.
     */
    public void removeFromPlaylist(final long playlistId, final long songId) {
        __db.assertNotSuspendingTransaction();
        // The statement is bound before the transaction starts and released only after
        // endTransaction. This keeps it held for the whole delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFromPlaylist_1.acquire();
        _stmt.bindLong(1, playlistId);
        _stmt.bindLong(2, songId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveFromPlaylist_1.release(_stmt);
        }
    }

    static final class PlaylistInsertionAdapter extends EntityInsertionAdapter<Playlist> {
        PlaylistInsertionAdapter(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db);
        }

        @Override
        public String createQuery() {
            // nullif turns an id of 0 into NULL, so a playlist not yet given an id is inserted
            // with NULL in the id column. OR ABORT makes a clash with an existing row throw
            // instead of replacing it.
            return "INSERT OR ABORT INTO `playlists` (`id`,`name`,`isSystem`,`isQueue`,`albumId`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Playlist value) {
            // The binding order must match the column list in createQuery, one parameter per
            // column.
            stmt.bindLong(1, value.getId());
            stmt.bindString(2, value.getName());
            stmt.bindLong(3, value.isSystem() ? 1 : 0);
            stmt.bindLong(4, value.isQueue() ? 1 : 0);
            stmt.bindLong(5, value.getAlbumId());
            stmt.bindLong(6, value.getCreatedAt());
        }
    }

    static final class PlaylistDeletionAdapter extends EntityDeletionOrUpdateAdapter<Playlist> {
        PlaylistDeletionAdapter(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db);
        }

        @Override
        public String createQuery() {
            return "DELETE FROM `playlists` WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Playlist value) {
            stmt.bindLong(1, value.getId());
        }
    }

    static final class PlaylistUpdateAdapter extends EntityDeletionOrUpdateAdapter<Playlist> {
        PlaylistUpdateAdapter(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db);
        }

        @Override
        public String createQuery() {
            // The id is bound both as the new value and in the WHERE clause, so the row keeps its
            // id and only the other columns change.
            return "UPDATE OR ABORT `playlists` SET `id` = ?,`name` = ?,`isSystem` = ?,`isQueue` = ?,`albumId` = ?,`createdAt` = ? WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Playlist value) {
            stmt.bindLong(1, value.getId());
            stmt.bindString(2, value.getName());
            stmt.bindLong(3, value.isSystem() ? 1 : 0);
            stmt.bindLong(4, value.isQueue() ? 1 : 0);
            stmt.bindLong(5, value.getAlbumId());
            stmt.bindLong(6, value.getCreatedAt());
            stmt.bindLong(7, value.getId());
        }
    }

    /** Stores songs; conflict is what a song already stored makes the insert do. */
    static final class SongInsertionAdapter extends EntityInsertionAdapter<Song> {
        private final String conflict;

        SongInsertionAdapter(RoomDatabase db, String conflict) {
            super(db);
            this.conflict = conflict;
        }

        @Override
        public String createQuery() {
            // The conflict word is spliced into the SQL as given, so it must be a valid SQLite
            // conflict action. The constructor passes REPLACE and IGNORE.
            return "INSERT OR " + conflict + " INTO `songs` (`id`,`title`,`artist`,`thumb`,`onlinePath`,`offlinePath`,`duration`) VALUES (?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Song value) {
            stmt.bindLong(1, value.getId());
            stmt.bindString(2, value.getTitle());
            stmt.bindString(3, value.getArtist());
            stmt.bindString(4, value.getThumb());
            stmt.bindString(5, value.getOnlinePath());
            stmt.bindString(6, value.getOfflinePath());
            stmt.bindLong(7, value.getDuration());
        }
    }

    static final class PlaylistDetailSongsInsertionAdapter extends EntityInsertionAdapter<PlaylistDetailSongs> {
        PlaylistDetailSongsInsertionAdapter(RoomDatabase db) {
            super(db);
        }

        @Override
        public String createQuery() {
            // With REPLACE, a link row that clashes with a unique constraint is deleted and the
            // new one is written in its place.
            return "INSERT OR REPLACE INTO `playlist_detail` (`playlistId`,`songId`,`createdAt`) VALUES (?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, PlaylistDetailSongs value) {
            stmt.bindLong(1, value.getPlaylistId());
            stmt.bindLong(2, value.getSongId());
            stmt.bindLong(3, value.getCreatedAt());
        }
    }

    /** A prepared statement of this DAO: its SQL and nothing else. */
    static class Statement extends SharedSQLiteStatement {
        /**
         * Fixed at construction; createQuery returns it whenever the base class compiles the
         * statement.
         */
        private final String sql;

        Statement(RoomDatabase db, String sql) {
            super(db);
            this.sql = sql;
        }

        @Override
        public String createQuery() {
            return sql;
        }
    }

    static final class DeleteAllStatement extends Statement {
        DeleteAllStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlists");
        }
    }

    static final class DeletePlaylistByIdStatement extends Statement {
        DeletePlaylistByIdStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlists WHERE id = ?");
        }
    }

    static final class RemoveFromPlaylistStatement extends Statement {
        RemoveFromPlaylistStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlist_detail WHERE playlistId = ? AND songId = ? AND createdAt = ?");
        }
    }

    static final class RemoveSongFromAllQueuesStatement extends Statement {
        RemoveSongFromAllQueuesStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlist_detail WHERE songId = ? AND playlistId IN (SELECT id FROM playlists WHERE isQueue = 1)");
        }
    }

    static final class RemoveSongFromAllStatement extends Statement {
        RemoveSongFromAllStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlist_detail WHERE songId = ?");
        }
    }

    static final class UpdateNameForPlaylistIdStatement extends Statement {
        UpdateNameForPlaylistIdStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "UPDATE playlists SET name = ? WHERE id = ?");
        }
    }

    /**
     * insertSongs uses this to empty the queue before refilling it.
     */
    static final class ClearPlaylistByIdStatement extends Statement {
        ClearPlaylistByIdStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlist_detail WHERE playlistId = ?");
        }
    }

    /** Removes every row of a song from one playlist. */
    static final class RemoveAllFromPlaylistStatement extends Statement {
        RemoveAllFromPlaylistStatement(PlaylistDaoImpl dao, RoomDatabase db) {
            super(db, "DELETE FROM playlist_detail WHERE playlistId = ? AND songId = ?");
        }
    }

    /**
     * Runs the playlist_detail query and fills each row's songs and playlists.
     */
    static final class PlaylistDetailSongsCallable implements Callable<List<PlaylistDetailSongs>> {
        private final PlaylistDaoImpl dao;
        private final RoomSQLiteQuery statement;

        PlaylistDetailSongsCallable(PlaylistDaoImpl dao, RoomSQLiteQuery statement) {
            this.dao = dao;
            this.statement = statement;
        }

        @Override
        public List<PlaylistDetailSongs> call() {
            // One transaction covers the main query and both relation loads, so the link rows and
            // the songs and playlists attached to them come from a single consistent state.
            dao.__db.beginTransaction();
            try {
                final Cursor _cursor = DBUtil.query(dao.__db, statement, true);
                try {
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    // Each song id and each playlist id gets one list, shared by every row with
                    // that key.
                    final LongSparseArray<ArrayList<Song>> _collectionSongs = new LongSparseArray<>();
                    final LongSparseArray<ArrayList<Playlist>> _collectionPlaylists = new LongSparseArray<>();
                    final List<PlaylistDetailSongs> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PlaylistDetailSongs _item = new PlaylistDetailSongs(_cursor.getLong(_cursorIndexOfPlaylistId),
                                _cursor.getLong(_cursorIndexOfSongId), _cursor.getLong(_cursorIndexOfCreatedAt));
                        // Rows with the same key share one list, so each list is filled once for
                        // all of them. For example, rows (playlist 1, song 5) and (playlist 1,
                        // song 7) create song lists for 5 and 7, and both rows hold the single
                        // playlist list for 1.
                        if (_collectionSongs.get(_item.getSongId()) == null) {
                            _collectionSongs.put(_item.getSongId(), new ArrayList<Song>());
                        }
                        if (_collectionPlaylists.get(_item.getPlaylistId()) == null) {
                            _collectionPlaylists.put(_item.getPlaylistId(), new ArrayList<Playlist>());
                        }
                        _item.setSongs(_collectionSongs.get(_item.getSongId()));
                        _item.setPlaylists(_collectionPlaylists.get(_item.getPlaylistId()));
                        _result.add(_item);
                    }
                    // Loading runs only after every row has been read, so each id is queried once.
                    // An id with no stored song or playlist leaves its list empty.
                    dao.loadSongs(_collectionSongs);
                    dao.loadPlaylists(_collectionPlaylists);
                    dao.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    _cursor.close();
                }
            } finally {
                dao.__db.endTransaction();
            }
        }

        @Override
        protected void finalize() {
            statement.release();
        }
    }
}
