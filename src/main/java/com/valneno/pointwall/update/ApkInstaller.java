/*
 * Opens the system package installer for an apk file. The new-task flag lets this start from a
 * non-Activity context such as a service or receiver.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开系统安装界面安装下载好的apk
 */
public final class ApkInstaller {

	public static void install(String packageName, String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
