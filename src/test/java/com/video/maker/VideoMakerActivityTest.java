/*
 * Drives VideoMakerActivity under Robolectric from frames already rendered to a finished MP4, then
 * opens the file with jcodec to check its frame count, duration and audio. Two more tests call the
 * PhotoThumb effects and VMaker.slidewithmusic directly. Utils and PreferenceManager keep static
 * state across tests, so each test sets the selection, theme name or square width it relies on.
 */
package com.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.video.makerlib.TestFiles;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import images.tovideo.activity.ThemeTabActivity;
import images.tovideo.activity.VideoViewActivity;
import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    private static void frame(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Returns the video track's frame count and its duration in seconds, as stored in the MP4's
     * metadata.
     */
    private static double[] framesAndSeconds(File mp4) throws Exception {
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4));
        org.jcodec.common.DemuxerTrackMeta meta = demuxer.getVideoTrack().getMeta();
        return new double[]{meta.getTotalFrames(), meta.getTotalDuration()};
    }

    /** The app folder, with two square frames rendered by the edit board. */
    private static File twoFrames() throws Exception {
        File app = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        // Square is the default image mode, and its width is set here to the frames' own 120 px.
        PreferenceManager.setSquareWidth(120);
        frame(new File(app, "QyzxcTmp/0.jpg"), Color.RED);
        frame(new File(app, "QyzxcTmp/1.jpg"), Color.BLUE);
        return app;
    }

    @Test
    public void filterThemeAndCreateMakeTheVideo() throws Exception {
        File app = twoFrames();
        File theme = new File(app, "Themes/n_love_story.png");
        TestFiles.image(theme.getParentFile(), "n_thumb_love_story.png", Color.GREEN);
        Bitmap ring = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 120; i++) ring.setPixel(i, 0, Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(theme)) {
            ring.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The selection holds two entries, one for each frame file; only their count matters here.
        Utils.selectImageList.clear();
        Utils.selectImageList.add(new ImageSelect());
        Utils.selectImageList.add(new ImageSelect());

        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, new Intent().putExtra("instaidx", 0)).setup().get();
        maker.findViewById(R.id.tvFilter).performClick();
        ViewGroup strip = maker.findViewById(R.id.ll_hs_container);
        // The test waits until the filter strip holds nine thumbnails; tapping the thumbnail at
        // index 1 is expected to set filterIndex to 1.
        TestFiles.await(() -> strip.getChildCount() == 9);
        strip.getChildAt(1).findViewById(R.id.llThumb).performClick();
        assertEquals(1, Utils.filterIndex);

        maker.findViewById(R.id.tvTheme).performClick();
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        ThemeTabActivity themes = TestFiles.start(ThemeTabActivity.class, pick);
        androidx.recyclerview.widget.RecyclerView list = themes.findViewById(R.id.recyclerView);
        TestFiles.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestFiles.child(list, 0).findViewById(R.id.ivCard).performClick(); // the first tap picks
        assertEquals("file://" + theme.getPath(), Utils.themeName);
        // The activity result is handed back to the maker by hand, because the two activities are
        // built separately.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, null);

        maker.findViewById(R.id.ivBtnNext).performClick();
        Intent[] view = new Intent[1];
        // Started activities are polled and discarded until one is VideoViewActivity, since the
        // video only appears after a while.
        TestFiles.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(VideoViewActivity.class.getName())) view[0] = next;
            return view[0] != null;
        });
        assertEquals("vmaker", view[0].getStringExtra("fromactivity"));
        File video = new File(view[0].getStringExtra("videourl"));
        assertTrue(video.getPath().contains("/Square/"));
        double[] made = framesAndSeconds(video);
        // Two frames over 6 seconds means each picture lasts 3 seconds.
        assertEquals(2, made[0], 0);
        assertEquals(6, made[1], 0.01);
    }

    @Test
    public void withoutAThemeTheVideoCarriesTheMusicFromTheChosenStart() throws Exception {
        twoFrames();
        Utils.themeName = null; // as Next on the edit board leaves it
        String song = new File("src/main/assets/Happy Background Music.mp3").getAbsolutePath();
        // Robolectric's retriever knows no durations of its own, so the song is given one of 24000
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "24000");

        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, new Intent()).setup().get();
        maker.findViewById(R.id.tvMusic).performClick();
        maker.findViewById(R.id.ivbtn_preview_music_offline).performClick();
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        // The offline music picker's result carries the song's path and name. The seek bar is then
        // set to 2000, which the check below reads as a start 2 seconds into the song.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("audiopath", song).putExtra("audioname", "Happy"));
        ((SeekBar) maker.findViewById(R.id.seek_music)).setProgress(2000);
        maker.findViewById(R.id.ivBtnNext).performClick();
        Intent view = TestFiles.started(VideoViewActivity.class);

        MP4Demuxer video = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(view.getStringExtra("videourl"))));
        DemuxerTrack audio = video.getAudioTracks().get(0);
        assertEquals(video.getVideoTrack().getMeta().getTotalDuration(), audio.getMeta().getTotalDuration(), 0.05);
        MPEGAudioDemuxer mp3 = new MPEGAudioDemuxer(NIOUtils.readableChannel(new File(song)));
        // Skips mp3 frames until reaching the first one timed at 2 seconds or later. The video's
        // first audio packet must hold exactly those bytes, so the music is expected to be copied,
        // not re-encoded, from that point.
        Packet atStart = mp3.nextFrame();
        while (atStart.getPtsD() < 2) atStart = mp3.nextFrame();
        assertEquals(atStart.getData(), audio.nextFrame().getData());
    }

    @Test
    public void effectsChangeThePixelsAsNamed() {
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));
        PhotoThumb thumb = new PhotoThumb(RuntimeEnvironment.getApplication(), photo);
        // Effect 0 is expected to leave the pixel unchanged, and effect 1 to give a grey with
        // equal red and blue.
        assertEquals(Color.rgb(200, 100, 50), thumb.ApplyEfffectToImg(0, false).getPixel(8, 8));
        int grey = thumb.ApplyEfffectToImg(1, false).getPixel(8, 8);
        assertEquals(Color.red(grey), Color.blue(grey));
        // Effect 5 is expected to turn red 200 into 192, and effect 8 to make the corner differ
        // from the centre.
        int poster = thumb.ApplyEfffectToImg(5, false).getPixel(8, 8);
        assertEquals(192, Color.red(poster));
        Bitmap vignette = thumb.ApplyEfffectToImg(8, false);
        assertNotEquals(vignette.getPixel(0, 0), vignette.getPixel(8, 8));
    }

    @Test
    public void eachPictureLastsTheGivenSeconds() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frames");
        // Three grey frames named frame_00001.jpg to frame_00003.jpg match the %05d pattern passed
        // below.
        for (int i = 1; i <= 3; i++) frame(new File(dir, String.format("frame_%05d.jpg", i)), Color.GRAY);
        File out = new File(dir, "out.mp4");
        // With no audio and 2 seconds per picture, three pictures make 3 frames over 6 seconds.
        assertTrue(new VMaker().slidewithmusic(dir + "/frame_%05d.jpg", null, out.getPath(), "2"));
        double[] made = framesAndSeconds(out);
        assertEquals(3, made[0], 0);
        assertEquals(6, made[1], 0.01);
    }
}
