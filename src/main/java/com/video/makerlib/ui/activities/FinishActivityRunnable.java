/*
 * Finishes the RearrangeActivity it holds when run, so that closing it can be posted to a Handler
 * with a delay.
 */
package com.video.makerlib.ui.activities;

class FinishActivityRunnable implements Runnable {
   final RearrangeActivity activity;

   FinishActivityRunnable(RearrangeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.finish();
   }
}
