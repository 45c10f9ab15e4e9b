// Stand-in for the set-up library that MusicApp.initDeferred calls (app.common.base.AppSetup):
// its arguments are hidden behind the string decoder, so what it registers is unknown. It
// registers nothing.
package app.common.base;

import android.content.Context;

public class AppSetup {
    public static void init(Context context) {
    }

    public static void register(Context context, String name) {
    }
}
