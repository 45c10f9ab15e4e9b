/*
 * A Stopwatch.Condition whose check is true while the given file does not exist on disk.
 */
package app.runtime;

import java.io.File;

public final class MissingFileCheck implements Stopwatch.Condition {
    public final File file;

    @Override
    public final boolean check() {
        return !file.exists();
    }

    public MissingFileCheck(File file) {
        this.file = file;
    }
}
