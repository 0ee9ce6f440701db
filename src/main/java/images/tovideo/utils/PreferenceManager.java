/*
 * Keeps each setting under its own fixed key in one private SharedPreferences file,
 * images.tovideo, behind static getters and setters. Every getter passes a default, so a key never
 * written reads as 0, false, black, "square" or an empty string. Every setter writes through
 * apply(). The preferences are looked up again on each call, so the class holds no state and needs
 * no setup call.
 */
package images.tovideo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and counters, kept in its SharedPreferences. It finds the application itself,
 * as nothing hands it a Context.
 */
public class PreferenceManager {
    /**
     * Reaches the running Application through ActivityThread.currentApplication by reflection. Any
     * reflective failure is rethrown unchecked as IllegalStateException, so no getter or setter
     * declares an exception.
     */
    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("images.tovideo", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * apply() updates the in-memory values at once and writes the file in the background. A getter
     * called right after sees the new value, but the disk write may still be pending if the
     * process dies.
     */
    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * These ints read as 0 until they are first written, so a caller cannot tell an unset width or
     * counter from a stored 0.
     */
    public static int getIndexId() { return prefs().getInt("indexId", 0); }
    public static void setIndexId(int value) { put("indexId", value); }
    public static int getCounter() { return prefs().getInt("counter", 0); }
    public static void setCounter(int value) { put("counter", value); }
    /** "square", "portrait" or "landscape". */
    public static String getImageMode() { return prefs().getString("imageMode", "square"); }
    public static void setImageMode(String value) { put("imageMode", value); }
    public static int getSquareWidth() { return prefs().getInt("squareWidth", 0); }
    public static void setSquareWidth(int value) { put("squareWidth", value); }
    public static int getPortraitWidth() { return prefs().getInt("portraitWidth", 0); }
    public static void setPortraitWidth(int value) { put("portraitWidth", value); }
    public static int getPortraitHeight() { return prefs().getInt("portraitHeight", 0); }
    public static void setPortraitHeight(int value) { put("portraitHeight", value); }
    public static int getShowCaseCounter() { return prefs().getInt("showCaseCounter", 0); }
    public static void setShowCaseCounter(int value) { put("showCaseCounter", value); }
    /**
     * This value is a long, so it skips the int helper and calls putLong directly; the booleans
     * auth and isMusic likewise call putBoolean.
     */
    public static long getNotificationOnce() { return prefs().getLong("notificationOnce", 0); }
    public static void setNotificationOnce(long value) { prefs().edit().putLong("notificationOnce", value).apply(); }
    public static int getVideoCounter() { return prefs().getInt("videoCounter", 0); }
    public static void setVideoCounter(int value) { put("videoCounter", value); }
    public static int getRateYesCounter() { return prefs().getInt("rateYesCounter", 0); }
    public static void setRateYesCounter(int value) { put("rateYesCounter", value); }
    public static int getRateNoCounter() { return prefs().getInt("rateNoCounter", 0); }
    public static void setRateNoCounter(int value) { put("rateNoCounter", value); }
    public static String getThemeName() { return prefs().getString("themeName", ""); }
    public static void setThemeName(String value) { put("themeName", value); }
    public static int getCropIndex() { return prefs().getInt("cropIndex", 0); }
    public static void setCropIndex(int value) { put("cropIndex", value); }
    /** The colour behind photos that do not fill the frame. */
    public static int getBackColor() { return prefs().getInt("backColor", android.graphics.Color.BLACK); }
    public static void setBackColor(int value) { put("backColor", value); }
    public static boolean getAuth() { return prefs().getBoolean("auth", false); }
    public static void setAuth(boolean value) { prefs().edit().putBoolean("auth", value).apply(); }
    /**
     * The token is kept as a plain string in the private preferences file and reads as an empty
     * string until it is set.
     */
    public static String getDropAuthToken() { return prefs().getString("dropAuthToken", ""); }
    public static void setDropAuthToken(String value) { put("dropAuthToken", value); }
    public static void setDropboxUserName(String value) { put("dropboxUserName", value); }
    public static void setInstaUserName(String value) { put("instaUserName", value); }
    public static String getFbUserName() { return prefs().getString("fbUserName", ""); }
    public static void setFbUserName(String value) { put("fbUserName", value); }
    public static int getVersion() { return prefs().getInt("version", 0); }
    /**
     * setVerion writes the same "version" key that getVersion reads.
     */
    public static void setVerion(int value) { put("version", value); }
    public static void setisMusic(boolean value) { prefs().edit().putBoolean("isMusic", value).apply(); }
}
