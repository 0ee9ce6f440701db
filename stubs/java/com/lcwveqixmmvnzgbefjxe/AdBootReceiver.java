/*
 * Stand-in for a notification-ad SDK's boot receiver (com.lcwveqixmmvnzgbefjxe.AdBootReceiver), which
 * is not rebuilt here: on boot it would schedule ads for the "sectionid" extra; here it only logs it.
 */
package com.lcwveqixmmvnzgbefjxe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AdBootReceiver", "no ads scheduled for section " + intent.getStringExtra("sectionid"));
    }
}
