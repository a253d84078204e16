/*
 * Background task that downloads the cloud ad list and rebuilds the shared
 * AppStartListenService.customList from it. An empty response posts message 2. A success state
 * rebuilds the list and posts message 9. Any other state posts message 10 with the server's
 * errorMessage. Each array entry becomes a CustomAdBean, and an entry missing a field is skipped
 * alone, so the other entries are kept.
 */
package com.valneno.pointwall;

import android.os.Message;
import android.text.TextUtils;

import com.qm.lo.utils.CustomAdBean;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CloudListLoader implements Runnable {
    final PointWallManager manager;

    CloudListLoader(PointWallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String url = "http://apt.adservice.example/api/sdk/cloud/get?";
        String cloudResult = HttpUtil.requestSigned(url, DeviceInfo.getCommonParams() + "&from=wallboard");

        if (TextUtils.isEmpty(cloudResult)) {
            this.manager.mHandler.sendEmptyMessage(2);
        } else {
            try {
                JSONObject json = new JSONObject(cloudResult);
                String status = json.getString("state");
                // Unlike the check in AwardFetcher, this comparison is case-sensitive.
                if (status.equals("success")) {
                    JSONArray dataArr = new JSONArray(json.getString("data"));
                    // The list is cleared only after the data array parses, so a malformed data
                    // field leaves the previous list in place.
                    AppStartListenService.customList.clear();
                    for (int i = 0; i < dataArr.length(); ++i) {
                        JSONObject jo = (JSONObject) dataArr.get(i);

                        try {
                            CustomAdBean bean = new CustomAdBean();
                            bean.setAd_id(jo.getString("ad_id"));
                            bean.setAd_subject(jo.getString("ad_subject"));
                            bean.setAd_summary(jo.getString("ad_summary"));
                            bean.setCopyright(jo.getString("copyright"));
                            String cpaTerm = jo.getString("cpa_term");
                            // Known CPA terms are mapped to display labels, and any other value
                            // leaves setCpa_term uncalled.
                            if (cpaTerm.equals("active"))
                                bean.setCpa_term("激活");
                            else if (cpaTerm.equals("investment"))
                                bean.setCpa_term("投资");
                            else if (cpaTerm.equals("register"))
                                bean.setCpa_term("注册");
                            bean.setDescription(jo.getString("description"));
                            bean.setDownload_url(jo.getString("download_url"));
                            bean.setFile_size(jo.getString("file_size"));
                            bean.setIcon_url(jo.getString("icon_url"));
                            bean.setPackage_name(jo.getString("package_name"));
                            bean.setPoint(jo.getString("point"));
                            bean.setPoint_unit(jo.getString("point_unit"));
                            bean.setTrack_id(jo.getString("track_id"));
                            // Screenshots arrive as a JSON array encoded inside a string field, so
                            // that string is parsed a second time.
                            JSONArray screenshotArr = new JSONArray(jo.getString("screenshots"));
                            List<String> screenshots = new ArrayList<String>();
                            for (int j = 0; j < screenshotArr.length(); j++) {
                                screenshots.add(screenshotArr.getString(j));
                            }
                            bean.setScreenshots(screenshots);
                            // The bean is added only after every field is read, so a partly filled
                            // bean never enters the list.
                            AppStartListenService.customList.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // This is sent even if every entry was skipped, in which case the list is
                    // empty.
                    this.manager.mHandler.sendEmptyMessage(9);
                } else {
                    // A fresh Message is used here, and sendMessage sets its target to this
                    // handler.
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = json.getString("errorMessage");
                    this.manager.mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                // If the state, data or errorMessage field is missing, the code ends here and no
                // handler message is posted.
                e.printStackTrace();
            }

        }
    }

}
