/*
 * Holds the state of one ad's APK download and starts it. start() runs a DownloadStarter thread
 * that probes the URL and spawns SegmentDownloader threads, which all read and update this
 * object's fields. Those threads call reportStage to post the before-download and after-download
 * reports on further threads. Progress and errors reach the UI through the given Handler.
 */
package com.qm.offernew.http;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;

import org.json.JSONObject;

import com.valneno.pointwall.model.AdItem;
import com.valneno.pointwall.update.AppDirs;

// 广告下载器
public final class AdDownloader {

    public static final int DOWNLOAD_START = 1; // 标记开始下载

    /**
     * Static, so one value is shared by every download. DownloadStarter sets it to DOWNLOAD_START,
     * and the last finishing segment sets DOWNLOAD_COMPLETE.
     */
    public static int downloadState = 0; //标记下载状态

    public static final int DOWNLOAD_COMPLETE = 2; //标记下载完成


    JSONObject info; // 保存下载进度的名和id

    String adId; // id

    String trackId; // trID

    String apkUrl; // 下载URL

    String apkFullPath; // 下载路径

    Handler handler; // 消息 发送下载进度

    int threadCount; // 下载线程数目

    int fileSize; // 文件大小

    int totalRead = 0; // 已经下载的大小

    int finishedThreads = 0; //完成的线程数目

    int percent;

    int msgStart = 0x4;

    int doing = 3;

    int msgError = 0x5;

    int pending;

    Context context;
    AdItem adInfo;
    Timer timer;
    String packageName;


    public AdDownloader(AdItem adItem, Handler handler, Context context) {
        this.context = context;
        this.adInfo = adItem;
        this.adId = adItem.adId;
        this.trackId = adItem.getTrackId();
        this.packageName = adItem.getPackageName();
        this.apkUrl = adItem.getAdUrl();
        this.apkFullPath = AppDirs.getApkDir(context);
        this.handler = handler;
        // Fixed at one, so the whole file goes through a single ranged request.
        this.threadCount = 1;
    }

    /**
     * 开启任务
     */
    public final void start() {
        new DownloadStarter(this).start();
    }

    /**
     * 上报下载阶段：0为下载前，其他为下载完成
     */
    protected final void reportStage(int stage) {

        if (stage == 0) {
            new PreDownloadReporter(this).start();
        } else {
            new DownloadedReporter(this).start();
        }
    }

}
