/*
 * Reports that an ad's app was activated and, when the server accepts it, records the time and
 * starts follow-up work. PackageHelper.startActivate queues an instance on the shared executor.
 * run() sends the encrypted request and parses the JSON reply. On success it hands the ad details
 * to ServiceLauncher, and it may post a balance update to the given Handler and queue a
 * RewardScheduler, which later fires a RewardTimerTask to report the earned points.
 */
package com.ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valneno.pointwall.ShowActivity;
import com.valneno.pointwall.model.AdItem;
import com.valneno.pointwall.update.ServiceLauncher;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivateTask implements Runnable {
   private final String adId;
   private final String trackId;
   private final String adName;
   private final String packageName;
   /**
    * Kept as text; it is parsed with Integer.parseInt when the AdItem is filled.
    */
   private final String timeNeeded;
   private final Context context;
   private final Handler handler;

   ActivateTask(String adId, String trackId, String adName, String packageName, String timeNeeded, Context context, Handler handler) {
      this.adId = adId;
      this.trackId = trackId;
      this.adName = adName;
      this.packageName = packageName;
      this.timeNeeded = timeNeeded;
      this.context = context;
      this.handler = handler;
   }

   @Override
   public final void run() {
      // Ids are concatenated as they are, with no URL encoding.
      String params = DeviceInfo.getCommonParams() + "&ad_id=" + this.adId + "&&track_id=" + this.trackId + "&";
      String response = HttpUtil.requestEncrypted("http://points.adserver.example/index.php/api/sdk/clickedandroid/actived?", params, true);

      try {
         // A null response means no reply was obtained, and the task then does nothing.
         if(response != null) {
            JSONObject json = new JSONObject(response);
            String state = json.getString("state");
            // data arrives as a JSON string inside the reply, so it is parsed a second time. The
            // reads below happen before state is checked, so a reply missing any of them ends in
            // the outer catch.
            JSONObject data = new JSONObject(json.getString("data"));
            String returnPoint = data.getString("return_point");
            int balancePoint = data.getInt("balance_point");
            if(state.equalsIgnoreCase("success")) {
               JSONObject adInfo = new JSONObject();

               try {
                  adInfo.put("adid", this.adId);
                  adInfo.put("adname", this.adName);
                  adInfo.put("adpackagename", this.packageName);
                  adInfo.put("adtrackid", this.trackId);
                  adInfo.put("timeneed", this.timeNeeded);
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               AdItem item = new AdItem();
               item.adId = this.adId;
               item.setAdName(this.adName);
               item.setPackageName(this.packageName);
               item.setTimeNeed(Integer.parseInt(this.timeNeeded));
               item.setTrackId(this.trackId);
               ServiceLauncher.launch(this.context, adInfo.toString());
               (new PrefsStore(this.context, "qumiactan")).putLong(this.adId + "acttimeann", System.currentTimeMillis());
               // return_point is compared as text, so only "true" in any letter case enables the
               // update. The notifier check also covers the later reward callback, which uses the
               // same field.
               if(returnPoint.equalsIgnoreCase("true") && ShowActivity.qumiNotifier != null) {
                  Message message = new Message();
                  // what is 0 and obj is a JavaScript call; a balance of 150 gives the text
                  // javascript:updatePoint(150).
                  message.what = 0;
                  message.obj = "javascript:updatePoint(" + balancePoint + ")";
                  this.handler.sendMessage(message);
                  int point = data.getInt("point");
                  if(point > 0) {
                     data.getString("verifycode");
                     // Runs on the same cached pool; the scheduler waits a stored per-package
                     // duration before the reward is reported.
                     ExecutorHolder.executor.execute(new RewardScheduler(this, this.context, this.packageName, balancePoint, point));
                  }
               }
            } else if(state.equalsIgnoreCase("error")) {
               return;
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
