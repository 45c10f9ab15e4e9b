package app.runtime;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The storage volumes: the primary (internal) one and a removable SD card, if mounted.
 */
public class StorageDevices {

    public static Info getInfo() {
        return new Info(AppContext.context);
    }

    public static class Info {
        public final String internalPath;
        public final String sdCardPath;

        /**
         * The SD card root is taken from the app's second external files directory,
         * e.g. "/storage/ABCD-1234/Android/data/..." gives "/storage/ABCD-1234".
         */
        public Info(Context context) {
            File primary = Environment.getExternalStorageDirectory();
            internalPath = primary != null ? primary.getPath() : "";
            String card = "";
            // A null context yields an empty array, leaving the card path empty. Index 0 is the
            // primary volume, so only index 1 can supply a card root here.
            File[] dirs = context != null ? context.getExternalFilesDirs(null) : new File[0];
            if (dirs != null && dirs.length > 1 && dirs[1] != null) {
                String path = dirs[1].getPath();
                int index = path.indexOf("/Android/");
                // When "/Android/" is missing or starts the path (index 0 or -1), the whole
                // directory path is kept as the card root.
                card = index > 0 ? path.substring(0, index) : path;
            }
            sdCardPath = card;
        }

        public String getSdCardPath() {
            return sdCardPath;
        }

        public String getInternalPath() {
            return internalPath;
        }

        public String getPrimaryStoragePath() {
            return internalPath;
        }

        public boolean isSdCardMounted() {
            // An empty card path short-circuits, so getExternalStorageState is never asked about
            // an empty file.
            return sdCardPath.length() > 0
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(sdCardPath)));
        }

        public boolean isSdCardMissing() {
            return !isSdCardMounted();
        }

        public boolean hasInternalPath() {
            return internalPath.length() > 0;
        }

        public boolean hasInternalStorage() {
            return hasInternalPath();
        }

        /**
         * Without a mounted card, access is asked for the internal storage.
         */
        public boolean prefersInternal() {
            return !isSdCardMounted();
        }
    }
}
