/*
 * Lets the user pick an audio track, preview a chosen time range and cut that range into a new mp3
 * file. Once the audio read permission is held or granted, GetSongs copies six bundled asset
 * tracks into internal storage, appends the device's MediaStore mp3s and loads the first entry.
 * playSong measures the track, resets the range slider (whole seconds, at least 10 apart) and
 * prepares the single shared MediaPlayer. The isPlaying LiveData is the one switch that starts or
 * pauses that player and schedules timeRunnable, which stops playback at the range end. The done
 * button runs CropAudio, which writes the selected frames to a new file and, when running inside
 * Unity, sends its path to the Unity side and finishes.
 */
package com.video.makerlib.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.RangeSlider;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.audiotrimmer.CheapSoundFile;
import com.video.makerlib.audiotrimmer.Util;
import com.video.makerlib.data.model.SongModel;
import com.video.makerlib.ui.adapter.SongAdapter;
import com.video.makerlib.ui.callbacks.OnSongPlayCallback;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Passed to SongAdapter as its OnSongPlayCallback, so the list can call playSong for a row.
 */
public class SongActivity extends AppCompatActivity implements OnSongPlayCallback, EasyPermissions.PermissionCallbacks {
    ImageView play;
    View playingImg, musicDone, startMinus, startAdd, endAdd, endMinus, back;
    View search;
    RangeSlider slider;
    TextView playingSongName, startTime, endTime, totalTime;
    ArrayList<SongModel> songs = new ArrayList<>();
    View playing;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Setting this value is how playback is controlled: the observer in setEvents starts or pauses
     * mediaPlayer and starts or stops the range polling.
     */
    MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();
    SongAdapter adapter;
    /**
     * Song last accepted by setUpPlayer; it stays null until the first successful playSong, and
     * the end buttons and CropAudio dereference it.
     */
    SongModel currentModel;
    MaterialSearchView searchView;
    /**
     * Built during construction on the main thread, so timeRunnable always runs on the UI thread
     * where the slider and LiveData may be touched.
     */
    Handler handler = new Handler();
    /**
     * Created lazily in playSong, reused through reset for every later song, and released and
     * nulled in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colour 0 is fully transparent ARGB; translucency is cleared so the colour
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
        }
        setContentView(R.layout.activity_song);

        // Only registers this activity with AndroidPlugin when not running inside Unity.
        if(!AndroidPlugin.isConnectedWithUnity)
             AndroidPlugin.setContext(this);


        findIds();
        setEvents();

        String perm =  Manifest.permission.READ_EXTERNAL_STORAGE;
        // From API 33 audio files need READ_MEDIA_AUDIO instead of the storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perm = Manifest.permission.READ_MEDIA_AUDIO;
        }

        // The list is only loaded with permission; otherwise request code 21 is used, and
        // onPermissionsGranted loads the list once it is granted.
        if (EasyPermissions.hasPermissions(this, perm)) {
            new GetSongs().execute();
        } else {
            EasyPermissions.requestPermissions(this,
                    "Please grant permission to use this app",
                    21, perm);
        }


    }

    /**
     * EasyPermissions needs the raw result to dispatch to onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
         if (requestCode == 21) {
             new GetSongs().execute();
         }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a permanent denial only the system settings screen can grant access; for an
        // ordinary denial nothing happens and the list stays empty.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void findIds() {
        play = findViewById(R.id.play);
        playingImg = findViewById(R.id.playing_img);
        musicDone = findViewById(R.id.music_done);
        startMinus = findViewById(R.id.start_minus);
        startAdd = findViewById(R.id.start_add);
        endAdd = findViewById(R.id.end_add);
        endMinus = findViewById(R.id.end_minus);
        back = findViewById(R.id.back);
        search = findViewById(R.id.search);
        slider = findViewById(R.id.slider);
        playingSongName = findViewById(R.id.playing_song_name);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        totalTime = findViewById(R.id.total_time);
        searchView = findViewById(R.id.search_view);
        playing = findViewById(R.id.playing);
        recyclerView = findViewById(R.id.recyclerView);
    }
    /**
     * Keeps only music rows of type audio/mpeg, longer than 5000 ms, whose file path ends in .mp3.
     */
    public String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " +
            MediaStore.Audio.Media.MIME_TYPE + " LIKE 'audio/mpeg' AND " +
            MediaStore.Audio.Media.DURATION + " > 5000 AND " +
            MediaStore.Audio.Media.DATA + " LIKE '%.mp3'";
    public String[] projection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATE_ADDED

    };
    /**
     * Fills songs on a worker thread, then binds the adapter on the UI thread; each run appends to
     * songs without clearing it.
     */
    class GetSongs extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each name must match a file in the app's assets.
            String[] files = new String[]{
                    "Piano Memories Background Music.mp3",
                    "Happy Background Music.mp3",
                    "Happy Birthday Instrumental.mp3",
                    "Music Action Cinematic Dynamic Drum Music.mp3",
                    "Emotional Cinematic Piano Background Music.mp3",
                    "Uplifting Background Inspirational Music.mp3"
            };

            // Copy the bundled tracks out of the assets once, then list them first
            for (int i = 0; i < files.length; i++) {
                File file = new File(getFilesDir(), files[i]);
                // A track is copied only the first time; if the copy fails, the partial file is
                // deleted, but the entry is still added below.
                if (!file.exists()) {
                    try (InputStream inputStream = getAssets().open(files[i]);
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        copyFile(inputStream, fileOutputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
                // Placeholder artist and a fixed 45000 ms duration, e.g. "New Artist0" for the
                // first; setUpPlayer replaces the duration with the measured one.
                songs.add(new SongModel(files[i], "New Artist" + i, file.getPath(), 45000L));
            }

            // Newest files come first, after the six bundled entries.
            Cursor songsCursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    null,
                    "date_added" + " DESC"
            );

            Log.e("cursor",songsCursor.getCount()+","+songsCursor.getColumnCount()+","+Arrays.asList(songsCursor.getColumnNames()).toString());

            while (songsCursor.moveToNext()) {
                String name = songsCursor.getString(songsCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = songsCursor.getString(songsCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String artist = songsCursor.getString(songsCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String durationStr = songsCursor.getString(songsCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // Stays 0 when the column is null or not a number, since Long.parseLong throws
                // NumberFormatException for both.
                long duration = 0;
                try {
                    duration = Long.parseLong(durationStr);
                } catch (NumberFormatException e) {
                }
                songs.add(new SongModel(name, artist, path, duration));
            }
            songsCursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            adapter = new SongAdapter(SongActivity.this, songs, SongActivity.this);
            recyclerView.setAdapter(adapter);
            // Index 0 always exists because the bundled entries are added first; autoStart false
            // loads it paused.
            playSong(songs.get(0), false);
        }
    }


    /**
     * Returns the length in milliseconds read from the file's metadata, or 0 when the file is
     * missing or its metadata cannot be read or parsed.
     */
    private static long getDuration(File file) {
        if (file.exists()) {
            FFmpegMediaMetadataRetriever metaRetriever = new FFmpegMediaMetadataRetriever();
            try {
                metaRetriever.setDataSource(file.getAbsolutePath());

                return Long.parseLong(metaRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                Log.e("exp", e.toString());
            } finally {
                metaRetriever.release();
            }

        }
        return 0;
    }

    // Stops playback once the position passes the end of the selected range
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {

            // Position is in ms and the end thumb in seconds: with end 30.0, position 30050 gives
            // 30 >= 30, so playback pauses and rewinds to the start; otherwise it checks again in
            // 100 ms.
            if (mediaPlayer.getCurrentPosition() / 1000 >= slider.getValues().get(1)) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(slider.getValues().get(0).intValue() * 1000);
                isPlaying.setValue(false);
            } else {
                handler.postDelayed(timeRunnable, 100);
            }
        }
    };

    private void setEvents() {

        // Set before observing so the first observer call shows the play icon and leaves the
        // player alone.
        isPlaying.setValue(false);
        isPlaying.observe(this, value -> {
            play.setImageResource(value ? R.drawable.ic_pause : R.drawable.ic_play);
            // Before the first song loads only the icon changes.
            if (mediaPlayer != null) {
                if (value) {
                    mediaPlayer.start();
                    handler.postDelayed(timeRunnable, 100);

                } else {
                    mediaPlayer.pause();
                }
            }

            // Drops any pending check so a paused player is not polled.
            if(!value){
                handler.removeCallbacks(timeRunnable);
            }

        });

        search.setOnClickListener(view -> searchView.showSearch());

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The adapter is null until GetSongs finishes, so searches before that are
                // ignored.
                if (adapter != null) adapter.filter(query);
                searchView.hideKeyboard(searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) adapter.filter(newText);
                return false;
            }
        });

        // Slider values are whole seconds; every change refreshes the start, end and length
        // labels.
        slider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull RangeSlider slider,
                                      float value,
                                      boolean fromUser) {
                Log.e("helloo","change"+value+","+slider.getValues().get(0)+","+slider.getValues().get(1));
                startTime.setText(Constants.getStringTime(slider.getValues().get(0).longValue(),true));
                endTime.setText(Constants.getStringTime(slider.getValues().get(1).longValue(),true));

                // For a 12 to 42 range the length shown is 30 seconds.
                float passedTime = slider.getValues().get(1) - slider.getValues().get(0);
                totalTime.setText(Constants.getStringTime((long) (passedTime),true));
                if(mediaPlayer!=null) {
                    // Slider values are in seconds, the player works in milliseconds
                    if(value == slider.getValues().get(0)) {
                        // Seeks only when the changed value is the start thumb's, so moving the
                        // end thumb leaves playback where it is.
                        mediaPlayer.seekTo(slider.getValues().get(0).intValue()*1000);
                    }
                }
            }
        });

        // getValue is never null here because setEvents set it to false first.
        play.setOnClickListener(view -> isPlaying.setValue(!isPlaying.getValue()));
        back.setOnClickListener(view -> onBackPressed());
        // Moves the start back 5 s, clamped at 0; start 3 with end 40 becomes 0.
        startMinus.setOnClickListener(view -> {
            int start = slider.getValues().get(0).intValue();
            start -=  5;
            if(start < 0)
                start = 0;
            // Each button keeps the range at least 10 s, matching the slider's minimum separation.
            if(slider.getValues().get(1) - start >= 10)
                slider.setValues((float) start, slider.getValues().get(1));
        });
        // Moves the start forward 5 s but keeps it 10 s before the end: start 20 with end 32 gives
        // 25, clamped to 22.
        startAdd.setOnClickListener(view -> {
            int end = slider.getValues().get(1).intValue();
            int start = slider.getValues().get(0).intValue();
            start +=  5;
            int maxStart = end - 10;
            if(start > maxStart)
                start = maxStart;
            if(start < 0)
                start = 0;
            if(end - start >= 10)
                slider.setValues((float) start, (float) end);
        });

        // Moves the end back 5 s but not nearer than 10 s to the start: start 10 with end 24 gives
        // 19, raised to 20.
        endMinus.setOnClickListener(view -> {
            int start = slider.getValues().get(0).intValue();
            int end = slider.getValues().get(1).intValue();
            end = end - 5;
            int minEnd = start + 10;
            if(end < minEnd)
                end = minEnd;
            // The end must lie below the track length in whole seconds, e.g. under 60 for 60000
            // ms.
            if(end < (currentModel.getDuration()/1000) && end - start >= 10) {
                slider.setValues((float) start, (float) end);
            }
        });
        // Moves the end forward 5 s, clamped to the track length in whole seconds: duration 61500
        // ms gives 61, so end 58 becomes 61.
        endAdd.setOnClickListener(view -> {
            int end = (int) (currentModel.getDuration()/((long)1000));
            int newEnd = slider.getValues().get(1).intValue();
            newEnd = newEnd + 5;
            if(newEnd > end)
                newEnd = end;
            if (newEnd <= (currentModel.getDuration() / 1000) && newEnd - slider.getValues().get(0) >= 10)
                slider.setValues((float) slider.getValues().get(0), (float) newEnd);
        });

        musicDone.setOnClickListener(view -> {
            // Playback is paused before cropping; CropAudio then reads the slider values from its
            // worker thread.
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                isPlaying.setValue(false);
            }

            new CropAudio().execute();
        });



    }

    @Override
    public void playSong(SongModel song, boolean autoStart) {
        try {

            // Resets the slider to the whole track, so the seek below is skipped for a new song.
            // A song under 10 s throws here, before it becomes the current one.
            setUpPlayer(song);
            // The end buttons and CropAudio read the duration and path from this model.
            currentModel = song;
            if (mediaPlayer == null) {
                // One player is kept for the activity's lifetime and switched between songs with
                // reset below.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns the player to idle so a new data source can be set; prepare runs
            // synchronously on the UI thread.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
            if (slider.getValues().get(0).intValue() > 0)
                mediaPlayer.seekTo(slider.getValues().get(0).intValue()*1000);

            // Setting true makes the isPlaying observer call start and begin range polling.
            if (autoStart)
                isPlaying.setValue(true);

            // At the end of the file the state goes to paused and playback rewinds to the range
            // start.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    isPlaying.setValue(false);
                    mediaPlayer.seekTo(slider.getValues().get(0).intValue() * 1000);
                }
            });
        } catch (Exception e) {
            // Any failure, including a track under 10 s rejected by setUpPlayer, only shows a
            // toast and leaves the previous song current.
            Log.e("error", e.toString());
            Toast.makeText(this, "Error playing song!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites the model's stored duration with the measured one, so the list's placeholder
     * durations are corrected on first play.
     */
    public void setUpPlayer(SongModel song){
        song.setDuration(getDuration(new File(song.getPath())));
        // The 10 s limit matches setMinSeparationValue below; a shorter track could not hold a
        // valid range.
        if (song.getDuration() < 10000) throw new IllegalArgumentException("shorter than the 10 s range");
        playingSongName.setText(song.getName());
        startTime.setText("00:00");
        endTime.setText(Constants.getStringTime(song.getDuration()));
        slider.setMinSeparationValue(10);
        // The range covers the whole track in whole seconds: 95400 ms gives 0 to 95.
        slider.setValues(0f, (float) (song.getDuration() / 1000L));
        slider.setValueTo((float) (song.getDuration() / 1000L));
        totalTime.setText(Constants.getStringTime((long) ((song.getDuration())  )));
        if (playing.getVisibility() != View.VISIBLE) {
            playing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller's try-with-resources closes both
     * streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }



    /**
     * Shows a modal progress dialog, cuts the slider's range out of currentModel's file on a
     * worker thread, then reports the result on the UI thread.
     */
    private class CropAudio extends AsyncTask<Void, Double, Void> {
        String outputpath;
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The millisecond timestamp gives each output file its own name.
            outputpath = AndroidPlugin.GetSoundPath(SongActivity.this) + String.valueOf(System.currentTimeMillis()) + ".mp3";
            progressDialog = new ProgressDialog(SongActivity.this);
            progressDialog.setMessage("Cropping file...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... voids) {


            try {
                File outputFile = new File(outputpath);
                // Each progress fraction is published, and onProgressUpdate does nothing beyond
                // the superclass call.
                CheapSoundFile cheapSoundFile = CheapSoundFile.create(currentModel.getPath(), new CheapSoundFile.ProgressListener() {
                    @Override
                    public boolean reportProgress(double frac) {
                        publishProgress(frac);
                        return true;
                    }
                });
                int sampleRate = cheapSoundFile.getSampleRate();
                int channels = cheapSoundFile.getSamplesPerFrame();
                // Slider seconds are turned into frame indexes from the file's sample rate and
                // samples per frame; the frame count written is end minus start.
                int  startFrame= Util.secondsToFrames(slider.getValues().get(0), sampleRate, channels);
                int  endFrame= Util.secondsToFrames(slider.getValues().get(1), sampleRate, channels);
                int durationFrames = endFrame - startFrame;

                cheapSoundFile.WriteFile(outputFile,startFrame,durationFrames);

            } catch (Exception e) {
                Log.e("ex", e.toString());
                // The flag is read in onPostExecute to show an error instead of returning a path.
                failed = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(SongActivity.this, "Error cropping song!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Inside Unity the result goes to GameObject SlideshowManager, method
            // GetSelectedMusicPath, as "path,name", and the activity closes; otherwise it only
            // shows a toast and stays open.
            if (AndroidPlugin.isConnectedWithUnity) {
                UnityPlayer.UnitySendMessage("SlideshowManager", "GetSelectedMusicPath", outputpath + "," + currentModel.getName());
                finish();
            } else
                Toast.makeText(SongActivity.this, "SelectMusic called on unity!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void pauseSong() {


    }


    /**
     * Leaving the screen pauses playback through the observer, which also stops range polling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            isPlaying.postValue(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending checks are removed before release so timeRunnable never touches a released
        // player.
        handler.removeCallbacks(timeRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fullscreen is reapplied on resume and on regaining focus, since the system bars can come
        // back in between.
        Constants.setFullScreen(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            Constants.setFullScreen(getWindow());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only a second press leaves the activity.
        if (searchView.isSearchOpen()){
            searchView.closeSearch();
        }else {
            searchView.hideKeyboard(searchView);
            super.onBackPressed();
        }
    }
}
