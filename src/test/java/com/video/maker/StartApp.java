package com.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.TestFiles;
import com.video.makerlib.TestMediaStore;
import com.video.makerlib.ui.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app the way a user does, under Robolectric (README: "Start"): each launcher activity
 * (makerlib's SplashScreen, then the images.tovideo hub),
 * then every screen it opens, with the main looper let run. Prints the texts on each screen (and a
 * dialog open on it) and saves a screenshot of it to target/screens/. The local replacement server
 * answers the web service and its files (stubs/server), reached through the JVM's HTTP proxy
 * setting. The device has primary external storage and a few photos and a song in its media store;
 * the videos the app has scanned join it. -Dtaps=id,id,... taps those views in turn on the screen
 * shown (or its dialog), until one opens another screen or the next is not on it (a list's first
 * row for a list's id, or its row n for id@n). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
    private TestMediaStore store;
    private final java.util.Set<String> scanned = new java.util.HashSet<>();

    @Test
    public void start() throws Exception {
        localserver.ReplacementServer server = new localserver.ReplacementServer(0, new File("stubs/data/web")).useAsProxy();
        System.out.println("== replacement server on port " + server.port());
        ShadowEnvironment.addExternalDir("/storage/emulated/0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        store = TestMediaStore.install();
        File photos = new File("target/device/DCIM/Camera");
        int[] colors = {Color.rgb(230, 120, 40), Color.rgb(40, 160, 220), Color.rgb(120, 200, 90)};
        for (int i = 0; i < colors.length; i++)
            store.addImage(TestFiles.image(photos, "photo" + i + ".jpg", colors[i]), i);
        android.content.ContentValues song = new android.content.ContentValues();
        song.put("_data", new File("src/main/assets/Happy Background Music.mp3").getAbsolutePath());
        song.put("_display_name", "Happy Background Music.mp3");
        song.put("title", "Happy Background Music");
        song.put("is_music", 1);
        store.add("audio", song);
        run(SplashScreen.class, new Intent());
        run(images.tovideo.imagealbumselection.MainActivity.class, new Intent());
    }

    private void run(Class<? extends Activity> launcher, Intent intent) throws Exception {
        Class<? extends Activity> cls = launcher;
        for (int screens = 0; cls != null && screens < 10; screens++) {
            // As the device's media scanner does, the videos the app asked it to scan join the media store.
            for (String path : org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths())
                if (path.endsWith(".mp4") && scanned.add(path)) {
                    android.content.ContentValues video = new android.content.ContentValues();
                    video.put("_data", path);
                    video.put("_display_name", new File(path).getName());
                    store.add("video", video);
                }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            settle();
            show(activity);
            tap(activity);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            intent = next;
            cls = next == null ? null : Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private void tap(Activity activity) throws Exception {
        while (!taps.isEmpty()) {
            String[] tap = taps.get(0).split("@"); // id, or a list's id@row
            int id = activity.getResources().getIdentifier(tap[0], "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (view == null && id != 0 && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
            if (view == null) return;
            taps.remove(0);
            if (view instanceof RecyclerView) view = listening(TestFiles.child(view, tap.length > 1 ? Integer.parseInt(tap[1]) : 0));
            System.out.println("   tap " + activity.getResources().getResourceEntryName(id));
            view.performClick();
            for (int i = 0; i < 10 && !opened(activity); i++) settle();
            show(activity);
            if (opened(activity)) return; // the next taps are for the screen it opened
        }
    }

    private static boolean opened(Activity activity) {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(activity).peekNextStartedActivity() != null;
    }

    /** The view, or its first descendant, that listens for clicks. */
    private static View listening(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) return view;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = listening(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) return child;
        }
        return view;
    }

    /** Lets background work and the main looper run for a second. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The screen, and the dialog open on it if there is one. */
    private void show(Activity activity) throws Exception {
        System.out.println("== screen " + activity.getClass().getName());
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on it");
            save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void save(View root, String name) throws Exception {
        printTexts(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        for (int i = 2; png.exists(); i++) png = new File(dir, name + "-" + i + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png);
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
