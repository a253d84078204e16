/*
 * Background task that runs once the package named in the receiver is installed. It reads the ad
 * id and track id stored under that package name in the download preferences and reports the
 * install through an encrypted request.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.text.TextUtils;

import com.ads.tracking.PrefsStore;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class CompletedInstallReporter implements Runnable {
    final ApkReceiver receiver;
    private final Context context;

    CompletedInstallReporter(ApkReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        PrefsStore prefsStore = new PrefsStore(this.context, "download");
        String adId = prefsStore.getValue(this.receiver.packageName + "id");
        // Packages with no stored ad id are not reported.
        if (!TextUtils.isEmpty(adId)) {
            HttpUtil.requestEncrypted("http://new.wall.adservice.example/index.php/api/sdk/clickedandroid/installed?", DeviceInfo.getCommonParams() + "&ad_id=" + adId + "&track_id=" + prefsStore.getValue(this.receiver.packageName + "track") + "&", true);
        }

    }
}
