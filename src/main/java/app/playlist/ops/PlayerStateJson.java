/*
 * Wraps the JSON snapshot of the player that arrives in an Intent extra and reads its fields back.
 * The queue digest sits under "s" and the current track under "b"; "b" is itself a JSON string,
 * parsed afresh on each getter call. encode builds the comma-joined queue string that goes into
 * "s". When no track is stored, the getters return fallbacks instead of throwing. A stored track
 * that lacks a required key makes getString or getLong throw.
 */
package app.playlist.ops;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player state snapshot: "s" encoded queue, "a" state data, "h" history data, "b" current track
 * (JSON of MediaUtils.lookupTrack), "c" playback state. "!^!" stands for nothing loaded.
 */
public class PlayerStateJson extends JSONObject {
    public static final String EMPTY = "!^!";

    public PlayerStateJson() {
    }

    public PlayerStateJson(String json) throws JSONException {
        super(json);
    }

    public static PlayerStateJson fromIntent(Intent intent) throws JSONException {
        String json = intent.getStringExtra("privTrack");
        // A missing extra is reported as a JSONException, so callers handle one exception type for
        // both absence and bad JSON.
        if (json == null) throw new JSONException("no privTrack");
        return new PlayerStateJson(json);
    }

    public static String encode(long[] queue) {
        if (queue == null || queue.length == 0) return EMPTY;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < queue.length; i++) {
            // Ids are joined with no trailing comma; for example, {3, 10, 7} gives "3,10,7".
            if (i > 0) sb.append(',');
            sb.append(queue[i]);
        }
        return sb.toString();
    }

    public String digest() {
        return optString("s", EMPTY);
    }

    public JSONObject track() throws JSONException {
        String b = optString("b", null);
        return b == null ? null : new JSONObject(b);
    }

    public String getTitle() throws JSONException {
        JSONObject track = track();
        // With no track the title falls back to EMPTY, while artist and album below fall back to
        // an empty string.
        return track == null ? EMPTY : track.getString("title");
    }

    public String getArtist() throws JSONException {
        JSONObject track = track();
        return track == null ? "" : track.getString("artist");
    }

    public String getAlbum() throws JSONException {
        JSONObject track = track();
        return track == null ? "" : track.getString("album");
    }

    public String getArtUrl() throws JSONException {
        JSONObject track = track();
        return track == null ? null : track.optString("art", null);
    }

    public String getArtPath() throws JSONException {
        return getArtUrl();
    }

    public long getDuration() throws JSONException {
        JSONObject track = track();
        return track == null ? 0L : track.getLong("duration");
    }
}
