package app.jukebox.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jukebox.music.player.R;

import app.runtime.AppContext;
import app.runtime.JobRunner;
import app.runtime.LogTags;
import app.runtime.ReceiverUtils;
import app.runtime.StorageDevices;
import app.runtime.StorageUtils;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Accepts a tree the user picked only if its children all exist by name in the local storage root,
 * then saves its URI.
 */
public final class SdCardAccessHandler implements JobRunner.BackgroundTask {
    public final Intent intent;
    public final Activity activity;
    public final StorageUtils.Callback callback;

    public SdCardAccessHandler(Intent intent, Activity activity, StorageUtils.Callback callback){
        this.intent = intent;
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public final void execute() {
        Uri treeUri = intent.getData();

        ContentResolver resolver = activity.getContentResolver();
        // The persistable read/write grant is taken before the tree is checked, so it is kept even
        // when the tree is rejected.
        resolver.takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        DocumentFile tree = DocumentFile.fromTreeUri(activity, treeUri);

        // The entries within this tree should match the ones within the chosen local directory.

        StorageDevices.Info volumes = StorageDevices.getInfo();

        // Begin with the sdcard path, switching to the internal path in the case below
        StorageHelper.StorageLocation location = StorageHelper.StorageLocation.SDCard;
        String basePath = volumes.getSdCardPath();

        // The internal path is used only when the sd card is missing and internal storage exists;
        // otherwise the sd card path stays.
        if (volumes.isSdCardMissing() && volumes.hasInternalStorage()) {
            location = StorageHelper.StorageLocation.Internal;
            basePath = volumes.getInternalPath();
        }

        File baseDir = new File(basePath);
        DocumentFile[] children = tree.listFiles();

        // Entries starting with LOST, layar or a dot are skipped below
        List<String> localNames = Arrays.asList(baseDir.list());

        boolean androidFolder = false;
        boolean treeMatches = true;

        for (DocumentFile doc: children){
            if (doc == null) { continue; }

            String filename = doc.getName();
            if (filename != null) {

                // Names starting with LOST, layar or a dot are never compared.
                if (!filename.startsWith("LOST") && !filename.startsWith("layar") && !filename.startsWith(".")) {
                    if (!androidFolder && "Android".equals(filename)) {
                        androidFolder = true;
                    }

                    // Only tree entries are checked against local ones; extra local entries do not
                    // matter. The first unknown name rejects the tree.
                    if (!localNames.contains(filename)) {
                        // If we can't identify every file and folder from local storage, must have wrong one.
                        treeMatches = false;
                        LogTags.logGrantAccess("Missing filename = " + filename);
                        break;
                    }
                }
            }
        }

        // A missing Android folder is only logged and does not reject the tree.
        if (!androidFolder) {
            LogTags.logGrantAccess("Doesn't have Android folder?");
        }

        if (treeMatches) {
            // The URI is stored before the access flag is set and before the callback runs, so the
            // callback can read it.
            TempStore.setTreeUri(treeUri);
            LogTags.logGrantAccess("Access Granted");
            ReceiverUtils.showToast(AppContext.resourceString(R.string.access_granted),
                    Toast.LENGTH_LONG);
            TempStore.setAccessGranted(true);
            // The callback is optional on both outcomes.
            if (callback != null) {
                callback.onAccessResult(true);
            }
        } else {
            LogTags.logGrantAccess("Wrong directory");
            ReceiverUtils.showToast(AppContext.resourceString(R.string.wrong_directory),
                    Toast.LENGTH_LONG);
            if (callback != null) {
                callback.onAccessResult(false);
            }
        }
    }
}
