/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }
