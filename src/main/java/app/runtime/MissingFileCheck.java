package app.runtime;

import java.io.File;

public final class MissingFileCheck implements Stopwatch.Condition {
    public final File file;

    @Override
    public final boolean check() {
        // Holds only while the file does not exist; this is checked again on every call.
        boolean ret = (!file.exists());
        if (!ret) {
            int level = LogTags.verbosity;
        }
        return ret;
    }

    public MissingFileCheck(File file) {
        this.file = file;
    }
}
