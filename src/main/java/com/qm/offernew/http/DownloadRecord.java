/*
 * Bundles the handler, ad and thread count needed to resume an ad download later.
 * SegmentDownloader fills one when the network drops and queues it in PendingDownloads.
 */
package com.qm.offernew.http;

import android.os.Handler;

import com.valneno.pointwall.model.AdItem;

public final class DownloadRecord {

    private AdItem adInfo;
    private Handler handler;
    private int threadCount;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAdInfo(AdItem adInfo) {
        this.adInfo = adInfo;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public Handler getHandler() {
        return handler;
    }

    public AdItem getAdInfo() {
        return adInfo;
    }
}
