/*
 * Binds one entry of Utils.editImageList to an editing screen: the photo's image matrix, a
 * DrawingView layer, a layer of draggable text views and three sliders all start from that entry.
 * Slider moves write straight into the entry and recolour the photo at once, while the matrix,
 * strokes and texts are copied back only in done. Back restores the three colour values and stores
 * nothing else. The frame is laid out at full video-frame size and scaled down after layout to fit
 * the visible area.
 */
package com.sydevo.editpack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.esc.dragtextview.DragTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import java.util.ArrayList;

import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

/**
 * Edits one photo of the selection ("position" extra) in its video frame: pan and pinch it,
 * adjust brightness, contrast and saturation, draw on it and add texts. Done stores the edits in
 * Utils.editImageList. Swiping the tool panel up shows it, down hides it.
 */
@SuppressLint("ClickableViewAccessibility")
public class PhotoEditorActivity extends Activity {
    /**
     * Palette cycled by the colour button; colorIndex picks both the pen colour and the colour of
     * new texts.
     */
    private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.RED, Color.GREEN, Color.CYAN, Color.BLACK};
    private IEditImageInfo info;
    private ImageView photo;
    private DrawingView drawing;
    private FrameLayout texts;
    private View tools;
    /**
     * matrix is the live image matrix; start holds its value when the current gesture step began,
     * so each move rebuilds from start instead of adding up small changes.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix start = new Matrix();
    /**
     * Touch point and finger spacing at the start of a step; downDistance 0 means one-finger
     * panning, above 0 means two-finger zooming.
     */
    private float downX, downY, downDistance;
    private int colorIndex;
    /** The brightness, contrast and saturation the photo had when the editor opened. */
    private int[] before;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        // Defaults to 0 when the extra is missing; the same index is used in both the edit list
        // and the selection list, so the two must stay aligned.
        int position = getIntent().getIntExtra("position", 0);
        info = Utils.editImageList.get(position);
        ImageSelect image = Utils.selectImageList.get(position);
        // Square uses the square width for both sides, portrait uses portrait width by height, and
        // any other mode swaps them, e.g. 720x1280 portrait gives 1280x720.
        int width = PreferenceManager.getImageMode().equals("square") ? PreferenceManager.getSquareWidth()
                : PreferenceManager.getImageMode().equals("portrait") ? PreferenceManager.getPortraitWidth() : PreferenceManager.getPortraitHeight();
        int height = PreferenceManager.getImageMode().equals("square") ? PreferenceManager.getSquareWidth()
                : PreferenceManager.getImageMode().equals("portrait") ? PreferenceManager.getPortraitHeight() : PreferenceManager.getPortraitWidth();

        FrameLayout frame = findViewById(R.id.flEditFrame);
        frame.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        View area = findViewById(R.id.flEditArea);
        // Runs after layout so the area has its size. The scale never exceeds 1 and the pivot is
        // the top-left corner, so only horizontal centring is needed: a 720x1280 frame in a
        // 1080x960 area gets min(1, 1.5, 0.75) = 0.75 and is shifted (1080 - 540) / 2 = 270.
        area.post(() -> {
            float scale = Math.min(1f, Math.min((float) area.getWidth() / width, (float) area.getHeight() / height));
            frame.setPivotX(0);
            frame.setPivotY(0);
            frame.setScaleX(scale);
            frame.setScaleY(scale);
            frame.setTranslationX((area.getWidth() - width * scale) / 2);
        });
        frame.setBackgroundColor(PreferenceManager.getBackColor());
        photo = findViewById(R.id.ivEditPhoto);
        // Mode 1 allows drawing, but it starts disabled so touches reach the photo's pan-and-zoom
        // listener until the draw button is toggled.
        drawing = new DrawingView(this, 1, width, height);
        drawing.setEnabled(false);
        // A copy of the stored list, so strokes drawn here reach the entry only when done stores
        // the drawing's list.
        drawing.setPathArr(info.patharr == null ? new ArrayList<>() : new ArrayList<>(info.patharr));
        frame.addView(drawing, 1);
        texts = findViewById(R.id.flEditText);
        if (info.textarr != null) for (ITextInfo text : info.textarr) addText(text);
        // set copies the values, so panning does not change the stored matrix before done.
        if (info.matrix != null) matrix.set(info.matrix);
        photo.setImageMatrix(matrix);
        photo.setOnTouchListener(this::panAndZoom);
        load(image);

        SeekBar brightness = findViewById(R.id.sbBrightness);
        SeekBar contrast = findViewById(R.id.sbContrast);
        SeekBar saturation = findViewById(R.id.sbSaturation);
        before = new int[]{info.brightness, info.contrast, info.saturation};
        // The sliders get their start values before the shared listener is attached, so this does
        // not write back into the entry; brightness is shifted by 100 because progress starts at
        // 0, e.g. stored -30 shows as 70.
        brightness.setProgress(info.brightness + 100);
        contrast.setProgress(info.contrast);
        saturation.setProgress(info.saturation);
        SeekBar.OnSeekBarChangeListener adjust = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any slider change reads all three, so one listener serves them all, and the
                // colour filter is rebuilt each time.
                info.brightness = brightness.getProgress() - 100;
                info.contrast = contrast.getProgress();
                info.saturation = saturation.getProgress();
                showAdjustments();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightness.setOnSeekBarChangeListener(adjust);
        contrast.setOnSeekBarChangeListener(adjust);
        saturation.setOnSeekBarChangeListener(adjust);
        showAdjustments();

        tools = findViewById(R.id.llEditTools);
        findViewById(R.id.rlEditPanel).setOnTouchListener(new VRelativeLayoutTouchListener(this));
        findViewById(R.id.tvEditDraw).setOnClickListener(v -> {
            // Toggling enabled switches touches between the drawing layer and the photo below it;
            // the selected state marks the button.
            drawing.setEnabled(!drawing.isEnabled());
            v.setSelected(drawing.isEnabled());
        });
        findViewById(R.id.tvEditColor).setOnClickListener(v -> {
            // Six colours, wrapping from the last back to white.
            colorIndex = (colorIndex + 1) % COLORS.length;
            drawing.setColor(COLORS[colorIndex]);
            v.setBackgroundColor(COLORS[colorIndex]);
        });
        findViewById(R.id.tvEditText).setOnClickListener(v -> {
            EditText field = new EditText(this);
            new AlertDialog.Builder(this).setTitle("Add text").setView(field)
                    .setPositiveButton("Add", (d, w) -> {
                        ITextInfo text = new ITextInfo();
                        text.usertext = field.getText().toString();
                        text.usercolor = COLORS[colorIndex];
                        text.params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // A new text starts a quarter in from the left and halfway down, e.g. at
                        // 180,640 on a 720x1280 frame; empty input adds nothing.
                        text.params.leftMargin = width / 4;
                        text.params.topMargin = height / 2;
                        if (!text.usertext.isEmpty()) addText(text);
                    })
                    .setNegativeButton("Cancel", null).show();
        });
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivBtnNext).setOnClickListener(v -> done());
    }

    /** The photo, from a local path (Dropbox copies) or through the image loader. */
    private void load(ImageSelect image) {
        // Dropbox photos are decoded from imgUri as a file path; the rest are displayed
        // asynchronously by the loader.
        if (image.isDropBox) {
            photo.setImageBitmap(BitmapFactory.decodeFile(image.imgUri));
            return;
        }
        ImageLoader loader = Utils.imageLoader(this);
        loader.displayImage(image.imgUri, photo);
    }

    private void addText(ITextInfo text) {
        DragTextView view = new DragTextView(this, text.usertext);
        view.intializeview(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete, R.drawable.border_textview, Utils.dpToPx(24));
        view.SetTextString(text.usertext);
        view.SetTextColor(text.usercolor);
        view.setLayoutParmasExistView(text.params, text.paramsRotation);
        texts.addView(view);
    }

    private void showAdjustments() {
        photo.setColorFilter(new ColorMatrixColorFilter(info.colorMatrix()));
    }

    private boolean panAndZoom(View v, MotionEvent e) {
        // Masked actions let the second finger's down and up events be seen.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start.set(matrix);
                downX = e.getX();
                downY = e.getY();
                downDistance = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                start.set(matrix);
                // Finger spacing when the second finger lands; later moves scale by the ratio to
                // it.
                downDistance = (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, panning restarts from the finger that remains (index 1 if
                // finger 0 left, else 0), so the picture does not jump.
                int rest = e.getActionIndex() == 0 ? 1 : 0;
                start.set(matrix);
                downX = e.getX(rest);
                downY = e.getY(rest);
                downDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move starts again from start: two fingers scale about their midpoint, e.g.
                // 200px apart growing to 300px gives 1.5, while one finger translates by the
                // offset from the down point.
                matrix.set(start);
                if (e.getPointerCount() > 1 && downDistance > 0) {
                    float scale = (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) / downDistance;
                    matrix.postScale(scale, scale, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
                } else if (downDistance == 0) {
                    matrix.postTranslate(e.getX() - downX, e.getY() - downY);
                }
                photo.setImageMatrix(matrix);
                break;
        }
        return true;
    }

    private void done() {
        // The matrix is stored only once the photo has loaded; otherwise the entry keeps its
        // earlier matrix.
        if (photo.getDrawable() != null) info.matrix = new Matrix(matrix);
        // Stores the drawing's own list, which holds the copied old strokes followed by the new
        // ones.
        info.patharr = drawing.getPathArr();
        info.textarr = new ArrayList<>();
        // Texts are rebuilt from the views, so moves, turns and deletions made on them are kept;
        // each child is cast to DragTextView, so only addText may put views into this layer.
        for (int i = 0; i < texts.getChildCount(); i++) {
            DragTextView view = (DragTextView) texts.getChildAt(i);
            ITextInfo text = new ITextInfo();
            text.usertext = view.getTextString();
            text.usercolor = view.getTextColor();
            text.userfont = view.getFontPath();
            // A new LayoutParams object, so the stored position does not follow the view
            // afterwards.
            text.params = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) view.getLayoutParams());
            text.paramsRotation = view.getRotation();
            info.textarr.add(text);
        }
        setResult(RESULT_OK);
        finish();
    }

    /** Back leaves the photo as it was: the sliders' values are put back. */
    @Override
    public void onBackPressed() {
        // Only the colour values need restoring because the sliders wrote them live; no result is
        // set, so the caller sees a cancel.
        info.brightness = before[0];
        info.contrast = before[1];
        info.saturation = before[2];
        finish();
    }

    /**
     * Called by the tool panel's swipe listener.
     */
    public void swipeBottomToTop() {
        tools.setVisibility(View.VISIBLE);
    }

    public void swipeTopToBottom() {
        tools.setVisibility(View.GONE);
    }
}
