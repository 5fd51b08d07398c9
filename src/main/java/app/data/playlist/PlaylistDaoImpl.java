package app.data.playlist;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import b.v.z;

import com.velvazo.app.freemusic.model.Playlist;
import com.velvazo.app.freemusic.model.PlaylistDetailSongs;
import com.velvazo.app.freemusic.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlaylistDaoImpl implements PlaylistDao {
    public final b.v.s __db;
    public final b.v.c_2 __insertionAdapterOfPlaylist;
    public final b.v.c_2 __deletionAdapterOfPlaylist;
    public final b.v.c_2 __updateAdapterOfPlaylist;
    public final b.v.b_2 __preparedStmtOfDeleteAll;
    public final z __preparedStmtOfRemoveSongFromAll;
    public final z __preparedStmtOfUpdateNameForPlaylistId;
    public final z __preparedStmtOfClearPlaylistById;
    public final z __preparedStmtOfRemoveFromPlaylist_1;
    public PlaylistDaoImpl(b.v.s __db) {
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
    }

    public long insertPlaylist(final Playlist playlist) {
        __db.b();
        __db.c();
        try {
            final long _result = __insertionAdapterOfPlaylist.a(playlist);
            __db.m();
            return _result;
        } finally {
            __db.e();
        }
    }

    /**
     * Adds to each list in _map the songs whose id equals that list's key; keys with no matching
     * row keep their list unchanged.
     */
    public final void loadSongs(final b.f.f_2<ArrayList<Song>> _map) {
        if (_map.c() == 0) {
            return;
        }
        // check if the size is too big, if so load it in batches of 999
        if(_map.c() > 999)  {
            b.f.f_2<ArrayList<Song>> _tmpInnerMap = new b.f.f_2<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.c();
            while (_mapIndex < _limit) {
                _tmpInnerMap.c(_map.a(_mapIndex), _map.b(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999)  {
                    loadSongs(_tmpInnerMap);
                    _tmpInnerMap = new b.f.f_2<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk; when the key count is an exact multiple of 999 the
            // loop has already sent every chunk.
            if(_tmpIndex > 0) {
                loadSongs(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = b.v.b.b_2.a();
        _stringBuilder.append("SELECT `id`,`title`,`artist`,`thumb`,`onlinePath`,`offlinePath`,`duration` FROM `songs` WHERE `id` IN (");
        final int _inputSize = _map.c();
        // Appends one placeholder per key, so the number of placeholders always equals _argCount
        // and the bound arguments fill them all.
        b.v.b.b_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final b.v.u _stmt = b.v.u.a(_sql, _argCount);
        // Statement arguments are numbered from 1, while map positions start at 0.
        int _argIndex = 1;
        for (int i = 0; i < _map.c(); i++) {
            final long _item = _map.a(i);
            _stmt.a(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = b.v.b.a_2.a(__db, _stmt, false);
        try {
            final int _itemKeyIndex = a.a.a.b.a.u.a(_cursor, "id");
            // Without an id column, rows cannot be matched to keys, so nothing is added.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = a.a.a.b.a.u.b(_cursor, "id");
            final int _cursorIndexOfTitle = a.a.a.b.a.u.b(_cursor, "title");
            final int _cursorIndexOfArtist = a.a.a.b.a.u.b(_cursor, "artist");
            final int _cursorIndexOfThumb = a.a.a.b.a.u.b(_cursor, "thumb");
            final int _cursorIndexOfOnlinePath = a.a.a.b.a.u.b(_cursor, "onlinePath");
            final int _cursorIndexOfOfflinePath = a.a.a.b.a.u.b(_cursor, "offlinePath");
            final int _cursorIndexOfDuration = a.a.a.b.a.u.b(_cursor, "duration");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // The row id is looked up as a map key; only rows whose id is present in _map are
                // kept.
                final ArrayList<Song> _tmpPlaylistDetailSongs = _map.a(_tmpKey);
                if (_tmpPlaylistDetailSongs != null) {
                    final int _tmpId;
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
            // The cursor is closed on every path, including the early return when no id column is
            // found.
            _cursor.close();
        }
    }

    /**
     * Adds to each list in _map the playlists whose id equals that list's key, chunked the same
     * way as loadSongs.
     */
    public final void loadPlaylists(final b.f.f_2<ArrayList<Playlist>> _map) {
        if (_map.c() == 0) {
            return;
        }
        // check if the size is too big, if so load it in batches of 999
        if(_map.c() > 999)  {
            b.f.f_2<ArrayList<Playlist>> _tmpInnerMap = new b.f.f_2<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.c();
            while (_mapIndex < _limit) {
                _tmpInnerMap.c(_map.a(_mapIndex), _map.b(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999)  {
                    loadPlaylists(_tmpInnerMap);
                    _tmpInnerMap = new b.f.f_2<>(999);
                    _tmpIndex = 0;
                }
            }
            if(_tmpIndex > 0) {
                loadPlaylists(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = b.v.b.b_2.a();
        _stringBuilder.append("SELECT `id`,`name`,`isSystem`,`isQueue`,`albumId`,`createdAt` FROM `playlists` WHERE `id` IN (");
        final int _inputSize = _map.c();
        b.v.b.b_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final b.v.u _stmt = b.v.u.a(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.c(); i++) {
            final long _item = _map.a(i);
            _stmt.a(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = b.v.b.a_2.a(__db, _stmt, false);
        try {
            final int _itemKeyIndex = a.a.a.b.a.u.a(_cursor, "id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = a.a.a.b.a.u.b(_cursor, "id");
            final int _cursorIndexOfName = a.a.a.b.a.u.b(_cursor, "name");
            final int _cursorIndexOfIsSystem = a.a.a.b.a.u.b(_cursor, "isSystem");
            final int _cursorIndexOfIsQueue = a.a.a.b.a.u.b(_cursor, "isQueue");
            final int _cursorIndexOfAlbumId = a.a.a.b.a.u.b(_cursor, "albumId");
            final int _cursorIndexOfCreatedAt = a.a.a.b.a.u.b(_cursor, "createdAt");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<Playlist> _tmpRelation = _map.a(_tmpKey);
                if (_tmpRelation != null) {
                    final String _tmpName;
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                    final boolean _tmpIsSystem;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
                    // Stored integers map to booleans: zero is false, and any other value is true.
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
                    // The id is not a constructor argument, so it is set on the playlist after it
                    // is built.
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
     * Returns LiveData listing one playlist's detail rows, oldest createdAt first.
     */
    public LiveData<List<PlaylistDetailSongs>> getPlaylistDetailSongs(final long playlistId) {
        final String _sql = "SELECT * FROM playlist_detail WHERE playlistId = ? ORDER BY createdAt ASC";
        final b.v.u _statement = b.v.u.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, playlistId);
        final b.v.h_2 _tracker = __db.g();
        // The LiveData is tied to all three tables, so a change in any of them triggers a new
        // query.
        final String[] _tableNames = new String[]{"playlists","songs","playlist_detail"};
        final PlaylistDetailSongsCallable _callable = new PlaylistDetailSongsCallable(this, _statement);
        final b.v.f_2 _container = _tracker.j;
        final String[] _resolvedNames = _tracker.b(_tableNames);
        for (String _name : _resolvedNames) {
            // Names are checked in lowercase with Locale.US, so matching ignores case the same way
            // on every device locale; an unknown table name throws before any LiveData is created.
            if (!_tracker.b.containsKey(_name.toLowerCase(Locale.US))) {
                throw new IllegalArgumentException(c.a.a.a.a_2.a("There is no table with name ", _name));
            }
        }
        return _container.a(_resolvedNames, true, _callable);
    }
}
