/*
 * Runnable that shows its tip text as a long toast. Concatenating to "" turns a null tip into
 * "null", which is shown; only an empty tip shows nothing.
 */
package com.qm.offernew.http;

import android.content.Context;
import android.widget.Toast;

final class ToastTask
    implements Runnable
{
    private final String tipText;
    private final Context context;

    ToastTask(String tipText, Context context)
    {
        this.tipText = tipText;
        this.context = context;
    }

    public final void run() {
    	String s = "" + tipText;
        if (s != null && s.length() > 0)
        {
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
    }
}
