/*
 * Background thread that refreshes the points wall page package. It downloads a zip under a
 * temporary name, swaps it in for the previous archive, unpacks it into the pointwall directory
 * and records the unpack time. Failures send message 0, with the context as obj, to the owner's
 * handler, which shows a toast on its own thread.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.os.Message;

import com.ads.tracking.PrefsStore;
import com.qm.offernew.http.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

final class UpdateDownloadThread extends Thread {
	public UpdateDownloadThread(AssetUnzipper assetUnzipper, Context context) {
		owner = assetUnzipper;
		this.context = context;
	}

	final AssetUnzipper owner;
	
	private Context context;
	
	@Override
	public final void run() {
		// Each path is the directory string plus a bare name with no separator added, so
		// getPointwallDir must return a path that ends in one.
		File downloaded = new File(AppDirs.getPointwallDir(context) + "android1.zip");
		File archive = new File(AppDirs.getPointwallDir(context) + "android.zip");
		File pagesDir = new File(AppDirs.getPointwallDir(context) + "android");
		
		int response = (new FileDownloader()).download(context,
				"http://new.wall.offers.example/Androidwall/android01.zip", "qumi/pointwall/",
				"android1.zip");
		// Zero means the download succeeded; only then is the new file swapped in, so a failed
		// download leaves the old archive and unpacked pages in place.
		if (response == 0) {
			if (archive.exists()) {
				archive.delete();
				pagesDir.delete();
			}
			// Moves the download to the name that unzip reads and that a later failed download
			// checks for.
			downloaded.renameTo(archive);
			try {
				ZipUtil.unzip(archive,
						AppDirs.getPointwallDir(context));
				PrefsStore store = new PrefsStore(
						context, "savedtime");
				// Stored only after a complete unzip, because either exception skips this line.
				store.putLong("lastunziptime",
						System.currentTimeMillis());
			} catch (ZipException e) {
				e.printStackTrace();
				// Sent to the owner's handler so the toast is raised on that handler's thread
				// rather than on this worker.
				owner.handler.obtainMessage(0, context).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				owner.handler.obtainMessage(0, context).sendToTarget();
			}
		} else if (response == -1 && !archive.exists()) {
			// no previous package to fall back on, tell the user
			Message message = new Message();
			// Same what and obj as the unzip failure path, so the same toast appears; other
			// nonzero codes, or -1 when an old archive exists, send nothing.
			message.what = 0;
			message.obj = context;
			owner.handler.sendMessage(message);
		}
	}
}
