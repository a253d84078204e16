/*
 * Handler that shows message.obj as a long toast in the receiver's context when what is 0, and
 * ignores all other codes.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    final ApkReceiver receiver;

    ToastHandler(ApkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Appending an empty string converts any obj, even null, to text.
                Toast.makeText(this.receiver.mContext, message.obj + "", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
