/*
 * Chooses a placeholder background drawable for a key, picking one at random the first time and
 * remembering the choice in a 100-entry LRU cache so the same key keeps its image while cached.
 * When AnalyticsReporter.checkPlayServices() is false, emptybg5 is returned without touching the
 * cache.
 */
package app.jukebox.util;

import androidx.collection.LruCache;

import com.jukebox.music.player.R;

import app.analytics.AnalyticsReporter;

import java.util.Random;

public class ArtPlaceholders {

    public static final LruCache<String, String> artCache = new LruCache<String, String>(100);

    public static int pickPlaceholder(String key) {
        // All null keys share one fixed key, and so one cached choice.
        if (key == null) {
            key = "ls";
        }
        int resourceId = R.drawable.emptybg5;
        if (AnalyticsReporter.checkPlayServices()) {
            // Reuse the placeholder chosen earlier for this key
            String saved = artCache.get(key);
            int switcher = -1;
            String value;
            if (saved != null) {
                value = artCache.get(key);
            } else {
                // The remainder lies in -4..4, so its absolute value is 0..4, which gives a stored
                // value from "2" to "6".
                int pick = Math.abs(new Random().nextInt() % 5);
                if (pick == 0) {
                    value = "2";
                } else if (pick == 1) {
                    value = "3";
                } else if (pick == 2) {
                    value = "4";
                } else if (pick == 3) {
                    value = "5";
                } else if (pick == 4) {
                    value = "6";
                } else {
                    value = "7";
                }
                // The choice is stored as a string and mapped to a drawable below; once a key is
                // evicted from the LRU cache, it gets a fresh random pick.
                artCache.put(key, value);
            }
            if (value != null && value.length() > 0) {
                switch (value) {
                    case "1":
                        switcher = 0;
                        break;
                    case "2":
                        switcher = 1;
                        break;
                    case "3":
                        switcher = 2;
                        break;
                    case "4":
                        switcher = 3;
                        break;
                    // Value "5" leaves switcher at -1, so the second switch matches nothing and
                    // the emptybg5 default stays; for example "4" becomes switcher 3 and then
                    // emptybg4.
                    case "5":
                        // do nothing
                        break;
                    case "6":
                        switcher = 5;
                        break;
                }
                switch (switcher) {
                    case 0:
                        resourceId = R.drawable.emptybg1;
                        break;
                    case 1:
                        resourceId = R.drawable.emptybg2;
                        break;
                    case 2:
                        resourceId = R.drawable.emptybg3;
                        break;
                    case 3:
                        resourceId = R.drawable.emptybg4;
                        break;
                    case 5:
                        resourceId = R.drawable.emptybg6;
                        break;
                }
            }
        }
        return resourceId;
    }

}
