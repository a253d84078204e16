/*
 * Delays the reward callback for an activated ad. It reads the per-package duration from
 * preferences and schedules a RewardTimerTask on its own Timer. It keeps that Timer in a field so
 * the task can cancel it when it fires.
 */
package com.ads.tracking;

import android.content.Context;

import java.util.Timer;

final class RewardScheduler implements Runnable {
   final ActivateTask activateTask;
   private final Context context;
   private final String packageName;
   private final int balancePoint;
   private final int point;
   Timer timer;

   RewardScheduler(ActivateTask activateTask, Context context, String packageName, int balancePoint, int point) {
      this.activateTask = activateTask;
      this.context = context;
      this.packageName = packageName;
      this.balancePoint = balancePoint;
      this.point = point;
   }

   @Override
   public final void run() {
      PrefsStore store = new PrefsStore(this.context, "qumiads");
      // The key is packageName + "dur", and an unset key reads 0.
      int duration = store.getInt(this.packageName + "dur");
      if(duration < 0) {
         duration = 1;
      }

      // Notify the earned points a couple of seconds after the stored duration.
      this.timer = new Timer();
      // The delay is in milliseconds: duration 0 gives 2000 and 10 gives 12000, while a negative
      // value set to 1 above gives 3000. The timer field is assigned before scheduling because the
      // task reads it.
      this.timer.schedule(new RewardTimerTask(this, this.balancePoint, this.point), (duration + 2) * 1000);
   }
}
