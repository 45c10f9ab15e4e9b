/*
 * Callback interface for code that handles an Intent passed to it.
 */
package app.runtime;

import android.content.Intent;

public interface IntentReceiver {
    void handleIntent(Intent intent);
}
