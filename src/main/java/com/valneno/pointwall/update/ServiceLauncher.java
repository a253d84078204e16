/*
 * Starts a background service with the given ad info under the "student_id" extra. It picks
 * AppStartListenService while ShowActivity has no asset manager, and PyS once onAttach has set one
 * in plugin mode.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.content.Intent;

import com.valneno.pointwall.AppStartListenService;
import com.valneno.pointwall.ShowActivity;
import com.qm.pw.PyS;

public final class ServiceLauncher {
	
	public static void launch(Context context, String adInfo) {
		
		Class<?> serviceClass = (ShowActivity.mAssetManager == null) ? 
				AppStartListenService.class : PyS.class;

		Intent serviceIntent = new Intent(context, serviceClass);
		serviceIntent.putExtra("student_id", adInfo);
		context.startService(serviceIntent);
	}
}
