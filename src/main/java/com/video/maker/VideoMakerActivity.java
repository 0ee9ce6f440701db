/*
 * Drives the preview and export of a slideshow whose pages are numbered JPEGs in QyzxcTmp under
 * the app folder. Menus, the theme picker, the music picker and the photo editor are started from
 * here and report back through onActivityResult, and the music path and start are kept in fields
 * that CreateVideo reads when encoding. After a photo edit, renderEdited redraws that page's JPEG
 * from the stored edit data, and the pager is then rebuilt so it shows the new file. Export runs
 * on an AsyncTask that filters each page, overlays the theme, writes frames from frame_00001.jpg
 * on, has VMaker encode them and deletes the frames.
 */
package com.video.maker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.esc.dragtextview.DragTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydevo.editpack.DrawingView;
import com.sydevo.editpack.IEditImageInfo;
import com.sydevo.editpack.ITextInfo;
import com.sydevo.editpack.PhotoEditorActivity;
import com.sydevo.previewpack.PreviewFilterLayoutMenu;
import com.sydevo.previewpack.PreviewMusicLayoutMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import images.tovideo.activity.AudioSelectActivity;
import images.tovideo.activity.ThemeTabActivity;
import images.tovideo.activity.VideoViewActivity;
import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

/**
 * The video preview: the rendered frames (QyzxcTmp/<i>.jpg) with the chosen filter and theme frame,
 * music, and editing a photo again. Create renders the final frames and encodes the video, then
 * opens it in VideoViewActivity.
 */
public class VideoMakerActivity extends AppCompatActivity {
    private static final int REQ_EDIT = 1, REQ_THEME = 2, REQ_MUSIC = 3;
    /** How the photos were chosen: 0 device albums, 1 Facebook movie, 2 Instagram movie, 11 theme idea. */
    public static int instaidx;
    private ViewPager pager;
    private ImageLoader imageLoader;
    private PreviewFilterLayoutMenu filterMenu;
    private PreviewMusicLayoutMenu musicMenu;
    private FrameLayout menu;
    private String musicPath;
    private int musicStart;
    /**
     * Position sent to the editor, -1 until one is started; onActivityResult uses it to know which
     * page to redraw.
     */
    private int editing = -1;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        // Static so other classes can read how the photos were chosen; each launch overwrites it
        // from the extra, with 0 when the extra is missing.
        instaidx = getIntent().getIntExtra("instaidx", 0);
        folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name));
        imageLoader = Utils.imageLoader(this);
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));
        menu = findViewById(R.id.flMenu);
        filterMenu = new PreviewFilterLayoutMenu(this);
        musicMenu = new PreviewMusicLayoutMenu(this);
        findViewById(R.id.tvFilter).setOnClickListener(v -> showMenu(filterMenu.getLayoutView()));
        findViewById(R.id.tvMusic).setOnClickListener(v -> showMenu(musicMenu.getLayoutView()));
        findViewById(R.id.tvTheme).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ThemeTabActivity.class), REQ_THEME));
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivBtnNext).setOnClickListener(v -> new CreateVideo().execute());
    }

    private void showMenu(View view) {
        menu.removeAllViews();
        // A menu view may still be attached from an earlier call, and a view can have only one
        // parent, so it is detached before being added again.
        if (view.getParent() != null) ((FrameLayout) view.getParent()).removeView(view);
        menu.addView(view);
    }

    /** Shows the pages again, with the current filter and theme. */
    public void applyFilterMenuUpdation() {
        int current = pager.getCurrentItem();
        // A new adapter makes the pager build every page again, picking up changed files, filter
        // and theme; the current page is then restored.
        pager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));
        pager.setCurrentItem(current);
    }

    public void callEditImage(int position) {
        editing = position;
        // The editor changes the Utils.editImageList entry at this position in place; only
        // RESULT_OK leads to a redraw.
        startActivityForResult(new Intent(this, PhotoEditorActivity.class).putExtra("position", position).putExtra("viewsave", 1), REQ_EDIT);
    }

    /** 1 opens the device's music, 0 the free music online. */
    public void callMusicIntent(int source) {
        startActivityForResult(new Intent(this, AudioSelectActivity.class).putExtra("mindex", source), REQ_MUSIC);
    }

    public void removeMusic() {
        musicPath = null;
        musicStart = 0;
    }

    public void setMusicStartPosition(int millis) {
        musicStart = millis;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, including a back press in the editor.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQ_EDIT && editing >= 0) {
            // The page file is redrawn first so the rebuilt adapter loads the edited image.
            renderEdited(editing);
            applyFilterMenuUpdation();
        } else if (requestCode == REQ_THEME) {
            applyFilterMenuUpdation();
        } else if (requestCode == REQ_MUSIC && data != null) {
            musicPath = data.getStringExtra("audiopath");
            // A newly chosen track starts from its beginning.
            musicStart = 0;
            int duration = 0;
            // Duration in milliseconds from the file's metadata; a missing value or a retriever
            // failure leaves 0, which is still passed to the music menu.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(musicPath);
                String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = length == null ? 0 : Integer.parseInt(length);
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException ignored) {
                }
            }
            musicMenu.setMusicView(musicPath, data.getStringExtra("audioname"), 0, duration);
        }
    }

    private int[] frameSize() {
        // For square, portrait and landscape this gives the same size as the editor's frame, so
        // stored matrices, strokes and text positions land on the same pixels, e.g. 720x1280
        // portrait gives 1280x720 landscape.
        String mode = PreferenceManager.getImageMode();
        if (mode.equals("portrait")) return new int[]{PreferenceManager.getPortraitWidth(), PreferenceManager.getPortraitHeight()};
        if (mode.equals("landscape")) return new int[]{PreferenceManager.getPortraitHeight(), PreferenceManager.getPortraitWidth()};
        return new int[]{PreferenceManager.getSquareWidth(), PreferenceManager.getSquareWidth()};
    }

    /** Draws the edited photo again into QyzxcTmp/<position>.jpg. */
    @SuppressLint("WrongThread")
    private void renderEdited(int position) {
        int[] size = frameSize();
        IEditImageInfo info = Utils.editImageList.get(position);
        // The loader is tried first, then imgUri as a plain file path; if both fail, the old page
        // file is left as it was.
        Bitmap photo = imageLoader.loadImageSync(Utils.selectImageList.get(position).imgUri);
        if (photo == null) photo = BitmapFactory.decodeFile(Utils.selectImageList.get(position).imgUri);
        if (photo == null) return;
        Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // The background colour fills whatever the panned or shrunk photo leaves uncovered.
        canvas.drawColor(PreferenceManager.getBackColor());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(info.colorMatrix()));
        // The same colour matrix and image matrix as the editor's photo view, so the page matches
        // what was shown there.
        canvas.drawBitmap(photo, info.matrix, paint);
        FrameLayout layer = new FrameLayout(this);
        // Mode 0 only shows strokes; setPathArr turns a null list into an empty one.
        DrawingView drawing = new DrawingView(this, 0, size[0], size[1]);
        drawing.setPathArr(info.patharr);
        layer.addView(drawing);
        if (info.textarr != null) for (ITextInfo text : info.textarr) {
            DragTextView view = new DragTextView(this, text.usertext);
            view.SetTextColor(text.usercolor);
            view.setLayoutParmasExistView(text.params, text.paramsRotation);
            layer.addView(view);
        }
        // The offscreen layer is never attached to a window, so it is measured and laid out at the
        // frame size by hand before draw paints its children onto the page.
        layer.measure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, size[0], size[1]);
        layer.draw(canvas);
        // Overwrites the page file that both the pager and the export read.
        save(frame, new File(folder, "QyzxcTmp/" + position + ".jpg"));
    }

    private static void save(Bitmap bitmap, File file) {
        // Failures are only printed, so callers cannot tell that a page was not written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Puts the filter and the theme frame on each page's frame, then encodes them. */
    private class CreateVideo extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            Toast.makeText(VideoMakerActivity.this, getString(R.string.videodialog_message_line1), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Pages are numbered from 0 but frames from 1, e.g. 0.jpg becomes frame_00001.jpg;
            // VMaker accepts either start.
            File frames = new File(folder, "QyzxcTmp/video");
            frames.mkdirs();
            // No theme (null) means no frame.
            Bitmap theme = Utils.themeName == null ? null : BitmapFactory.decodeFile(Utils.themeName.replace("file://", ""));
            // Pages are read in order up to the first missing number, so a gap ends the video
            // there.
            for (int i = 0; new File(folder, "QyzxcTmp/" + i + ".jpg").exists(); i++) {
                Bitmap page = BitmapFactory.decodeFile(new File(folder, "QyzxcTmp/" + i + ".jpg").getPath());
                // Filter index 0 means no filter.
                if (Utils.filterIndex > 0) page = new PhotoThumb(VideoMakerActivity.this, page).ApplyEfffectToImg(Utils.filterIndex, false);
                // copy gives a mutable bitmap, which a Canvas needs; the theme is stretched over
                // the whole frame.
                Bitmap frame = page.copy(Bitmap.Config.ARGB_8888, true);
                if (theme != null)
                    new Canvas(frame).drawBitmap(theme, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
                save(frame, new File(frames, String.format("frame_%05d.jpg", i + 1)));
            }
            String mode = PreferenceManager.getImageMode();
            // The mode name with a capital first letter picks the output subfolder, e.g. portrait
            // gives Portrait/Video_<millis>.mp4.
            String shape = mode.substring(0, 1).toUpperCase() + mode.substring(1);
            String video = new File(folder, shape + "/Video_" + System.currentTimeMillis() + ".mp4").getPath();
            // Each frame is shown for 3 seconds, and musicStart is passed on in milliseconds.
            boolean made = new VMaker().slidewithmusic(frames.getPath() + "/frame_%05d.jpg", musicPath, video, "3", musicStart);
            // The frames are deleted whether or not encoding succeeded.
            for (File f : frames.listFiles()) f.delete();
            return made ? video : null;
        }

        @Override
        protected void onPostExecute(String video) {
            if (video == null) {
                Toast.makeText(VideoMakerActivity.this, "The video could not be made", Toast.LENGTH_SHORT).show();
                return;
            }
            // The media scanner is told about the new file so that galleries list it.
            MediaScannerConnection.scanFile(VideoMakerActivity.this, new String[]{video}, new String[]{"video/mp4"}, null);
            startActivity(new Intent(VideoMakerActivity.this, VideoViewActivity.class)
                    .putExtra("videourl", video).putExtra("fromactivity", "vmaker"));
            // The preview closes once the player has been opened.
            finish();
        }
    }
}
