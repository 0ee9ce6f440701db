/*
 * Edits one photo: it loads the image into a rotate and zoom view, then lets the user pick a color
 * filter, place image and text stickers, and draw over it. All edit state lives in a
 * RearrangeModel. It comes in as a string in the "model" intent extra, read with
 * StorageUtil.serializeObject, and goes back updated in the result intent. On start,
 * setInitialState restores the filter, transform, stickers, strokes and brush settings from the
 * model. Filters run in the background in ApplyFilter, always on a copy of the loaded bitmap. On
 * done, the parent layout is captured to a PNG with QuickShot, and only when that succeeds is the
 * model filled from the views and the activity finished.
 */
package com.video.makerlib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.divyanshu.draw.widget.DrawView;
import com.divyanshu.draw.widget.MyPath;
import com.divyanshu.draw.widget.PaintOptions;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.muddzdev.quickshot.QuickShot;
import com.video.makerlib.App;
import com.video.makerlib.R;
import com.video.makerlib.data.model.FontModel;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.adapter.DrawColorAdapter;
import com.video.makerlib.ui.adapter.ThumbnailsAdapter;
import com.video.makerlib.ui.callbacks.OnColorSelected;
import com.video.makerlib.ui.callbacks.OnStickerSelected;
import com.video.makerlib.ui.callbacks.OnTextStickerEdited;
import com.video.makerlib.ui.callbacks.TextStickerCallback;
import com.video.makerlib.ui.dialog.StickerDialog;
import com.video.makerlib.ui.dialog.TextStickerDialog;
import com.video.makerlib.ui.dialog.TextStickerEditorDialog;
import com.video.makerlib.ui.sticker.AutoResizeTextSticker;
import com.video.makerlib.ui.sticker.MainStickerView;
import com.video.makerlib.ui.sticker.StickerDataUtils;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.DpToPxHelper;
import com.video.makerlib.utils.StorageUtil;
import com.video.makerlib.views.BrushView;
import com.video.makerlib.views.RotateZoomImageView;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailCallback;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the callback target for four sources: filter thumbnail clicks, touch and edit events
 * from image stickers, edit requests from text stickers, and the auto-scale query from the image
 * view. Each source is wired by passing this to the adapter or view concerned.
 */
public class EditActivity extends AppCompatActivity implements ThumbnailCallback, MainStickerView.TouchEventListener, AutoResizeTextSticker.OnEditTextStickerListener, RotateZoomImageView.RotateZoomImageViewCallbacks{

    /**
     * Points at the live activity from onCreate until onDestroy sets it back to null, so any
     * reader must handle null.
     */
    public static EditActivity EditInstance;
    View back;
    View done;
    RoundRectView options;
    RelativeLayout parent;
    RelativeLayout bottomPanel;
    RelativeLayout mainOptions;
    RelativeLayout filter;
    RelativeLayout sticker;
    RelativeLayout textSticker;
    RelativeLayout draw;
    RelativeLayout drawOptions;
    RelativeLayout brush;
    RelativeLayout eraser;
    RelativeLayout color;
    RelativeLayout brushLayout;
    RelativeLayout colorLayout;
    RotateZoomImageView imageView;
    RelativeLayout stickerView;
    RecyclerView recyclerView;
    DrawView drawView;
    ImageView drawDone;
    ImageView drawCancel;
    ImageView brushIcon;
    ImageView selectColor;
    TextView brushText;
    LinearLayout brushIconContainer;
    BrushView brush8;
    BrushView brush12;
    BrushView brush16;
    BrushView brush20;
    BrushView brush25;
    RecyclerView colorRecycler;
    DrawColorAdapter drawColorAdapter;


    /**
     * Edit state for the photo; read from the intent in onCreate and written back in the done
     * handler before it is returned to the caller.
     */
    RearrangeModel model;
    ThumbnailsAdapter adapter;
    /**
     * filtered holds the latest ApplyFilter result and stays null until one finishes;
     * originalBitmap is the unfiltered copy that every filter starts from.
     */
    Bitmap filtered,originalBitmap;
    List<ThumbnailItem> thumbs;
    String ratio;
    StickerDialog stickerDialog;
    /**
     * Last sticker view touched or reported by onEdit; onDelete removes this view from
     * stickerViews.
     */
    private View currentSticker;
    /**
     * Image stickers to be saved; addSticker, setInitialState and onDelete keep it in step with
     * the MainStickerView children of stickerView.
     */
    ArrayList<MainStickerView> stickerViews = new ArrayList<>();

    /**
     * Text stickers to be saved; each one leaves the list through onStickerRemoved.
     */
    ArrayList<AutoResizeTextSticker> textStickers = new ArrayList<>();


    /**
     * Text sticker that the edit dialogs act on. postValue hands the value to the main thread
     * later, so a getValue call made right after still returns the earlier value until that posted
     * task runs.
     */
    MutableLiveData<AutoResizeTextSticker> currentTextSticker = new MutableLiveData<>();

    /**
     * Source of view ids for text stickers. It is incremented before each use, so the first text
     * sticker gets id 2 and each later one a fresh id; addUserText_borderhandler depends on these
     * ids when it looks stickers up with findViewById.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        EditInstance = this;


        // Aspect ratio string for the image area, applied to the parent layout params at the end
        // of onCreate.
        ratio = getIntent().getStringExtra("ratio");
        model = StorageUtil.getInstance().serializeObject(getIntent().getStringExtra("model"), RearrangeModel.class);


        // findIds must run first, because every later setup step uses the views it looks up.
        findIds();
        setEvents();
        setSelected(0);
        setInitialState();
        setUpFilterView();
        setUpStickers();


        setUpDrawView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400,400);
        params.leftMargin = 200;
        params.topMargin = 200;

        String params1 = StorageUtil.getInstance().deserialize(params);
        Log.e("param",params1);

        RelativeLayout.LayoutParams params2 = StorageUtil.getInstance().serializeObject(params1,RelativeLayout.LayoutParams.class);
        Log.e("pars",params2.topMargin+","+params2.leftMargin);


        // Changes the parent's constraint params in place during onCreate, before the first layout
        // pass, so the image area takes the ratio passed in.
        ConstraintLayout.LayoutParams pp = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
        pp.dimensionRatio = ratio;

    }

    private void findIds(){
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        parent = findViewById(R.id.parent);
        bottomPanel = findViewById(R.id.bottom_panel);
        mainOptions = findViewById(R.id.main_options);
        filter = findViewById(R.id.filter);
        sticker = findViewById(R.id.sticker);
        textSticker = findViewById(R.id.text_sticker);
        draw = findViewById(R.id.draw);
        drawOptions = findViewById(R.id.draw_options);
        brush = findViewById(R.id.brush);
        eraser = findViewById(R.id.eraser);
        color = findViewById(R.id.color);
        brushLayout = findViewById(R.id.brush_layout);
        colorLayout = findViewById(R.id.color_layout);
        imageView = findViewById(R.id.image_view);
        stickerView = findViewById(R.id.sticker_view);
        drawView = findViewById(R.id.draw_view);
        recyclerView = findViewById(R.id.recyclerView);
        options = findViewById(R.id.options);
        drawCancel = findViewById(R.id.draw_cancel);
        drawDone = findViewById(R.id.draw_done);
        brushIcon = findViewById(R.id.brush_icon);
        selectColor = findViewById(R.id.select_color);
        brushIconContainer = findViewById(R.id.brush_icon_container);
        brushText = findViewById(R.id.brush_text);
        brush8 = findViewById(R.id.brush_8);
        brush12 = findViewById(R.id.brush_12);
        brush16 = findViewById(R.id.brush_16);
        brush20 = findViewById(R.id.brush_20);
        brush25 = findViewById(R.id.brush_25);
        colorRecycler = findViewById(R.id.color_recycler);

    }

    private void setUpDrawView(){

        // A palette tap updates both the model, so the color is kept on done, and the draw view,
        // so new strokes use it at once.
        drawColorAdapter = new DrawColorAdapter(this, App.colors_list, new OnColorSelected() {
            @Override
            public void onColorSelected(int color) {
                model.setBrushColor(color);
                drawView.setColor(color);
            }
        });
        colorRecycler.setAdapter(drawColorAdapter);

        // The draw panel opens on the brush tab, with the size row showing and the palette hidden.
        brush.setSelected(true);
        brushLayout.setVisibility(View.VISIBLE);
        colorLayout.setVisibility(View.GONE);

        // Restores strokes saved by an earlier edit, so they show before the user enters draw
        // mode.
        drawView.setMPaths(model.getDrawPaths());
        drawView.invalidate();
    }

    private void setUpStickers(){
        // Picking a sticker adds it at the center and closes the dialog.
        stickerDialog = new StickerDialog(this, App.stickers, new OnStickerSelected() {
            @Override
            public void onStickerSelected(String asset_path) {

                addSticker(asset_path);
                stickerDialog.dismiss();
            }
        });
    }
    /**
     * Adds an image sticker as a 140 dp square centered in stickerView, selected with its border
     * showing, and registers it for saving.
     */
    private void addSticker(String asset_path) {


        // Hides the other stickers' borders and ends text editing, so only the new sticker looks
        // selected.
        removeImageViewControll();

        addUserText_borderhandler();

        StickerDataUtils stickerdata = new StickerDataUtils();
        // The position is the center minus half the 140 dp size. For example, a 1080 px wide view
        // at 3 px per dp gives 540 - 210 = 330 px, with a size of 420 px.
        stickerdata.setPOS_X(stickerView.getWidth() / 2 - DpToPxHelper.dpToPx(this, 70));
        stickerdata.setPOS_Y(stickerView.getHeight() / 2 - DpToPxHelper.dpToPx(this, 70));
        stickerdata.setWIDTH(DpToPxHelper.dpToPx(this, 140));
        stickerdata.setHEIGHT(DpToPxHelper.dpToPx(this, 140));
        stickerdata.setROTATION(0);
        stickerdata.setAsset_path(asset_path);
        stickerdata.setCOLORTYPE("white");
        stickerdata.setTYPE("STICKER");

        MainStickerView imageLyout = new MainStickerView(this);
        imageLyout.setComponentInfo(stickerdata);
        stickerView.addView(imageLyout);

        imageLyout.setOnTouchCallbackListener(EditActivity.this);
        imageLyout.setBorderVisibility(true);
        stickerViews.add(imageLyout);

    }

    /**
     * Adds a text sticker near the center of stickerView in black, makes it the current sticker
     * and gives it the first font in App.fonts.
     */
    private void addTextSticker(String text) {
        this.addUserText_borderhandler();
        counter++;
        AutoResizeTextSticker textArt = new AutoResizeTextSticker(this);

        textArt.setId(counter);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textArt.getLayoutParams();
        // The offsets are a fixed 200 px from the center; a 1080 px wide stickerView gives a left
        // margin of 340.
        lp.leftMargin = this.stickerView.getWidth() / 2 - 200;
        lp.topMargin = this.stickerView.getHeight() / 2 - 200;
        textArt.setLayoutParams(lp);
        textArt.setText(text);
        textArt.setColorText(Color.BLACK);
        // A tap raises this sticker above its siblings, ends editing on the others and makes it
        // current for the edit dialogs.
        textArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                textArt.bringToFront();
                addUserText_borderhandler();
                currentTextSticker.postValue(textArt);
            }
        });
        currentTextSticker.postValue(textArt);
        textArt.addOnEditTextStickerListener(this);
        textArt.setFont(App.fonts.get(0).getTypeface());

        textStickers.add(textArt);
        this.stickerView.addView(textArt);
    }


    /**
     * Turns off the border of every MainStickerView child; text stickers are handled by
     * addUserText_borderhandler instead.
     */
    public void removeImageViewControll() {
        int item = stickerView.getChildCount();
        for (int a = 0; a < item; a++) {
            View b = stickerView.getChildAt(a);
            if (b instanceof MainStickerView) {
                MainStickerView c = (MainStickerView) b;
                c.setBorderVisibility(false);
            }
        }
    }
    /**
     * Ends editing on each text sticker and removes any whose text is empty, so a sticker left
     * blank disappears once focus moves elsewhere.
     */
    public void addUserText_borderhandler() {

        for (int a = 0; a < stickerView.getChildCount(); a++) {

            if (stickerView.getChildAt(a) instanceof AutoResizeTextSticker) {

                View userText = findViewById(stickerView.getChildAt(a).getId());
                AutoResizeTextSticker view = ((AutoResizeTextSticker) userText);
                view.disableAll();

                if (view.textViewArt.getText().toString().isEmpty()) {
                    stickerView.removeView(view);
                    // After a removal the next child shifts into index a, so a steps back to keep
                    // that child from being skipped.
                    a--;
                }

                // Runs once for each text sticker found, hiding the soft keyboard.
                close_systemkbd(this);
            }
        }
    }

    /**
     * Hides the soft keyboard for the focused view. Any exception, for example when no view has
     * focus and getCurrentFocus returns null, is caught and ignored.
     */
    public void close_systemkbd(Activity activity) {
        try {
            InputMethodManager imm_user = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            imm_user.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the filter preview list from a fixed drawable, not from the photo itself, and
     * attaches it to the bottom recycler.
     */
    private void setUpFilterView(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.thumb);

        // The 640 by 640 pixel preview is shared by every thumbnail item.
        Bitmap original = Bitmap.createScaledBitmap(bitmap,640,640,false);

        // ThumbnailsManager keeps its list in static state, so it is emptied first; otherwise
        // reopening this screen would add a second set of thumbnails.
        ThumbnailsManager.clearThumbs();

        List<Filter> filterPack = FilterPack.getFilterPack(getApplicationContext());

        // Putting "Original" at position 0 makes adapter position 0 mean no filter, which matches
        // the filter_pos != 0 checks in setInitialState and the done handler.
        filterPack.add(0,new Filter("Original"));

        for (Filter filter : filterPack){
            ThumbnailItem item = new ThumbnailItem();
            item.image = original;
            item.filter = filter;
            item.filterName = filter.getName();
            ThumbnailsManager.addThumb(item);
        }

        // processThumbs applies each filter to the preview and returns the items the adapter
        // shows; thumbs is also indexed by the saved filter_pos to find that filter again.
        this.thumbs = ThumbnailsManager.processThumbs(this);

        adapter = new ThumbnailsAdapter(this,thumbs,this);

        recyclerView.setAdapter(adapter);

    }

    /**
     * Restores the saved edit onto the views: image and filter, image transform, image and text
     * stickers, and the brush settings.
     */
    private void setInitialState(){
        imageView.setCallbacks(this);
        // Both listener methods return false, so Glide still places the image, or its error
        // handling, into imageView itself.
        Glide.with(this).asBitmap().load(model.getOriginal()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Kept as a copy: Glide recycles the loaded bitmap once a filter result
                // replaces it in the view.
                originalBitmap = Constants.cloneBitmap(resource);

                // A saved non-zero filter position is highlighted and its filter is applied again,
                // because only the unfiltered original is loaded.
                if(EditActivity.this.model.getFilter_pos()!=0){

                    adapter.setSelected(EditActivity.this.model.getFilter_pos());
                    new ApplyFilter(thumbs.get(EditActivity.this.model.getFilter_pos()).filter).execute();

                }
                // Restores the image view's saved transform once the bitmap is in place.
                if(!TextUtils.isEmpty(EditActivity.this.model.getImageData()))
                    imageView.deserialize(EditActivity.this.model.getImageData());


                return false;
            }
        }).into(imageView);
        if(!TextUtils.isEmpty(model.getStickerData())){

            // Restored image stickers start with their borders hidden, so none looks selected.
            ArrayList<StickerDataUtils> list = StorageUtil.getInstance().serializeList(model.getStickerData(),StickerDataUtils.class);


            for(int i = 0;i<list.size();i++){
                MainStickerView imageLyout = new MainStickerView(this);
                imageLyout.setComponentInfo(list.get(i));
                stickerView.addView(imageLyout);

                imageLyout.setOnTouchCallbackListener(EditActivity.this);
                imageLyout.setBorderVisibility(false);
                stickerViews.add(imageLyout);

            }



        }


        // Each saved text sticker string gets a fresh id, this activity as listener, the same tap
        // behavior as a new sticker, and editing turned off.
        if(!model.getTextStickers().isEmpty())
            for(int k=0;k<model.getTextStickers().size();k++){

                counter++;
                AutoResizeTextSticker textArt = new AutoResizeTextSticker(this);

                textArt.setId(counter);

                textArt.addOnEditTextStickerListener(this);
                textArt.setComponentInfo(model.getTextStickers().get(k));
                textArt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        textArt.bringToFront();
                        addUserText_borderhandler();
                        currentTextSticker.postValue(textArt);
                    }
                });
                // Every restored sticker is posted in turn, so the last one is current once the
                // posted tasks have run.
                currentTextSticker.postValue(textArt);
                textArt.disableAll();

                textStickers.add(textArt);
                this.stickerView.addView(textArt);
            }

        // Drawing stays off until the draw tab is opened; brush color and size come from the
        // model, and the matching size button is marked.
        drawView.setUserInputEnabled(false);
        drawView.setColor(model.getBrushColor());
        drawView.setStrokeWidth(model.getBrushSize());
        selectBrushSize(model.getBrushSize());
    }

    private void setEvents(){
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(0);
            }
        });

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.show();
            }
        });

        // Text entered in the dialog becomes a new text sticker.
        textSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextStickerDialog textStickerDialog = new TextStickerDialog(EditActivity.this, "", new TextStickerCallback() {
                    @Override
                    public void onTextChanged(String text) {
                        addTextSticker(text);
                    }
                });
                textStickerDialog.show();
            }
        });


        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current strokes into a new map before drawing starts, and drawCancel
                // puts this copy back to drop the session's strokes. A LinkedHashMap keeps
                // insertion order, so restored strokes redraw in their original order.
                lastPaths = new LinkedHashMap<>();
                lastPaths.putAll(drawView.getMPaths());
                Log.e("lastPaths",""+lastPaths.size());
                mainOptions.setVisibility(View.GONE);
                drawOptions.setVisibility(View.VISIBLE);
                drawView.setUserInputEnabled(true);
            }
        });
        // Any touch on the sticker area clears all selection and text editing; returning false
        // lets the touch go on to other handlers.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeImageViewControll();

                addUserText_borderhandler();

                return false;
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Borders and text editing are turned off before the capture, so handles are not
                // part of the saved image.
                removeImageViewControll();

                addUserText_borderhandler();

                // Snapshot file name from the original's path and the photo's position; for
                // example, /x/photo.jpg at position 3 gives photo_3.
                String name = getNameFromPath(model.getOriginal(), model.getPos());
                int filter_pos = adapter.getSelected();
                final String path;
                // A filtered PNG is written only when a filter other than "Original" is chosen and
                // applied. An existing filtered path is reused, so its file is overwritten. An
                // empty path records "no filter".
                if(filter_pos!=0 && filtered!=null) {

                    if (TextUtils.isEmpty(model.getFiltered())) {
                        path = getFilesDir() + "/" + System.currentTimeMillis();
                    } else {
                        path = model.getFiltered();
                    }
                    saveFiltered(path);
                } else {
                    path = "";
                }
                // Deletes any earlier snapshot with the same name, so the capture writes a fresh
                // file.
                File f1 = new File(getFilesDir() + "/" + name+".png");
                f1.delete();
                // Renders the parent layout, which holds the image, stickers and drawing, as a PNG
                // named name in the app's files folder; the listener fires when the write ends.
                QuickShot.of(parent)
                        .enableLogging()
                        .setFilename(name)
                        .setPath(getFilesDir().getPath())
                        .setResultListener(new QuickShot.QuickShotListener() {
                            @Override
                            public void onQuickShotSuccess(String savedPath) {

                                // The model is filled only after the snapshot is written, so a
                                // failed capture leaves it unchanged.
                                model.setFiltered(path);
                                model.setIsEdited(savedPath);
                                model.setFilter_pos(adapter.getSelected());
                                model.setImageData(imageView.serialize());

                                model.setDrawPaths(drawView.getMPaths());

                                ArrayList<StickerDataUtils> list = new ArrayList<>();
                                for(int i=0;i<stickerViews.size();i++) {
                                    list.add(stickerViews.get(i).getComponentInfo());
                                }

                                String data = StorageUtil.getInstance().deserialize(list);

                                model.setStickerData(data);

                                ArrayList<String> stickerData = new ArrayList<String>();

                                for (int i = 0;i<textStickers.size();i++) {
                                    stickerData.add(textStickers.get(i).getComponentInfo());
                                }
                                model.setTextStickers(stickerData);
                                // The result carries the updated model as a string under the
                                // "model" key, the same key onCreate reads.
                                Intent i = new Intent();
                                Log.e("value",StorageUtil.getInstance().deserialize(model)+" a");
                                i.putExtra("model",StorageUtil.getInstance().deserialize(model));
                                setResult(Activity.RESULT_OK,i);
                                finish();
                            }
                            // On failure the error is only logged and the activity stays open, so
                            // the user can press done again.
                            @Override
                            public void onQuickShotFailed(String path, String error) {
                                Log.e("error",error+" a");
                            }
                        })
                        .toPNG()
                        .save();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after the first layout, when parent has its measured size, and sizes the image view
        // to fill it.
        parent.post(new Runnable() {
            @Override
            public void run() {
                int w = parent.getWidth();
                int h = parent.getHeight();
                imageView.getLayoutParams().width = w;
                imageView.getLayoutParams().height = h;

            }
        });

        imageView.setParent(parent);

        // Forwards touches to the image view's own onTouch, which handles rotate and zoom.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return imageView.onTouch(v, event);
            }
        });


        // The brush, eraser and color tabs each select themselves, switch panels and set the
        // eraser state. toggleEraser is called only when isEraserOn differs from what that tab
        // needs.
        brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 EditActivity.this.brush.setSelected(true);
                 EditActivity.this.eraser.setSelected(false);
                 EditActivity.this.color.setSelected(false);
                 EditActivity.this.brushLayout.setVisibility(View.VISIBLE);
                 EditActivity.this.colorLayout.setVisibility(View.GONE);
                 EditActivity.this.brushIcon.setImageResource(R.drawable.ic_brush);
                 EditActivity.this.brushText.setText("Brush");
                 if(EditActivity.this.drawView.isEraserOn()) EditActivity.this.drawView.toggleEraser();
            }
        });

        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.this.brush.setSelected(false);
                EditActivity.this.eraser.setSelected(true);
                EditActivity.this.color.setSelected(false);
                EditActivity.this.brushLayout.setVisibility(View.VISIBLE);
                EditActivity.this.colorLayout.setVisibility(View.GONE);
                EditActivity.this.brushIcon.setImageResource(R.drawable.ic_eraser);
                EditActivity.this.brushText.setText("Eraser");
                if(!EditActivity.this.drawView.isEraserOn()) EditActivity.this.drawView.toggleEraser();
            }
        });

        // The color tab shows the palette and turns the eraser off, so the chosen color paints.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.this.brush.setSelected(false);
                EditActivity.this.eraser.setSelected(false);
                EditActivity.this.color.setSelected(true);
                EditActivity.this.brushLayout.setVisibility(View.GONE);
                EditActivity.this.colorLayout.setVisibility(View.VISIBLE);
                if(EditActivity.this.drawView.isEraserOn()) EditActivity.this.drawView.toggleEraser();
            }
        });

        // Puts back the strokes copied when draw mode opened, redraws, and locks drawing again.
        drawCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lastPaths",""+lastPaths.size());
                drawView.setMPaths(lastPaths);
                drawView.invalidate();
                drawView.setUserInputEnabled(false);
                mainOptions.setVisibility(View.VISIBLE);
                drawOptions.setVisibility(View.GONE);
            }
        });
        // Keeps the new strokes; the copy is cleared because a fresh one is made the next time
        // draw mode opens.
        drawDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastPaths.clear();
                drawView.setUserInputEnabled(false);
                mainOptions.setVisibility(View.VISIBLE);
                drawOptions.setVisibility(View.GONE);
            }
        });

        // All five size buttons share one listener, which reads the size from the tapped view.
        brush8.setOnClickListener(brushSizeListener);
        brush12.setOnClickListener(brushSizeListener);
        brush16.setOnClickListener(brushSizeListener);
        brush20.setOnClickListener(brushSizeListener);
        brush25.setOnClickListener(brushSizeListener);

        selectColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current draw color, with no alpha slider.
                int lastColor = drawView.getColor();
                final ColorPickerDialog dialog = ColorPickerDialog.newBuilder().setShowAlphaSlider(false).setColor(lastColor).create();
                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        // indexOf gives -1 when the picked color is not in App.colors_list, and
                        // that value goes to the adapter as is.
                        int position = App.colors_list.indexOf(color);
                        drawColorAdapter.setSelected(position);
                        model.setBrushColor(color);
                        drawView.setColor(color);
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                dialog.setCancelable(true);
                dialog.show(EditActivity.this.getSupportFragmentManager(),"");
            }
        });

    }

    private String getNameFromPath(String path){
        if(TextUtils.isEmpty(path)) return "New"+System.currentTimeMillis();
        int pos = path.lastIndexOf("/");
        if(pos==-1) return "New"+System.currentTimeMillis();
        pos = pos+1;
        String name = path.substring(pos);
        int pos1 = name.lastIndexOf(".");
        if(pos1==-1) return name;
        return name.substring(0,pos1);
    }
    /**
     * Takes the last path part, drops its extension and appends "_" and counter. "/a/photo.jpg"
     * with 3 gives "photo_3" and "/a/photo" gives "photo_3", while an empty path or one without a
     * slash gives "New" plus the current milliseconds plus "_3".
     */
    private String getNameFromPath(String path,int counter){
        if(TextUtils.isEmpty(path)) return "New"+System.currentTimeMillis()+"_"+counter;
        int pos = path.lastIndexOf("/");
        if(pos==-1) return "New"+System.currentTimeMillis()+"_"+counter;
        pos = pos+1;
        String name = path.substring(pos);
        int pos1 = name.lastIndexOf(".");
        if(pos1==-1) return name+"_"+counter;
        return name.substring(0,pos1)+"_"+counter;
    }

    /**
     * Writes filtered as a PNG to path after deleting any older file there. PNG is lossless, so
     * the quality value of 100 does not change the output. Exceptions are printed, and the File is
     * returned either way.
     */
    public File saveFiltered(final String path) {

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            // The inner finally closes the stream even when compress or flush throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                filtered.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Full-screen mode with a transparent status bar is applied here and again each time the
     * window regains focus, such as after a dialog closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constants.setFullScreen(getWindow());
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Constants.setFullScreen(getWindow());
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Marks one of the four main tabs as selected: 0 is filter, 1 sticker, 2 text and 3 draw.
     */
    private void setSelected(int position){

        filter.setSelected(position==0);
        sticker.setSelected(position==1);
        textSticker.setSelected(position==2);
        draw.setSelected(position==3);

    }

    /**
     * Each thumbnail click starts a new ApplyFilter for that filter.
     */
    @Override
    public void onThumbnailClick(Filter filter) {
        new ApplyFilter(filter).execute();
    }


    @Override
    public void onDelete() {
        stickerViews.remove(currentSticker);
    }

    /**
     * The "gone" type makes v the current sticker; any other type calls visibleIs.
     */
    @Override
    public void onEdit(View v, String type) {
        if (type.equals("gone")) {
            if (v != currentSticker) {
                currentSticker = v;
            }
        } else visibleIs();
    }
    /**
     * Ends text sticker editing only when the current sticker is an image sticker.
     */
    private void visibleIs() {
        if (currentSticker instanceof MainStickerView) {
            addUserText_borderhandler();
        }
    }

    /**
     * A touch on a different sticker hides every image sticker border and makes it current;
     * touching the current sticker again changes nothing.
     */
    @Override
    public void onTouchDown(View v) {
        if (v != currentSticker) {
            removeImageViewControll();
            currentSticker  = v;

            boolean isImageSelected = v instanceof MainStickerView;


        }
    }

    @Override
    public void onTouchUp(View v) {
        visibleIs();
    }

    /**
     * Opens the text dialog on the current sticker's text and replaces that text with the result;
     * nothing happens when no sticker is current.
     */
    @Override
    public void onEditText() {
        if(currentTextSticker.getValue()==null) return;
        TextStickerDialog textStickerDialog = new TextStickerDialog(EditActivity.this, currentTextSticker.getValue().getText(), new TextStickerCallback() {
            @Override
            public void onTextChanged(String text) {
              currentTextSticker.getValue().setText(text);
            }
        });
        textStickerDialog.show();
    }

    /**
     * Drops the removed sticker from the save list and clears the current sticker.
     */
    @Override
    public void onStickerRemoved(AutoResizeTextSticker sticker) {
        textStickers.remove(sticker);
        currentTextSticker.postValue(null);
    }

    /**
     * Wraps the typeface in a FontModel with a fixed name and looks it up in App.fonts, so a match
     * depends on FontModel's equals; -1 means no match.
     */
    @Override
    public int getFontIndex(Typeface typeface) {
        FontModel model = new FontModel("a",typeface);
        return App.fonts.indexOf(model);
    }

    @Override
    public Typeface getFont(int index) {
        return App.fonts.get(index).getTypeface();
    }

    /**
     * Opens the style editor on the current sticker's data and applies the font, color and
     * opacity. Opacity arrives as a percent and is divided by 100, so 50 becomes 0.5.
     */
    @Override
    public void onEditSticker() {
        TextStickerEditorDialog dialog = new TextStickerEditorDialog(this, currentTextSticker.getValue().getComponentInfo(), new OnTextStickerEdited() {
            @Override
            public void onTextStickerEdited(Typeface typeface, int color, float opacity) {
                currentTextSticker.getValue().setFont(typeface);
                currentTextSticker.getValue().setColorText(color);
                currentTextSticker.getValue().adjustOpacity(opacity/100);
            }
        });
        dialog.show();
    }

    /**
     * Reads the tapped BrushView's size. It is cast to int for button marking and the model, and
     * passed unrounded to the draw view.
     */
    View.OnClickListener brushSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BrushView brush = (BrushView) v;
            Log.e("size",""+brush.getBrushSize());
            selectBrushSize((int)brush.getBrushSize());
            drawView.setStrokeWidth(brush.getBrushSize());
            model.setBrushSize((int)brush.getBrushSize());
        }
    };

    /**
     * Marks the size button that equals size; a size other than 8, 12, 16, 20 or 25 leaves no
     * button marked.
     */
    private void selectBrushSize(int size){
        Log.e("brush",""+size);
        brush8.setSelected(size==8);
        brush12.setSelected(size==12);
        brush16.setSelected(size==16);
        brush20.setSelected(size==20);
        brush25.setSelected(size==25);
    }

    /**
     * Strokes as they were when draw mode opened; drawCancel restores them and drawDone clears
     * them.
     */
    LinkedHashMap<MyPath, PaintOptions> lastPaths = new LinkedHashMap<>();

    /**
     * For a model not yet marked edited, the first call marks it edited and returns true; every
     * later call, and any call on a model loaded as edited, returns false.
     */
    @Override
    public boolean shouldAutoScale() {
        if(model.isEdited()) return false;
        else {
            model.setIsEdited(true);
            return true;
        }
    }

    /**
     * Filters run on a copy of originalBitmap, so each pick starts from the unfiltered image and
     * filters never stack. It needs originalBitmap to be loaded first; it is a copy that Glide
     * never recycles, so every pick applies. An IllegalStateException yields null, which
     * onPostExecute ignores, leaving the current image as it is.
     */
    private class ApplyFilter extends AsyncTask<Void,Void,Bitmap>{
        /**
         * Filter to run, set once in the constructor.
         */
        Filter filter;

        public ApplyFilter(Filter filter) {
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                Bitmap clone = Constants.cloneBitmap(EditActivity.this.originalBitmap);
                return filter.processFilter(clone);
            } catch (IllegalStateException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap filtered) {
            super.onPostExecute(filtered);
            if(filtered == null) return;
            // done writes this bitmap to a file only while the adapter's selection is not 0.
            EditActivity.this.filtered = filtered;
            Glide.with(EditActivity.this).load(filtered).into(imageView);
        }
    }

    /**
     * EditInstance is cleared before super.onDestroy, so it no longer points at this activity once
     * destruction runs.
     */
    @Override
    protected void onDestroy() {
        EditInstance = null;
        super.onDestroy();
    }

    /**
     * Finishes with RESULT_CANCELED and no model extra, so the caller gets none of the edits.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
