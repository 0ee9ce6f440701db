/*
 * Holds one process-wide SharedPreferences file and a Gson set up with MyPathTypeAdapter for
 * MyPath values. init must run before getInstance, which otherwise returns null. init keeps only
 * the application context.
 */
package com.video.makerlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.divyanshu.draw.widget.MyPath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * App-wide JSON and preferences helper. Note the names: deserialize turns an object into JSON text,
 * serializeObject and serializeList read JSON text back.
 */
public class StorageUtil {
    private static StorageUtil instance;
    private final SharedPreferences preferences;
    /**
     * The adapter applies wherever a MyPath appears, including inside lists and other objects.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(MyPath.class, new MyPathTypeAdapter()).create();

    private StorageUtil(Context context) {
        preferences = context.getSharedPreferences("StorageUtil", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new StorageUtil(context.getApplicationContext());
    }

    public static StorageUtil getInstance() {
        return instance;
    }

    public String deserialize(Object object) {
        return gson.toJson(object);
    }

    public <T> T serializeObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> ArrayList<T> serializeList(String json, Class<T> cls) {
        // A parameterized ArrayList type makes Gson build elements of cls; a raw ArrayList would
        // yield generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
