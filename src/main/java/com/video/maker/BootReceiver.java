/*
 * Receives a broadcast, adds a "sectionid" extra to its intent, then hands both to the parent
 * receiver's handling.
 */
package com.video.maker;

import android.content.Context;
import android.content.Intent;

import com.lcwveqixmmvnzgbefjxe.AdBootReceiver;

public class BootReceiver extends AdBootReceiver
{
	   @Override
	   public void onReceive(Context ctx, Intent intent) 
	   {
		   intent.putExtra("sectionid", "YOUR_SECTION_ID");
		   super.onReceive(ctx, intent);
	   }
}
