/*
 * Background task, started by AwardFetcher, that confirms a handled award by sending its log_id in
 * a signed request.
 */
package com.valneno.pointwall;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class PointAwardReporter implements Runnable {
    final AwardDispatcher dispatcher;
    private final String logId;

    PointAwardReporter(AwardDispatcher dispatcher,
                       String logId) {
        this.dispatcher = dispatcher;
        this.logId = logId;
    }

    @Override
    public void run() {
        try {
            String url = "http://exp.adservice.example/api/sdk/wallboard/point/awardpoint?";
            HttpUtil.requestSigned(url, DeviceInfo.getCommonParams() + "&log_id=" + this.logId);
        } catch (Exception e) {
        }
    }
}
