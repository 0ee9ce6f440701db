/*
 * Asks a listener to play a song, with a flag for full playback, or to pause.
 */
package com.video.makerlib.ui.callbacks;

import com.video.makerlib.data.model.SongModel;

public interface OnSongPlayCallback {

    void playSong(SongModel song, boolean playFull);

    void pauseSong();
}
