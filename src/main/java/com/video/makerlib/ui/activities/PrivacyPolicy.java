/*
 * Inflates activity_privacy_policy as the whole screen content when the activity is created, with
 * no other logic.
 */
package com.video.makerlib.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.video.makerlib.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
