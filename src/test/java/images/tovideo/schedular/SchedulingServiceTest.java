/*
 * Tests the daily idea notifications. alarmAt sets Robolectric's clock to 18:00 on a chosen day,
 * clears posted notifications and fires SAlarmReceiver. It checks that the receiver started
 * SchedulingService, runs that service's onHandleIntent on the test thread, and returns the sorted
 * "msg" extras of what was posted. The second test checks that NotificationIdeasActivity turns one
 * such "msg" into the matching movie screen.
 */
package images.tovideo.schedular;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import images.tovideo.activity.NotificationIdeasActivity;
import images.tovideo.ideas.FbMovieMakerActivity;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the service reads the test's clock.
@Config(instrumentedPackages = "images.tovideo.schedular")
public class SchedulingServiceTest {
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the alarm at 18:00 on that day and returns the "msg" of each notification posted. */
    private static String[] alarmAt(int year, int month, int day) {
        // Calendar months are zero-based, which is why callers pass constants such as
        // Calendar.JUNE.
        Calendar at = Calendar.getInstance();
        at.set(year, month, day, 18, 0, 0);
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        // Clearing first means only this run's notifications are counted.
        notifications().cancelAll();
        new SAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), started.getComponent().getClassName());
        // The intent the receiver queued is replayed into a service built by Robolectric, so the
        // work finishes before the notifications are read.
        Robolectric.buildIntentService(SchedulingService.class, started).create().get().onHandleIntent(started);
        return shadowOf(notifications()).getAllNotifications().stream()
                .map(n -> shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg")).sorted().toArray(String[]::new);
    }

    @Test
    public void theAlarmPostsTheIdeaOfTheDayOnce() {
        // The test clock only moves forward, so the days come in order.
        String[] fifth = alarmAt(2031, Calendar.JUNE, 5);
        assertEquals(1, fifth.length);
        assertEquals("fbmovie", fifth[0]);
        String[] sunday = alarmAt(2031, Calendar.JUNE, 8);
        assertEquals(1, sunday.length);
        assertEquals("weekend", sunday[0]);
        // Repeating the Sunday run posts nothing, so each idea is posted once per day; the later
        // plain day posts nothing either.
        assertEquals(0, alarmAt(2031, Calendar.JUNE, 8).length);
        assertEquals(0, alarmAt(2031, Calendar.JUNE, 10).length);
        // This day gets both the "instamovie" and "weekend" ideas, giving two notifications.
        String[] sundayFirst = alarmAt(2032, Calendar.FEBRUARY, 1);
        assertEquals(2, sundayFirst.length);
        assertEquals("instamovie", sundayFirst[0]);
        assertEquals("weekend", sundayFirst[1]);
    }

    @Test
    public void aNotificationOpensItsIdea() {
        // Only create() runs, and that alone must start FbMovieMakerActivity with type "lastmonth"
        // for the "fbmovie" message.
        NotificationIdeasActivity open = Robolectric.buildActivity(NotificationIdeasActivity.class,
                new Intent().putExtra("msg", "fbmovie")).create().get();
        Intent movie = shadowOf(open).getNextStartedActivity();
        assertEquals(FbMovieMakerActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("lastmonth", movie.getStringExtra("type"));
    }
}
