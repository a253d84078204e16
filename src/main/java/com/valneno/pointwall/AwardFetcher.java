/*
 * Background task that asks the server for a pending point award and acts on the first entry. It
 * posts message 8. If a PointsManager earn notifier is set, it also posts message 16 with a
 * congratulation text and calls the notifier. It then schedules PointAwardReporter with the
 * award's log_id on the shared pool. ChromeClient sets the activity's awardRequested flag before
 * it starts this task. The flag is cleared on an empty list, on a non-success state, or on an
 * exception other than JSONException, which is only logged.
 */
package com.valneno.pointwall;

import android.os.Message;

import com.ads.tracking.ExecutorHolder;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;
import com.qm.offernew.http.PointsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AwardFetcher implements Runnable {
    final AwardDispatcher dispatcher;

    AwardFetcher(AwardDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {
            String serverUrl = "http://wx.mob.adservice.example/index.php/androidwall/point/getaward?";
            String result = HttpUtil.requestEncrypted(serverUrl, DeviceInfo.getCommonParams(), true);
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("state");
                // The state is compared ignoring case, so "SUCCESS" also counts as success.
                if (status.equalsIgnoreCase("success")) {
                    String data = json.getString("data");
                    JSONArray awards = new JSONArray(data);
                    if (awards.length() == 0) {
                        dispatcher.activity.awardRequested = false;
                        return;
                    }
                    // Only the first award is handled, and any further entries are ignored in this
                    // run.
                    JSONObject jo = awards.getJSONObject(0);
                    String logId = jo.getString("log_id");
                    // The point value is read as a double and narrowed to float. For example, 12.5
                    // appears as "12.5" in the message text.
                    float earnedPoints = (float) jo.getDouble("point");
                    Message msg = dispatcher.activity.handler.obtainMessage();
                    msg.what = 8;
                    dispatcher.activity.handler.sendMessage(msg);
                    if (PointsManager.earnNotifier != null) {
                        Message msg2 = dispatcher.activity.handler.obtainMessage();
                        msg2.what = 16;
                        msg2.obj = "恭喜您获得:" + earnedPoints + "积分";
                        dispatcher.activity.handler.sendMessage(msg2);
                        // The notifier receives 0 as the first value and the earned amount as the
                        // second.
                        PointsManager.earnNotifier.earnedPoints(0.0F, earnedPoints);
                    }
                    // The report is skipped if the shared pool has been shut down, so no task is
                    // submitted to a closed executor.
                    if (!ExecutorHolder.getSharedPool().isShutdown())
                        ExecutorHolder.getSharedPool().execute(new PointAwardReporter(dispatcher, logId));
                } else {
                    dispatcher.activity.awardRequested = false;
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            this.dispatcher.activity.awardRequested = false;
        }

    }
}
