/*
 * Public entry point that initializes QSdkManager from a bundle's appId, appSec and optional
 * userId, falling back to credentials cached in the user_info store. After init it sets up offer
 * ads, registers the earn notifier, writes the credentials back to the cache, records a version
 * string, and starts the PyS service.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ads.tracking.PrefsStore;
import com.qm.lo.inter.QEarnNotifier;
import com.qm.pw.PyS;

public final class SdkInitializer {
    private Context context;

    public SdkInitializer(Context context) {
        this.context = context;
    }

    public final void init(QEarnNotifier notifier, Bundle bundle) {
        String appId = bundle.getString("appId");
        String appSec = bundle.getString("appSec");
        String consumerUserId = bundle.getString("userId");
        PrefsStore userInfo = new PrefsStore(this.context, "user_info");
        if (TextUtils.isEmpty(appId)) {
            // With no appId in the bundle or the cache, a toast asks for the credentials and
            // nothing else runs.
            if (TextUtils.isEmpty(userInfo.getValue("appId"))) {
                Toast.makeText(this.context, "未获取到appid、appsec,请确认输入正确", Toast.LENGTH_SHORT).show();
                return;
            }

            appId = userInfo.getValue("appId");
            appSec = userInfo.getValue("appSec");
        }

        if (TextUtils.isEmpty(consumerUserId)) {
            QSdkManager.init(this.context, appId, appSec);
        } else {
            QSdkManager.init(this.context, appId, appSec, "", consumerUserId);
        }

        QSdkManager.getsdkInstance(this.context).initOfferAd(this.context);
        QSdkManager.getsdkInstance(this.context).setListener(notifier);
        // Saving the credentials lets a later call, or PointWallManager reading the same user_info
        // store, work with an empty bundle.
        userInfo.putString("appId", appId);
        userInfo.putString("appSec", appSec);
        PrefsStore prefsStore = new PrefsStore(this.context, "out_system");
        prefsStore.putString("version", "3.2.0");
        Intent intent = new Intent(this.context, PyS.class);
        this.context.startService(intent);
    }
}
