/*
 * Replacement for the ringtone editor (com.ringdroid.RingdroidEditActivity, not served), with only what
 * the older music screens use: it takes the song it is opened on (the intent's data) as it is and
 * gives it back as the result's data.
 */
package com.ringdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RingdroidEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
        finish();
    }
}
