/*
 * Keeps the granted document-tree URI and an access flag in a store named tmp, opened afresh on
 * each call.
 */
package app.jukebox.util;

import android.net.Uri;

import app.runtime.AppContext;
import app.runtime.ResumeStore;

public class TempStore {

    public static ResumeStore getStore(){
        return ResumeStore.open(AppContext.context, "tmp");
    }

    public static Uri getTreeUri() {
        String filePath = getStore().getString("aa", "");

        Uri tree = null;

        if (filePath.length() > 0) {
            tree = Uri.parse(filePath);
        } else {
            // An empty stored URI also clears the access flag, so the flag cannot stay true
            // without a URI.
            setAccessGranted(false);
        }

        return tree;
    }

    public static void setTreeUri(Uri tree) {
        // Null is saved as an empty string, which getTreeUri reads back as null.
        if (tree == null) {
            getStore().putString("aa", "");
            return;
        }
        String treePath = tree.toString();
        getStore().putString("aa", treePath);
    }

    public static void setAccessGranted(boolean success) {
        getStore().putBoolean("ab", success);
    }

}
