/*
 * Fires once after the scheduler's delay to pass the new balance and the points earned to
 * ShowActivity's notifier.
 */
package com.ads.tracking;

import com.valneno.pointwall.ShowActivity;

import java.util.TimerTask;

final class RewardTimerTask extends TimerTask {
   final RewardScheduler scheduler;
   private final int balancePoint;
   private final int point;

   RewardTimerTask(RewardScheduler scheduler, int balancePoint, int point) {
      this.scheduler = scheduler;
      this.balancePoint = balancePoint;
      this.point = point;
   }

   @Override
   public final void run() {
      this.scheduler.timer.cancel(); // the one task is due: let the timer's thread end
      // balancePoint and point come from the activation reply that ActivateTask read.
      ShowActivity.qumiNotifier.earnedPoints(this.balancePoint, this.point);
   }
}
