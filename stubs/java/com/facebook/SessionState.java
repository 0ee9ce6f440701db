/*
 * Replacement for the Facebook SDK 3.x session state (com.facebook.SessionState), for the older
 * screens. See FacebookSdk for the whole replacement.
 */
package com.facebook;

public enum SessionState { OPENED, CLOSED }
