/*
 * Gives each instance its own started HandlerThread and a Handler on its looper. Messages sent
 * through obtainMessage or sendCommand are handled one at a time on that thread. MessageHandler
 * only forwards each message to the owner's handleMessage, which is empty in this class.
 */
package app.runtime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Runs handleMessage on its own named HandlerThread.
 */
public class NamedHandler {
    public final HandlerThread thread;
    public Handler handler;

    public NamedHandler(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new MessageHandler(this, thread.getLooper());
    }

    public Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    public void sendCommand(int what) {
        obtainMessage(what).sendToTarget();
    }

    public void handleMessage(Message message) {
    }

    public void release() {
        // Quits the looper, dropping messages still queued; messages sent afterwards are not
        // delivered.
        thread.quit();
    }

    public static final class MessageHandler extends Handler {
        public final NamedHandler owner;

        public MessageHandler(NamedHandler owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message message) {
            owner.handleMessage(message);
        }
    }
}
