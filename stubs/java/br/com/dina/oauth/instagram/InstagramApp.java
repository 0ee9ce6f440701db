/*
 * Replacement for the Instagram client (br.com.dina.oauth.instagram.InstagramApp), written from the
 * callers. Sign-in is a stand-in: authorize() always succeeds for one local user. The photos are the
 * image files of a local folder (system property instagram.folder, default stubs/data/instagram), as
 * file:// URLs, optionally only those taken between two dates (the file date).
 */
package br.com.dina.oauth.instagram;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class InstagramApp {
    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }

    private static boolean authorized;
    /** Full-size photo URLs and their thumbnails, paired by index. */
    public final ArrayList<String> lowimglist = new ArrayList<>();
    public final ArrayList<String> thmlist = new ArrayList<>();
    private final long startDate;
    private final long endDate;
    private final boolean byDate;
    private OAuthAuthenticationListener listener;

    public InstagramApp(Context context, String clientId, String clientSecret, String callbackUrl,
                        boolean unused, long startDate, long endDate, boolean byDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.byDate = byDate;
    }

    public void setListener(OAuthAuthenticationListener listener) {
        this.listener = listener;
    }

    public boolean hasAccessToken() {
        return authorized;
    }

    public void authorize() {
        authorized = true;
        fetchThumeurl();
    }

    public String getUserName() {
        return "localuser";
    }

    /** Lists the photos in the background, then reports on the main thread. */
    public void fetchThumeurl() {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            File[] files = new File(System.getProperty("instagram.folder", "stubs/data/instagram"))
                    .listFiles((dir, name) -> name.matches("(?i).*\\.(jpe?g|png)"));
            if (files == null) {
                main.post(() -> listener.onFail("no photos"));
                return;
            }
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (byDate && (file.lastModified() < startDate || file.lastModified() > endDate)) continue;
                lowimglist.add("file://" + file.getAbsolutePath());
                thmlist.add("file://" + file.getAbsolutePath());
            }
            main.post(() -> listener.onSuccess());
        });
    }
}
