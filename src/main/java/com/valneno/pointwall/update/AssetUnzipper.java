/*
 * Makes sure the pointwall directory holds the "android" content extracted from the bundled
 * "android.zip" asset, and records each unzip time in the "savedtime" store. It reads assets from
 * ShowActivity.mAssetManager when that is set, otherwise from the context. When the asset is
 * missing, or the last unzip is more than 20 minutes old, it starts UpdateDownloadThread to fetch
 * the content instead.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.ads.tracking.PrefsStore;
import com.valneno.pointwall.ShowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipException;

public final class AssetUnzipper {

	Handler handler = new UpdateMessageHandler(this);

	public final void unzipAssets(Context context) {
		PrefsStore ps = new PrefsStore(context, "savedtime");

		// Read before any extraction, so the timestamp written later in this call does not affect
		// the checks below.
		long savedtime = ps.getLong("lastunziptime");
		File archive = new File(AppDirs.getPointwallDir(context) + "android.zip");
		File targetDir = new File(AppDirs.getPointwallDir(context) + "android");
		AssetManager inputAssets = (ShowActivity.mAssetManager == null) ? context
				.getAssets() : ShowActivity.mAssetManager;

		// Extracts only when the target folder is absent, reusing an already copied archive if one
		// exists.
		if (!targetDir.exists()) {
			try {
				if (!archive.exists()) {
					ZipUtil.copyFile(inputAssets.open("android.zip"),
							AppDirs.getPointwallDir(context) + "android.zip");
				}
				ZipUtil.unzip(archive, AppDirs.getPointwallDir(context));
				ps.putLong("lastunziptime", System.currentTimeMillis());
			} catch (ZipException ze) {
				ze.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// the bundled archive is missing, so fetch it instead
				if (e.getClass().getName().equals(
						FileNotFoundException.class.getName())) {
					new UpdateDownloadThread(this, context).start();
				}
			}
		}
		// 1111111111L is the store's default when no unzip time was saved
		if (savedtime == 1111111111L) {
			try {
				ZipUtil.copyFile(inputAssets.open("android.zip"),
						AppDirs.getPointwallDir(context) + "android.zip");
				ZipUtil.unzip(archive, AppDirs.getPointwallDir(context));
				ps.putLong("lastunziptime", System.currentTimeMillis());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (System.currentTimeMillis() - savedtime > 1200000L) {
			new UpdateDownloadThread(this, context).start();
		}
	}
}
