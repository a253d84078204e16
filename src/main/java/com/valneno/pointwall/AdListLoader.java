/*
 * Background task that fetches the ad list with an encrypted request. It caches the raw response
 * in a static field on QSdkManager and posts the response to the activity's handler as message 15.
 * ChromeClient starts it when the index page finishes loading.
 */
package com.valneno.pointwall;

import android.os.Message;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class AdListLoader implements Runnable {
    final ChromeClient chromeClient;

    AdListLoader(ChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void run() {
        try {
            String url = "http://new.wall.adservice.example/index.php/androidwall/wall/adlist?";
            String result = HttpUtil.requestEncrypted(url, DeviceInfo.getCommonParams() + "&flash=1", true);
            // A null response leaves the cached list untouched and sends no message.
            if (result != null) {
                // ChromeClient sends this cached copy as message 1 the next time the index page
                // loads.
                QSdkManager.andatastr = result;
                Message msg = this.chromeClient.activity.handler.obtainMessage();
                msg.obj = result;
                msg.what = 15;
                this.chromeClient.activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
