/*
 * Keeps one process-wide, most-recent-first list of non-empty query strings, capped at MAX_SIZE.
 * add locks the list for its whole update.
 */
package lib.player.core.storage;

import java.util.ArrayList;

/**
 * The search queries of this process, newest first. An empty query is not kept, a repeated one
 * moves to the front, and only the newest MAX_SIZE are kept.
 */
public final class SearchHistoryStore {
    public static final int MAX_SIZE = 20;
    public static final SearchHistoryStore INSTANCE = new SearchHistoryStore();

    public final ArrayList<String> queries = new ArrayList<>();

    public static SearchHistoryStore getInstance() {
        return INSTANCE;
    }

    public void add(String query) {
        if (query == null || query.length() == 0) {
            return;
        }
        synchronized (queries) {
            // Removing an equal entry first keeps each query only once. Re-adding "a" to [b, a]
            // gives [a, b].
            queries.remove(query);
            queries.add(0, query);
            // With 20 entries, a new query makes 21, and the oldest, at the end, is dropped.
            while (queries.size() > MAX_SIZE) {
                queries.remove(queries.size() - 1);
            }
        }
    }
}
