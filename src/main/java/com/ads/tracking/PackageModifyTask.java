/*
 * Reports a package change, given as an action and a package name, to the tracking server on an
 * executor thread; the response is not read.
 */
package com.ads.tracking;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class PackageModifyTask implements Runnable {
   private final String action;
   private final String packageName;

   PackageModifyTask(String action, String packageName) {
      this.action = action;
      this.packageName = packageName;
   }

   @Override
   public final void run() {
      // Values are appended without URL encoding.
      HttpUtil.requestEncrypted("http://track.adserver.example/index.php/api/sdk/clickedandroid/pakagemodify?", DeviceInfo.getCommonParams() + "&action=" + this.action + "&packagename=" + this.packageName, true);
   }
}
