/*
 * Decides when to show a rate-us dialog and records the user's answers in the PREF_MASTER
 * preferences, and also shares the store link. showRateDialog asks canShowRateDialog, which counts
 * triggers and checks stored answers, then inflates the dialog whose buttons write those answers
 * back. showRateDialogForced shows it with no checks and no recording. Rate opens the store app or
 * falls back to the web page.
 */
package com.video.makerlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.video.makerlib.R;

import java.util.concurrent.TimeUnit;

public class RateShareUtil {
    private Activity activity;

    /**
     * Minimum wait after a Later click before the dialog may show again.
     */
    private final long DAY_IN_MILLI = TimeUnit.DAYS.toMillis(1);

    private final String PREF_MASTER = "PREF_MASTER";

    private final String TRIGGER_RATE_APP = "TRIGGER_RATE_APP", NEVER_ENABLED = "NEVER_ENABLED", LATER_COUNT = "LATER_COUNT",
            LATER_COUNT_CLOCK = "LATER_COUNT_CLOCK", RATE_CLICK = "RATE_CLICK";


    /**
     * Layout and view ids the dialog looks up; the never_parent view is hidden in forced mode.
     */
    private int rateLayID = R.layout.rate_us, rateButton = R.id.rate, laterButton = R.id.later, neverButton = R.id.never, neverParent = R.id.never_parent;

    private SharedPreferences sharedPreferences;

    private static RateShareUtil rateDialogUtil;

    /**
     * Returns a new object on every call, each reading the same preferences file.
     */
    public static RateShareUtil getInstance(Activity activity) {
        return new RateShareUtil(activity);
    }


    private RateShareUtil(Activity activity) {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences(PREF_MASTER, Context.MODE_PRIVATE);

    }
    public boolean showRateDialog() {

        if (canShowRateDialog()) {
            rateApp(false);
            return true;
        } else{
            return false;
        }



    }

    public void showRateDialogForced() {
        rateApp(true);
    }


    /* SAVE ACTION */

    private void laterClick() {
        int laterCount = sharedPreferences.getInt(LATER_COUNT, 0);

        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putInt(LATER_COUNT, laterCount + 1);
        sharedPrefEditor.putLong(LATER_COUNT_CLOCK, System.currentTimeMillis());
        sharedPrefEditor.apply();
    }


    private void rateClick() {

        int rateClickCount = sharedPreferences.getInt(RATE_CLICK, 0);
        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putInt(RATE_CLICK, rateClickCount + 1);
        sharedPrefEditor.apply();

    }


    private void neverClick() {
        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putBoolean(NEVER_ENABLED, true);
        sharedPrefEditor.apply();

    }


    private void triggerRateApp() {
        int triggerCount = sharedPreferences.getInt(TRIGGER_RATE_APP, 0);
        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putInt(TRIGGER_RATE_APP, triggerCount + 1);
        sharedPrefEditor.apply();



    }

    private int getLaterCount() {

        return sharedPreferences.getInt(LATER_COUNT, 0);
    }

    /**
     * Earliest time the dialog may show again; with no Later click stored it is one day after the
     * epoch, which has already passed.
     */
    private long getLaterCountClock() {
        return sharedPreferences.getLong(LATER_COUNT_CLOCK, 0) + DAY_IN_MILLI;
    }

    private int getRaterCount() {

        return sharedPreferences.getInt(RATE_CLICK, 0);
    }


    private int getTriggerCount() {

        return sharedPreferences.getInt(TRIGGER_RATE_APP, 0);
    }

    private boolean isNeverEnabled() {

        return sharedPreferences.getBoolean(NEVER_ENABLED, false);
    }


    /**
     * Trace: the first call finds count 0, raises it to 1 and returns true; the second and third
     * raise it to 2 and 3 and return false; from the fourth the count stays 3. Then it shows only
     * if Never was not chosen, Rate was clicked fewer than 2 times, Later fewer than 3 times, and
     * a day has passed since the last Later.
     */
    private boolean canShowRateDialog() {

        if (getTriggerCount() == 0) {
            triggerRateApp();

            return true;
        } else if (getTriggerCount() > 2) {

            return !isNeverEnabled() && getRaterCount() < 2 && getLaterCount() < 3 && (System.currentTimeMillis() > getLaterCountClock());
        } else {
            triggerRateApp();

            return false;
        }


    }


    /**
     * fromDebug true skips every preference write and hides the Never option, so a forced showing
     * never changes when the automatic one appears.
     */
    private void rateApp(boolean fromDebug) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(rateLayID, null); //Pass null because dialog has no parent

        View btRate = view.findViewById(rateButton);
        View btLater = view.findViewById(laterButton);
        View btNever = view.findViewById(neverButton);

        View neverParentView = view.findViewById(neverParent);


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);


        AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btRate.setOnClickListener(v -> {
            dialog.dismiss();
            if (!fromDebug) {
                rateClick();
            }

            redirectToStore();
        });

        btLater.setOnClickListener(v -> {
            if (!fromDebug) {
                laterClick();
            }

            dialog.dismiss();
        });

        if (fromDebug) {
            neverParentView.setVisibility(View.GONE);
        }

        btNever.setOnClickListener(v -> {
            if (!fromDebug) {
                neverClick();
            }

            dialog.dismiss();
        });
    }

    private void redirectToStore() {
        // The market scheme opens an installed store app; if none handles it, the catch opens the
        // web listing instead.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }



    /**
     * Opens the system chooser with a plain-text message naming the app and its store link; the
     * app name is also the chooser title.
     */
    public void shareApp() {
        String mimeType = "text/plain";
        String title = activity.getResources().getString(R.string.app_name);

        String appRecommendMessage = "Let me recommend you this application\n\n" +
                activity.getResources().getString(R.string.app_name) +
                "\n\n";
        String shareMessage = appRecommendMessage + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";

        ShareCompat.IntentBuilder
                .from(activity)
                .setType(mimeType)
                .setChooserTitle(title)
                .setText(shareMessage)
                .startChooser();
    }


}
