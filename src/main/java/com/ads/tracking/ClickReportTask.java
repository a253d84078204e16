/*
 * Reports an ad click to the tracking server on an executor thread, using a JSON string in which
 * ad_id is required and track_id is optional.
 */
package com.ads.tracking;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickReportTask implements Runnable {
   private final String jsonData;

   ClickReportTask(String json) {
      this.jsonData = json;
   }

   @Override
   public final void run() {
      try {
         JSONObject data = new JSONObject(this.jsonData);
         // A missing ad_id throws JSONException, so no request is sent.
         String adId = data.getString("ad_id");
         String trackId = "";
         if(data.has("track_id")) {
            trackId = data.getString("track_id");
         }

         // The response is ignored; track_id stays empty when the key is absent.
         HttpUtil.requestEncrypted("http://track.adserver.example/index.php/api/sdk/clickedandroid/clicked?", DeviceInfo.getCommonParams() + "&ad_id=" + adId + "&track_id=" + trackId, true);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
