/*
 * Tracks connectivity in a static flag. Only on a change from offline to online does it start a
 * fresh AdDownloader for each record in the pending downloads list.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qm.offernew.http.AdDownloader;
import com.qm.offernew.http.DownloadRecord;
import com.qm.offernew.http.PendingDownloads;

/**
 * 网络状态：网络恢复时继续待下载列表里的下载
 */
public class NetworkReceiver extends BroadcastReceiver {

	/**
	 * Starts true, so the first online broadcast in a process restarts nothing.
	 */
	public static boolean networkAvailable = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean wasAvailable = networkAvailable;
		networkAvailable = info != null && info.isConnected();
		if (networkAvailable && !wasAvailable) {
			for (int i = 0; i < PendingDownloads.pendingDownloads.size(); i++) {
				DownloadRecord record = (DownloadRecord) PendingDownloads.pendingDownloads.get(i);
				new AdDownloader(record.getAdInfo(), record.getHandler(), context).start();
			}
		}
	}
}
