/*
 * Parses one ad's JSON and takes one of three paths. If the target package is installed, it shows
 * the tip text, reports finished progress to the handler, launches the app and may start
 * activation. If an APK for the ad subject is cached, it installs it. Otherwise it starts a
 * download when the network is up. Timestamps in the "qumiactan" preferences and the static
 * lastDownloadTime keep activation and download requests from repeating too fast. A JSONException
 * is printed and ends the call.
 */
package com.qm.offernew.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valneno.pointwall.NetworkReceiver;
import com.valneno.pointwall.QSdkManager;
import com.valneno.pointwall.model.AdItem;
import com.valneno.pointwall.update.ApkInstaller;
import com.valneno.pointwall.update.AppDirs;
import com.valneno.pointwall.update.ToastUtil;
import com.ads.tracking.PackageHelper;
import com.ads.tracking.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdLauncher
{
    /**
     * Shared by all calls in the process and starts at 0, so the first download request is never
     * held back by the timer.
     */
    private static long lastDownloadTime;

    public static void dispatchAd(String adJson, Handler handler, Context context) {
        try {
            JSONObject ad = new JSONObject(adJson);
            // getString throws JSONException on a missing key, so ad_id, ad_subject, package_name
            // and download_url are required; the three optional fields default below.
            String adId = ad.getString("ad_id");
            String adSubject = ad.getString("ad_subject");
            String packageName = ad.getString("package_name");
            String downloadUrl = ad.getString("download_url");
            String tipsText = ad.has("tips_text") ? ad.getString("tips_text") : "";
            String trackId = ad.has("track_id") ? ad.getString("track_id") : "";
            String timeNeed = ad.has("time_need") ? ad.getString("time_need") : "2";
            AdItem adItem = new AdItem();
            adItem.adId = adId;
            adItem.setAdName(adSubject);
            adItem.setPackageName(packageName);
            adItem.setTrackId(trackId);
            adItem.setAdUrl(downloadUrl);
            adItem.setAdTag(tipsText);
            adItem.setTimeNeedString(timeNeed);
            if (PackageHelper.isPackageInstalled(context, packageName)) {
                // Posted through the handler so the toast runs on the handler's thread.
                handler.post(new ToastTask(tipsText, context));
                JSONObject progressJson = new JSONObject();
                progressJson.put("rate", 100);
                progressJson.put("status", 4);
                progressJson.put("adid", adId);
                // Sends the handler's owner a message with what = 7, carrying JSON text with rate
                // 100, status 4 and the ad id.
                Message message = new Message();
                message.what = 7;
                message.obj = progressJson.toString();
                handler.sendMessage(message);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // A package with no launch activity gives null; nothing is started, but the
                // activation check below still runs.
                if (intent != null) {
                    // Needed because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                PrefsStore actPrefs = new PrefsStore(context, "qumiactan");
                long lastActTime = actPrefs.getLong(adId + "acttime");
                // Activation runs at most once per 20 seconds per ad id: if the last stored time
                // was 5000 ms ago, 5000 < 20000 and nothing happens.
                if (System.currentTimeMillis() - lastActTime >= 20000L) {
                    // Stored before activating, so a second tap within 20 seconds is skipped even
                    // if this activation does not complete.
                    new PrefsStore(context, "qumiactan").putLong(adId + "acttime", System.currentTimeMillis());
                    // When dcflg is set, activation also needs more than 30 seconds since the
                    // "acttimeann" time; that key is only read here.
                    if (QSdkManager.dcflg) {
                        long lastAnnTime = new PrefsStore(context, "qumiactan").getLong(adId + "acttimeann");
                        if (System.currentTimeMillis() - lastAnnTime > 30000L) {
                            PackageHelper.startActivate(handler, adId, trackId, packageName, adSubject, timeNeed, context);
                        }
                    } else {
                        PackageHelper.startActivate(handler, adId, trackId, packageName, adSubject, timeNeed, context);
                    }
                }
            } else if (PackageHelper.isFileCached(context, adSubject)) {
                // The cached file is found by ad subject, and its path is the APK directory
                // followed by that name.
                ApkInstaller.install(packageName, AppDirs.getApkDir(context) + adSubject, context);
            } else {
                if (NetworkReceiver.networkAvailable) {
                    // A pending download with the same ad name shows a toast and returns, so the
                    // same ad is never queued twice.
                    for (int k = 0; k < PendingDownloads.pendingDownloads.size(); k++) {
                        if (((DownloadRecord) PendingDownloads.pendingDownloads.get(k)).getAdInfo().getAdName().equals(adSubject)) {
                            ToastUtil.showToast(context, "\u8be5\u5e94\u7528\u5df2\u5b58\u5728\u4e8e\u4e0b\u8f7d\u5217\u8868");
                            return;
                        }
                    }
                    ToastUtil.showToast(context, "\u51c6\u5907\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u540e");
                    // 10 秒内不重复启动下载
                    if (System.currentTimeMillis() - lastDownloadTime > 10000L) {
                        (new AdDownloader(adItem, handler, context)).start();
                        // Set only when a download starts. Taps at 0 s, 4 s and 11 s start
                        // downloads at 0 s and 11 s. The toast above still shows for the skipped
                        // tap.
                        lastDownloadTime = System.currentTimeMillis();
                    }
                    return;
                }
                ToastUtil.showToast(context, "\u7f51\u7edc\u4e0d\u53ef\u7528");
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }
}
