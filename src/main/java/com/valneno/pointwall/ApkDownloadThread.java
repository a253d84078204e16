/*
 * Streams a cloud ad's apk to a .part file in the diy directory and reports whole-percent progress
 * to the manager. Once the stream ends, it renames the file and opens the system installer. The
 * manager's downloadBusy flag is raised when the thread is built and lowered when run ends,
 * however it ends.
 */
package com.valneno.pointwall;

import android.content.Context;

import com.qm.lo.utils.CustomAdBean;
import com.valneno.pointwall.update.ApkInstaller;
import com.valneno.pointwall.update.AppDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载云端广告的apk到diy目录，通知进度，完成后安装
 */
final class ApkDownloadThread extends Thread {
	final PointWallManager manager;
	private final Context context;
	private final CustomAdBean bean;

	ApkDownloadThread(PointWallManager manager, Context context, CustomAdBean bean) {
		this.manager = manager;
		this.context = context;
		this.bean = bean;
		// Set in the constructor, before start, so the manager sees the flag even before the
		// thread is scheduled.
		manager.downloadBusy = true;
	}

	@Override
	public final void run() {
		String path = AppDirs.getDiyDir(context) + bean.getAd_subject();
		File file = new File(path);
		// written beside the apk and renamed when whole, so that the apk exists only once it can be installed
		File part = new File(path + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(bean.getDownload_url()).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			long size = conn.getContentLength();
			InputStream input = conn.getInputStream();
			FileOutputStream output = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			long done = 0;
			int percent = -1;
			for (int len; (len = input.read(buffer)) != -1;) {
				output.write(buffer, 0, len);
				done += len;
				// For example, with a size of 8192, the first 4096-byte read gives 409600 / 8192 =
				// 50.
				int now = (int) (done * 100 / size);
				// Progress is reported only when the whole percent changes, not on every read.
				if (now != percent) {
					percent = now;
					manager.updateDownloadProgress(percent, bean.getAd_id());
				}
			}
			output.close();
			input.close();
			part.renameTo(file);
			ApkInstaller.install(bean.getPackage_name(), path, context);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed download leaves no partial file behind.
			part.delete();
		} finally {
			manager.downloadBusy = false;
		}
	}
}
