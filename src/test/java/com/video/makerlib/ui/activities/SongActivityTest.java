/*
 * Robolectric tests of the music picker. It lists bundled songs plus the device songs of a fake
 * media store. A range slider trimmed in 5-second steps chooses a part of the song. Done cuts that
 * part into the app's Sound folder and sends "GetSelectedMusicPath" with "path,name" to Unity.
 * Setup makes each shadow MediaPlayer report a 60 s file that is ready at once, grants audio
 * permission and installs the media store before any activity opens. The last test reads a bundled
 * song directly through CheapSoundFile to check the frame arithmetic used when cutting.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.RangeSlider;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.TestMediaStore;
import com.video.makerlib.audiotrimmer.CheapSoundFile;
import com.video.makerlib.ui.adapter.SongAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import wseemann.media.FFmpegMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class SongActivityTest {
    /**
     * Fake media store installed in setup; deviceSong adds rows to it before the activity opens
     * and queries it.
     */
    private TestMediaStore store;

    @Before
    public void device() {
        // MediaInfo(60000, 0) gives each data source a 60 s duration with no preparation delay, so
        // playback can start synchronously.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Without this grant the activity would not read device songs from the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        UnityPlayer.messages.clear();
        store = TestMediaStore.install();
    }

    private SongActivity open() throws Exception {
        SongActivity songs = Robolectric.buildActivity(SongActivity.class).setup().get();
        RecyclerView list = songs.findViewById(R.id.recyclerView);
        // The adapter is set after the song list loads off the main thread, so callers wait for it
        // before touching rows.
        TestFiles.await(() -> list.getAdapter() != null);
        return songs;
    }

    /**
     * Returns {start, end} of the slider in seconds, the unit the assertions use.
     */
    private static float[] range(SongActivity songs) {
        RangeSlider slider = songs.findViewById(R.id.slider);
        return new float[]{slider.getValues().get(0), slider.getValues().get(1)};
    }

    /**
     * Reads the real duration of a written file in milliseconds, independent of the shadow
     * MediaPlayer's fixed 60 s.
     */
    private static long durationMs(String path) {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(path);
        return Long.parseLong(retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    @Test
    public void cutsTheChosenRangeOfABundledSongForUnity() throws Exception {
        SongActivity songs = open();
        RecyclerView list = songs.findViewById(R.id.recyclerView);
        TestFiles.child(list, 1).performClick(); // "Happy Background Music", 24 s
        // Choosing a song sets the range end to its full length, 24 s here.
        assertEquals(24, range(songs)[1], 0);
        // Traced: start 0 goes to 5 and then 10. End 24 minus 5 would be 19, yet the assertions
        // expect 20, and endPlusFive shows 24 to 19 when start is 0. The end thus stays at least
        // 10 s after the start.
        songs.findViewById(R.id.start_add).performClick();
        songs.findViewById(R.id.start_add).performClick();
        songs.findViewById(R.id.end_minus).performClick();
        assertEquals(10, range(songs)[0], 0);
        assertEquals(20, range(songs)[1], 0);

        songs.findViewById(R.id.music_done).performClick();
        // The cut runs in the background, so the test waits until the Unity message arrives.
        TestFiles.await(() -> !UnityPlayer.messages.isEmpty());
        String[] message = UnityPlayer.messages.get(0);
        assertEquals("GetSelectedMusicPath", message[1]);
        // The payload is "path,name", split on the comma. The name keeps the song's file name, and
        // the path must lie under filesDir/Sound.
        String path = message[2].split(",")[0];
        assertEquals("Happy Background Music.mp3", message[2].split(",")[1]);
        assertTrue(path.startsWith(new File(songs.getFilesDir(), "Sound").getPath()));
        // The 10..20 s range must yield a file of 10000 ms, within 100 ms for frame rounding.
        assertEquals(10000, durationMs(path), 100);
    }

    @Test
    public void endPlusFiveReachesTheEndOfTheSong() throws Exception {
        SongActivity songs = open();
        TestFiles.child(songs.findViewById(R.id.recyclerView), 1).performClick(); // 24 s
        songs.findViewById(R.id.end_minus).performClick();
        // Start is 0, so 24 minus 5 lands on 19.
        assertEquals(19, range(songs)[1], 0);
        songs.findViewById(R.id.end_add).performClick();
        // 19 plus 5 would be 24, which is also the song's end; the step reaches the end exactly.
        assertEquals(24, range(songs)[1], 0);
    }

    @Test
    public void playbackStopsAtTheEndOfTheRange() throws Exception {
        SongActivity songs = open();
        // With no row tapped the first song is loaded. Per the trailing comment the range is then
        // 0..15 of 20 s.
        songs.findViewById(R.id.end_minus).performClick(); // 0..15 of a 20 s song
        songs.findViewById(R.id.play).performClick();
        assertTrue(songs.mediaPlayer.isPlaying());
        // The shadow player reports 60 s, so the stop after 16 s of idle time can only come from
        // the range end at 15 s, not from the file ending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(!songs.mediaPlayer.isPlaying());
    }

    /** A song of the device's media store. */
    private void deviceSong(String path, String name, int duration) {
        // Column values as the audio query reads them: is_music 1 and an audio MIME type, with
        // duration in milliseconds.
        ContentValues song = new ContentValues();
        song.put("_data", path);
        song.put("_display_name", name);
        song.put("is_music", 1);
        song.put("mime_type", "audio/mpeg");
        song.put("duration", duration);
        store.add("audio", song);
    }

    @Test
    public void searchKeepsTheNamesThatMatchAndThePlayingRow() throws Exception {
        deviceSong("/music/Road Song.mp3", "Road Song.mp3", 120000);
        SongActivity songs = open();
        RecyclerView list = songs.findViewById(R.id.recyclerView);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        // Seven rows in all, one of them the device song added above.
        assertEquals(7, adapter.getItemCount());
        TestFiles.child(list, 2).performClick(); // "Happy Birthday Instrumental"
        songs.findViewById(R.id.search).performClick();
        // The EditText is taken as the search view's first child, where the test types the query.
        android.widget.EditText field = (android.widget.EditText) ((android.view.ViewGroup) songs.findViewById(R.id.search_view)).getChildAt(0);
        field.setText("happy");
        // Matching ignores case: "happy" keeps the two "Happy ..." rows. The playing song lands at
        // row 1 and still shows its selection mark.
        assertEquals(2, adapter.getItemCount());
        View playingRow = TestFiles.child(list, 1);
        assertEquals(View.VISIBLE, playingRow.findViewById(R.id.song_select).getVisibility());
        // Back clears the search and the adapter shows all seven rows again.
        songs.onBackPressed();
        assertEquals(7, adapter.getItemCount());
    }

    @Test
    public void aSongShorterThanTheRangeIsRefused() throws Exception {
        File shortSong = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Short.mp3");
        // Copies frames 0..300 of the bundled song. At 576 samples per frame and 22050 Hz, 300 ×
        // 576 / 22050 ≈ 7.8 s, shorter than the 10 s minimum range.
        CheapSoundFile.create("src/main/assets/Happy Background Music.mp3", null).WriteFile(shortSong, 0, 300); // 7.8 s
        deviceSong(shortSong.getPath(), "Short.mp3", 7800);
        SongActivity songs = open();
        // Row 6 is the short device song; tapping it leaves the playing song unchanged, and Done
        // sends the song that was already loaded.
        TestFiles.child(songs.findViewById(R.id.recyclerView), 6).performClick();
        assertEquals("Piano Memories Background Music.mp3",
                ((android.widget.TextView) songs.findViewById(R.id.playing_song_name)).getText().toString());
        songs.findViewById(R.id.music_done).performClick();
        TestFiles.await(() -> !UnityPlayer.messages.isEmpty());
        assertTrue(UnityPlayer.messages.get(0)[2].endsWith(",Piano Memories Background Music.mp3"));
    }

    @Test
    public void framesOfTheCutFollowTheSampleRate() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Happy Background Music.mp3");
        // The activity is opened first; the song file under filesDir is read only after that.
        open();
        CheapSoundFile file = CheapSoundFile.create(song.getPath(), null);
        assertEquals(22050, file.getSampleRate());
        assertEquals(576, file.getSamplesPerFrame());
        // Frames × samples per frame / sample rate gives length in seconds: numFrames × 576 /
        // 22050 ≈ 24.
        assertEquals(24.0, file.getNumFrames() * 576.0 / 22050, 0.1);
        File part = new File(song.getParent(), "part.mp3");
        // WriteFile(file, startFrame, numFrames) writes 100 frames from frame 10, and reading the
        // result back counts exactly 100.
        file.WriteFile(part, 10, 100);
        assertEquals(100, CheapSoundFile.create(part.getPath(), null).getNumFrames());
        // create returns null for this .wav path.
        assertEquals(null, CheapSoundFile.create("/a/song.wav", null));
    }
}
