/*
 * Singleton that connects the wall's broadcasts to background tasks for ad lists, clicks,
 * installs, points and APK downloads. The constructor registers WallActionReceiver for four custom
 * actions and PackageAddedReceiver for package installs. It then initializes QSdkManager from the
 * bundle or from cached credentials. Worker results come back through the caller's Handler, and ad
 * lookups use the shared AppStartListenService.customList that CloudListLoader fills. release
 * unregisters both receivers and clears the singleton, so the next getInstance call builds a fresh
 * manager.
 */
package com.valneno.pointwall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ads.tracking.ExecutorHolder;
import com.ads.tracking.PackageHelper;
import com.ads.tracking.PrefsStore;
import com.valneno.pointwall.update.ApkInstaller;
import com.valneno.pointwall.update.AppDirs;
import com.qm.lo.inter.DataRequestCallback;
import com.qm.lo.inter.PointCallback;
import com.qm.lo.utils.CustomAdBean;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointWallManager {

    /**
     * The cached singleton, set by getInstance and cleared by release.
     */
    public static PointWallManager instance;
    public PointCallback mPointCallback;
    ApkDownloadThread downloadTask;
    /**
     * The caller's Handler, to which tasks post numbered messages such as 2, 5, 6, 9 and 10.
     */
    Handler mHandler;
    Context mContext;
    private final String TAG = PointWallManager.class.getSimpleName();
    private final String failMessage = "获取积分失败";
    /**
     * handleDownload reads this to choose between starting a download and posting message 5.
     * Nothing in this class changes it.
     */
    boolean downloadBusy = false;
    /**
     * One loader instance is reused for every loadCloudList call.
     */
    Runnable cloudLoader = new CloudListLoader(this);
    private DataRequestCallback mCallback;
    private NotificationManager notificationManager;
    /**
     * One Notification object is reused for all download updates, and the ad id passed to notify
     * keeps them apart.
     */
    private Notification notification;
    private PendingIntent contentIntent;
    private WallActionReceiver clickReceiver;
    private PackageAddedReceiver packageReceiver;

    private PointWallManager(Context context, Handler handler, Bundle bm) {
        this.mHandler = handler;
        this.mContext = context;
        AppDirs.createDirs(context);
        Intent intent = new Intent();
        // Content intent for progress notifications until updateDownloadProgress replaces it with
        // an install intent at 100%.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        contentIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.tickerText = "下载";
        clickReceiver = new WallActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("qm_ad_click");
        filter.addAction("qm_ad_download");
        filter.addAction("qm_ad_jfq_point");
        filter.addAction("qm_ad_getdata");
        // Priority 1000 places this receiver early in the delivery order for ordered broadcasts of
        // these actions.
        filter.setPriority(1000);
        context.registerReceiver(clickReceiver, filter);
        packageReceiver = new PackageAddedReceiver(this);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so the filter matches nothing unless
        // it names that scheme.
        packageFilter.addDataScheme("package");
        // 注册广播接收者接收消息
        context.registerReceiver(packageReceiver, packageFilter);
        String appId = bm.getString("appId");
        String appSec = bm.getString("appSec");
        String consumerUserId = bm.getString("userId");

        PrefsStore store = new PrefsStore(context, "user_info");
        // If appId is missing, the cached pair is used. If there is no cache either, the
        // constructor returns before QSdkManager is initialized. The receivers stay registered,
        // and getInstance still caches the object.
        if (TextUtils.isEmpty(appId)) {
            String appidCache = store.getValue("appId");
            if (!TextUtils.isEmpty(appidCache)) {
                // When the cache is used, appSec also comes from it, replacing any value from the
                // bundle.
                appId = store.getValue("appId");
                appSec = store.getValue("appSec");
            } else {
                return;
            }
        }
        // Whether a userId is present decides which QSdkManager.init overload runs. With a userId,
        // an empty string fills the fourth argument.
        if (TextUtils.isEmpty(consumerUserId)) {
            QSdkManager.init(context, appId, appSec);
        } else {
            QSdkManager.init(context, appId, appSec, "", consumerUserId);
        }

    }

    public static PointWallManager getInstance(Context context, Handler handler,
                                               Bundle bm) {

        // Later calls return the first instance and ignore their arguments until release is
        // called.
        if (instance == null) {
            instance = new PointWallManager(context, handler, bm);
        }
        return instance;
    }

    /**
     * Resolves a name inside the download directory. It returns null if the canonical path falls
     * outside that directory, for example for a name containing "../", or if canonicalization
     * fails.
     */
    private File diyFile(String name) {
        String dir = AppDirs.getDiyDir(mContext);
        File file = new File(dir + name);
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search of the shared ad list by id, returning null when no ad matches.
     */
    private static CustomAdBean findCustomAd(String adId) {
        CustomAdBean customBean = null;
        for (CustomAdBean bean : AppStartListenService.customList) {
            if (adId.equals(bean.getAd_id())) {
                customBean = bean;
                break;
            }
        }
        return customBean;
    }

    /**
     * Starts the package if it has a launch intent. It then queues an activation report and a step
     * report, whether or not the app could be opened; the step report waits three seconds before
     * sending.
     */
    void launchApp(CustomAdBean bean) {
        Intent intent2 = mContext.getPackageManager()
                .getLaunchIntentForPackage(bean.getPackage_name());
        if (intent2 != null) {
            // NEW_TASK lets the activity start from a non-Activity context.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent2);
        }
        ExecutorHolder.executor.execute(new ActivationReportTask(
                this, bean));
        String adId = bean.getAd_id();
        String trackId = bean.getTrack_id();
        ExecutorHolder.executor.execute(new StepReporter(this,
                adId, trackId));
    }

    void reportClick(String adId) {
        // trackId stays null if the ad is not in the list, and the click is reported anyway.
        String trackId = null;
        for (CustomAdBean bean : AppStartListenService.customList) {
            if (adId.equals(bean.getAd_id())) {
                trackId = bean.getTrack_id();
                break;
            }
        }
        ExecutorHolder.executor.execute(new ClickReporter(this, adId, trackId));
    }

    void reportInstalled(String adId, String trackId) {
        ExecutorHolder.executor.execute(new InstalledReporter(this, adId, trackId));
    }

    /**
     * An error while submitting the query task becomes message 6 with the failure text. Failures
     * inside the task are not handled here.
     */
    void queryPoints() {
        try {
            ExecutorHolder.executor.execute(new PointQueryTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.obj = failMessage;
            msg.what = 6;
            mHandler.sendMessage(msg);
        }
    }

    // Opens the app if installed, installs an already downloaded apk, or starts a download.
    void handleDownload(String adId) {
        // Precondition: adId must match an ad in the shared list, because bean is used without a
        // null check.
        CustomAdBean bean = findCustomAd(adId);
        String packageName = bean.getPackage_name();
        String adSubject = bean.getAd_subject();
        if (PackageHelper.isPackageInstalled(mContext, packageName)) {
            launchApp(bean);
            return;
        }
        // The APK file is named after the ad subject. A subject that resolves outside the
        // directory makes the method return without doing anything.
        File apk = diyFile(adSubject);
        if (apk == null) {
            return;
        } else if (apk.exists()) {
            ApkInstaller.install(packageName,
                    AppDirs.getDiyDir(mContext) + adSubject, mContext);
        } else if (!downloadBusy) {
            downloadTask = new ApkDownloadThread(this, mContext, bean);
            downloadTask.start();
        } else {
            // Message 5 is posted instead of starting a second download.
            mHandler.sendEmptyMessage(5);
        }
    }

    void loadCloudList() {
        ExecutorHolder.executor.execute(cloudLoader);
    }

    /**
     * Parses an award response. If the first entry has a non-empty log_id, it queues an
     * AwardConfirmTask carrying that entry's point string. A non-success state posts message 6
     * with the server's errorMessage, and malformed JSON is only logged.
     */
    void handleAwardResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("state").equals("success")) {
                JSONArray dataArr = new JSONArray(json.getString("data"));
                // An empty array or a null first element skips the award without posting any
                // message.
                if (!dataArr.isNull(0) && dataArr.length() != 0) {
                    JSONObject jo = dataArr.getJSONObject(0);
                    String logId = jo.getString("log_id");
                    String point = jo.getString("point");
                    if (!TextUtils.isEmpty(logId)) {
                        ExecutorHolder.executor.execute(new AwardConfirmTask(this, logId, point));
                    }
                }
            } else {
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = json.getString("errorMessage");
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the shared list itself rather than a copy, and does nothing when no callback is set.
     */
    public final void notifySuccess() {

        if (this.mCallback != null) {

            this.mCallback.onSuccess(AppStartListenService.customList);
        }
    }

    /**
     * Updates the download notification for an ad, keyed by its numeric ad id. For example, count
     * 40 for ad id "123" shows "已完成：40%" under notification id 123. At count 100 the content
     * intent is replaced with one that opens the downloaded APK in the package installer.
     */
    public final void updateDownloadProgress(int count, String adId) {
        CustomAdBean customBean = findCustomAd(adId);
        notification.setLatestEventInfo(mContext, "正在下载" + customBean.getAd_subject(),
                "已完成：" + count + "%", contentIntent);
        // Ad ids must be decimal integers, or parseInt throws NumberFormatException.
        notificationManager.notify(Integer.parseInt(customBean.getAd_id()),
                notification);
        // The file is looked up only at 100%. A null result from diyFile leaves the progress
        // notification as it is.
        File file = count == 100 ? diyFile(customBean.getAd_subject()) : null;
        if (file != null) {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // contentIntent is a field, so notifications posted after this use the install intent.
            contentIntent = PendingIntent
                    .getActivity(mContext, 0, i, 0);
            notification.setLatestEventInfo(mContext,
                    "下载完成 " + customBean.getAd_subject(), null, contentIntent);
            notificationManager.notify(
                    Integer.parseInt(customBean.getAd_id()), notification);
        }
    }

    public final void setCallback(DataRequestCallback pCallback) {
        this.mCallback = pCallback;
    }

    /**
     * Clearing instance lets the next getInstance call build a new manager.
     */
    public final void release() {
        mContext.unregisterReceiver(clickReceiver);
        mContext.unregisterReceiver(packageReceiver);
        instance = null;
    }

    /**
     * Does nothing when no callback is set.
     */
    public final void notifyFailed(String error) {
        if (this.mCallback != null) {
            this.mCallback.onFailed(error);

        }
    }
}
