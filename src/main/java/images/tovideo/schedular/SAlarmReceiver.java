package images.tovideo.schedular;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;

/**
 * Wakes the app once a day, in the evening, so SchedulingService can post that day's ideas.
 */
public class SAlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, SchedulingService.class));
    }

    /** Arms the daily alarm, first at 17:00 today (or tomorrow, when that has passed). */
    public void setAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent wake = PendingIntent.getBroadcast(context, 0, new Intent(context, SAlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 17);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        if (first.getTimeInMillis() < System.currentTimeMillis()) first.add(Calendar.DAY_OF_MONTH, 1);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY, wake);
    }
}
