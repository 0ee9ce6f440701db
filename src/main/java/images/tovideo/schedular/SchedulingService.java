/*
 * Each time the service is started with an intent, it checks whether today's evening reminder is
 * due and posts up to two notifications that open NotificationIdeasActivity with a "msg" extra.
 * onHandleIntent builds a per-day marker set to 23:59 and compares it with the value
 * PreferenceManager keeps. When the date, weekday and hour match a rule, it stores the marker,
 * then calls showNotification1 and, in two cases, showNotification2. Both show methods build the
 * notification the same way: a single number serves as the PendingIntent request code and the
 * notification id, and the text is chosen by the "msg" key. At the end, the intent is passed to
 * SAlarmReceiver.completeWakefulIntent.
 */
package images.tovideo.schedular;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import com.video.maker.R;

import images.tovideo.activity.NotificationIdeasActivity;
import images.tovideo.utils.PreferenceManager;

import java.util.Calendar;

public class SchedulingService extends IntentService {
	SAlarmReceiver alarm = new SAlarmReceiver();
	public SchedulingService() {
		super("SchedulingService");
	}

	public static final int NOTIFICATION_ID1 = 0;
	public static final int NOTIFICATION_ID2 = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	@Override
	protected void onHandleIntent(Intent intent) {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// end of today, used as the "already notified today" marker
		Calendar c1 = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so every run on the same date gives the
		// same millis; for example, runs at 09:10 and at 21:45 on one date both give that date at
		// 23:59:00.000.
		c1.clear();
		c1.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		c1.set(Calendar.HOUR_OF_DAY, 23);
		c1.set(Calendar.MINUTE, 59);

		// A branch stores today's marker when it fires, so later runs on the same day skip every
		// check below.
		if(PreferenceManager.getNotificationOnce() != c1.getTimeInMillis()) {
			// DAY_OF_WEEK 1 is Calendar.SUNDAY, and the 17–23 hour window is inclusive. The order
			// matters: a Sunday that falls on the 5th or the 1st must be caught here, where it
			// gets two notifications, before the plain Sunday branch can take it.
			if (1 == c.get(Calendar.DAY_OF_WEEK) && c.get(Calendar.DATE) == 5 && c.get(Calendar.HOUR_OF_DAY)>= 17 && c.get(Calendar.HOUR_OF_DAY)<=23) {
				// The marker is written before posting, so a failure while posting still counts
				// the day as done.
				PreferenceManager.setNotificationOnce(c1.getTimeInMillis());
				showNotification1("weekend",0);
				showNotification2("fbmovie",1);
			}else if ( 1 == c.get(Calendar.DAY_OF_WEEK) && c.get(Calendar.DATE) == 1 && c.get(Calendar.HOUR_OF_DAY)>= 17 && c.get(Calendar.HOUR_OF_DAY)<=23) {
				PreferenceManager.setNotificationOnce(c1.getTimeInMillis());
				showNotification1("weekend",0);
				showNotification2("instamovie",1);
			}else if ( 1 == c.get(Calendar.DAY_OF_WEEK) && c.get(Calendar.HOUR_OF_DAY)>= 17 && c.get(Calendar.HOUR_OF_DAY)<=23) {
				PreferenceManager.setNotificationOnce(c1.getTimeInMillis());
				showNotification1("weekend",0);
			} else if ( c.get(Calendar.DATE) == 5 && c.get(Calendar.HOUR_OF_DAY)>= 17 && c.get(Calendar.HOUR_OF_DAY)<=23) {
				PreferenceManager.setNotificationOnce(c1.getTimeInMillis());
				showNotification1("fbmovie",0);
			}else if (c.get(Calendar.DATE) == 1 && c.get(Calendar.HOUR_OF_DAY)>= 17 && c.get(Calendar.HOUR_OF_DAY)<=23) {
				PreferenceManager.setNotificationOnce(c1.getTimeInMillis());
				showNotification1("instamovie",0);
			}
		}
		// Called on every path, including days when nothing is posted and the marker already
		// matched.
		SAlarmReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Posts one notification under id i. Because i is also the PendingIntent request code, ids 0
	 * and 1 keep separate pending intents, and FLAG_UPDATE_CURRENT refreshes the msg extra when
	 * the same id repeats.
	 */
	private void showNotification1(String m,int i) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent i1 = new Intent(this, NotificationIdeasActivity.class);
		i1.putExtra("msg",""+m);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, i, i1,
						PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence message;
		// Any value of m other than "weekend" or "fbmovie" falls through to the last branch.
		if(m.equals("weekend")){
			message = "Tell this week video story to the world  !";
		}
		else  if(m.equals("fbmovie")){
			Calendar cal =Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Steps back one month. MONTH is zero-based, so in January (0) this rolls over to
			// December of the previous year and indexes 11, which is "December".
			cal.add(Calendar.MONTH, -1);
			String[] month={"January","February","March","April","May","June","July","August","September","October","November","December"};
			message = "Enjoy Video Story from facebook photos of "+ month[cal.get(Calendar.MONTH)] +" !";
		}else{
			Calendar cal =Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.MONTH, -1);
			String[] month={"January","February","March","April","May","June","July","August","September","October","November","December"};
			message = "Enjoy Video Story from instagram photos of "+ month[cal.get(Calendar.MONTH)] +" !";
		}
		// Auto-cancel removes the notification once it is tapped, and BigTextStyle shows the full
		// message when the notification is expanded.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.appicon)
						.setContentTitle("Video Maker")
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(message))
						.setContentText(message)
						.setAutoCancel(true);

		mBuilder.setContentIntent(pendingIntent);
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(i, mBuilder.build());

	}
	/**
	 * Same steps as showNotification1. The shown code calls it only with id 1, so its notification
	 * appears beside the one posted under id 0.
	 */
	private void showNotification2(String m,int i) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent i1 = new Intent(this, NotificationIdeasActivity.class);
		i1.putExtra("msg",""+m);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, i, i1,
						PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence message;
		if(m.equals("weekend")){
			message = "Tell this week video story to the world  !";
		}
		else  if(m.equals("fbmovie")){
			Calendar cal =Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.MONTH, -1);
			String[] month={"January","February","March","April","May","June","July","August","September","October","November","December"};
			message = "Enjoy Video Story from facebook photos of "+ month[cal.get(Calendar.MONTH)] +" !";
		}else{
			Calendar cal =Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.MONTH, -1);
			String[] month={"January","February","March","April","May","June","July","August","September","October","November","December"};
			message = "Enjoy Video Story from instagram photos of "+ month[cal.get(Calendar.MONTH)] +" !";
		}
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.appicon)
						.setContentTitle("Video Maker")
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(message))
						.setContentText(message)
						.setAutoCancel(true);

		mBuilder.setContentIntent(pendingIntent);
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(i, mBuilder.build());

	}
}
