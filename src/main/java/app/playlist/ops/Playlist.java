/*
 * Holds one playlist's fields and turns them into the column values of the "playlist" table.
 */
package app.playlist.ops;

import android.content.ContentValues;

/**
 * One playlist: a row of the app's "playlist" table, or one of the generated lists (negative ids).
 */
public class Playlist {
    public long id;
    public long mediaId = -1L;
    public String name;
    public int state;
    public long typeId;
    public long revision;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
        this.typeId = id;
    }

    /**
     * id and typeId are not part of these values, so an update has to select the row by _dum
     * itself.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(4);
        values.put("_pName", name);
        values.put("_pMDID", mediaId);
        values.put("_pDM", revision);
        values.put("_pStatus", state);
        return values;
    }
}
