/*
 * Sets up process-wide state when the app starts: it loads the native image library, creates the
 * app-open manager, initialises storage, then fills static lists that other code reads directly.
 * These are sticker asset paths, font models built from bundled font files, and a fixed palette of
 * colours.
 */
package com.video.makerlib;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;

import com.video.makerlib.data.model.FontModel;
import com.video.makerlib.utils.AppOpenManager;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.StorageUtil;

import java.io.IOException;
import java.util.ArrayList;

public class App extends Application {




    public static ArrayList<String> stickers = new ArrayList<>();
    public static ArrayList<FontModel> fonts = new ArrayList<>();
    public static ArrayList<Integer> colors_list = new ArrayList<>();
    private static AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        super.onCreate();
        System.loadLibrary("NativeImageProcessor");
        appOpenManager = new AppOpenManager(this);
        StorageUtil.init(this);

        // Emptying these two lists before refilling keeps their entries from being duplicated if
        // they already hold items.
        stickers.clear();
        fonts.clear();
        setUpAssetFiles();
    }

    private void setUpAssetFiles() {

        // An IOException from either listing skips the rest of the asset loading, but the colours
        // below are still added.
        try {
            String[] stickers_list = getAssets().list("stickers");
            for (int i = 0; i < stickers_list.length; i++) {
                // The folder prefix makes each entry a full asset path, such as "stickers/x.png".
                stickers.add("stickers/" + stickers_list[i]);
            }

            String[] font_list = getAssets().list("app_fonts");
            for (String value : font_list) {
                fonts.add(new FontModel(Constants.getNameWithoutExtension(value), Typeface.createFromAsset(getAssets(), "app_fonts/" + value)));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fourteen colours are appended in this order; parseColor turns each "#RRGGBB" string into
        // an opaque ARGB int.
        colors_list.add(Color.parseColor("#000000"));
        colors_list.add(Color.parseColor("#FE0000"));
        colors_list.add(Color.parseColor("#31FF00"));
        colors_list.add(Color.parseColor("#00C2FF"));
        colors_list.add(Color.parseColor("#1700FF"));
        colors_list.add(Color.parseColor("#DD00FE"));
        colors_list.add(Color.parseColor("#FF0080"));
        colors_list.add(Color.parseColor("#6D4C41"));
        colors_list.add(Color.parseColor("#C6FF00"));
        colors_list.add(Color.parseColor("#E64A19"));
        colors_list.add(Color.parseColor("#A5D6A7"));
        colors_list.add(Color.parseColor("#00BCD4"));
        colors_list.add(Color.parseColor("#4A148C"));
        colors_list.add(Color.parseColor("#B39DDB"));

    }


}
