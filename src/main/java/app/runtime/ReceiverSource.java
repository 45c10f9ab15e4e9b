/*
 * Supplies an IntentReceiver; the lookup may throw RemoteException.
 */
package app.runtime;

import android.os.RemoteException;

public interface ReceiverSource {
    IntentReceiver getReceiver() throws RemoteException;
}
