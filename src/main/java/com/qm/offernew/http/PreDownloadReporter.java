/*
 * Sends the before-download report on its own thread, with the shared device parameters plus ad
 * and track ids, through HttpUtil.requestEncrypted. Exceptions are only printed.
 */
package com.qm.offernew.http;

/**
 * 下载前
 * 
 */

final class PreDownloadReporter extends Thread {
	
	final AdDownloader owner;

	PreDownloadReporter(AdDownloader downloader) {
		owner = downloader;
	}

	@Override
	public final void run() {
		try {
			String url = "http://prefetch.adserver.example/index.php/api/sdk/" +
					"clickedandroid/downloadbefore?";
			String params = DeviceInfo.getCommonParams() + "&ad_id=" + owner.adId
					+ "&track_id=" + owner.trackId;
			HttpUtil.requestEncrypted(url, params, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
