/*
 * Groups package-level helpers. Three methods queue network reports (activation, click, package
 * change) on the shared executor and return at once. The rest query PackageManager,
 * ActivityManager and the APK directory on the calling thread.
 */
package com.ads.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.valneno.pointwall.update.AppDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PackageHelper {
   /**
    * The Handler is the one that ActivateTask posts its balance-update message to.
    */
   public static void startActivate(Handler handler, String adId, String trackId, String packageName, String adName, String timeNeeded, Context context) {
      ExecutorHolder.executor.execute(new ActivateTask(adId, trackId, adName, packageName, timeNeeded, context, handler));
   }

   public static void reportClick(String adJson) {
      ExecutorHolder.executor.execute(new ClickReportTask(adJson));
   }

   public static void reportPackageChange(String action, String packageName) {
      ExecutorHolder.executor.execute(new PackageModifyTask(action, packageName));
   }

   public static boolean isPackageInstalled(Context context, String packageName) {
      boolean installed = false;

      PackageInfo info;
      try {
         // Flags 0 asks for no extra details; NameNotFoundException means the package is not
         // installed.
         info = context.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         info = null;
      }

      if(info != null) {
         installed = true;
      }

      return installed;
   }

   public static boolean isFileCached(Context context, String fileName) {
      // The path is a plain concatenation of the directory string and the name; an empty file
      // counts as not cached.
      File file = new File(AppDirs.getApkDir(context) + fileName);
      return file.exists() && file.length() > 0L;
   }

   // Checks whether the most recent task belongs to the given package.
   public static boolean isAppInForeground(Context context, String packageName) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      PackageManager packageManager = context.getPackageManager();

      try {
         // At most one recent task is requested. If the caller lacks permission, the
         // SecurityException yields false.
         for(ActivityManager.RecentTaskInfo task : activityManager.getRecentTasks(1, 0)) {
            ResolveInfo resolved = packageManager.resolveActivity(task.baseIntent, 0);
            if(resolved != null) {
               String resolvedPackage = resolved.activityInfo.packageName;
               // Package names are compared without regard to case.
               if(resolvedPackage.equalsIgnoreCase(packageName)) {
                  return true;
               }
            }
         }
      } catch (SecurityException e) {
      }

      return false;
   }

   public static String getInstalledPackagesList(Context context) {
      PackageManager packageManager = context.getPackageManager();
      List<PackageInfo> packages = null;

      try {
         // Any exception leaves packages null, which selects the fixed marker string below.
         packages = packageManager.getInstalledPackages(0);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(packages != null) {
         ArrayList<String> entries = new ArrayList<String>();
         Iterator<PackageInfo> iterator = packages.iterator();

         while(iterator.hasNext()) {
            PackageInfo info = iterator.next();
            String name = info.packageName;
            String label = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
            // Each entry is packageName|label, for example com.a.b|Calc.
            entries.add(name + "|" + label);
         }

         StringBuffer buffer = new StringBuffer();

         // Joins with commas and no trailing comma: two apps give "a|A,b|B", and an empty list
         // gives "".
         for(int index = 0; index < entries.size(); ++index) {
            if(index == entries.size() - 1) {
               buffer.append(entries.get(index));
            } else {
               buffer.append(entries.get(index) + ",");
            }
         }

         return buffer.toString();
      } else {
         return "ly.pack|getInstalledPackagesTooLarge";
      }
   }
}
