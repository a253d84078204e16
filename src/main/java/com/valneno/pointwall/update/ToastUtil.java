/*
 * Shows text as a short toast; like any Toast, it must be called from a thread that has a Looper.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
	public static void showToast(Context ctx, String toast) {
		Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
	}
}
