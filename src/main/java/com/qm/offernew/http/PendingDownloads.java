/*
 * Shared queue of DownloadRecord entries; SegmentDownloader locks the list itself before use.
 */
package com.qm.offernew.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 待下载的广告
 * 
 */

public final class PendingDownloads {
	public static List pendingDownloads = new ArrayList();
}
