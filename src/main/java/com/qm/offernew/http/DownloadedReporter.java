/*
 * Sends the after-download report on its own thread: the shared device parameters plus ad id,
 * track id and a wallboard source, passed through HttpUtil.requestEncrypted. Failures are only
 * printed.
 */
package com.qm.offernew.http;

final class DownloadedReporter extends  Thread{
	
	final AdDownloader owner;

	DownloadedReporter(AdDownloader downloader) {
		owner = downloader;
	}
	
	@Override
	public final void run() {
		try {
			String url = "http://postback.adserver.example/index.php/api/sdk/" +
					"clickedandroid/downloaded?";
			String params = DeviceInfo.getCommonParams() 
					+ "&ad_id=" + owner.adId
					+ "&track_id=" + owner.trackId
					+ "&from=wallboard" +"&";
			HttpUtil.requestEncrypted(url, params, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
