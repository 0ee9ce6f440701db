/*
 * Lets the user restyle a text sticker in a full-screen dialog. An AutoResizeTextSticker is built
 * from the given sticker data, shown as a preview in a container, and changed through a font list,
 * a color palette, a full color picker and an opacity bar. On done, the current typeface, color
 * and opacity (0 to 100) go to OnTextStickerEdited and the dialog closes, while the back button
 * and back key ask for confirmation before discarding. The preview is added, and the lists are
 * synced with its font and color, only once the dialog is shown, because the container needs a
 * measured size first. The class also acts as the sticker's edit listener and maps typefaces to
 * and from positions in App.fonts.
 */
package com.video.makerlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.video.makerlib.App;
import com.video.makerlib.R;
import com.video.makerlib.data.model.FontModel;
import com.video.makerlib.ui.adapter.ColorAdapter;
import com.video.makerlib.ui.adapter.FontAdapter;
import com.video.makerlib.ui.callbacks.OnColorSelected;
import com.video.makerlib.ui.callbacks.OnFontSelected;
import com.video.makerlib.ui.callbacks.OnTextStickerEdited;
import com.video.makerlib.ui.sticker.AutoResizeTextSticker;
import com.video.makerlib.utils.Constants;

public class TextStickerEditorDialog implements AutoResizeTextSticker.OnEditTextStickerListener {


    Context context;
    String stickerData;
    /**
     * View id given to the preview sticker before it is added to the layout.
     */
    int stickerId = 2136;
    /**
     * Set while the back-key confirmation is open. Its No button or cancelling it resets it.
     */
    boolean gotBack = false;
    ColorAdapter colorAdapter;
    FontAdapter fontAdapter;
    InputMethodManager imm;
    /**
     * Every handler below shares this preview sticker. The adapter callbacks read this field when
     * tapped, so it is already assigned even though they are created before it.
     */
    AutoResizeTextSticker textArt1;
    Dialog dialog;
    OnTextStickerEdited onTextStickerEdited;


    public TextStickerEditorDialog(Context context, String stickerData, OnTextStickerEdited onTextStickerEdited) {
        this.context = context;
        this.stickerData = stickerData;
        this.onTextStickerEdited = onTextStickerEdited;


        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        dialog = new Dialog(context, R.style.FullScreenDialog);

        dialog.setCancelable(true);
        // Back can cancel the dialog, but the key listener below consumes the first back press to
        // ask for confirmation; outside touches never close the editor.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_text_edit);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        Constants.setFullScreen(dialog.getWindow());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RecyclerView fontRecycler = dialog.findViewById(R.id.font_recycler);
        RecyclerView colorRecycler = dialog.findViewById(R.id.color_recycler);
        View font = dialog.findViewById(R.id.font);
        View color = dialog.findViewById(R.id.color);
        View backButton = dialog.findViewById(R.id.back);
        View doneButton = dialog.findViewById(R.id.done);
        View colorParent = dialog.findViewById(R.id.color_parent);
        ImageView colorsButton = dialog.findViewById(R.id.colors);
        SeekBar opacitySeekbar = dialog.findViewById(R.id.opacity_seekbar);
        RelativeLayout stickerView = dialog.findViewById(R.id.sticker_view);

        // Tapping a font applies its typeface to the preview at once. The done handler later reads
        // the chosen index from the adapter, not from the preview.
        fontAdapter = new FontAdapter(context, App.fonts, new OnFontSelected() {
            @Override
            public void onFontSelected(FontModel fontModel) {
                textArt1.setFont(fontModel.getTypeface());
            }
        });
        colorAdapter = new ColorAdapter(context, App.colors_list, new OnColorSelected() {
            @Override
            public void onColorSelected(int position) {
                textArt1.setColorText(position);
            }
        });

        fontRecycler.setAdapter(fontAdapter);
        colorRecycler.setAdapter(colorAdapter);

        // The sticker is set up from stickerData and registers this dialog as its edit listener,
        // whose font methods are at the end of this class.
        textArt1 = new AutoResizeTextSticker(context);
        textArt1.setId(stickerId);
        textArt1.addOnEditTextStickerListener(this);
        textArt1.setComponentInfo(stickerData);
        textArt1.disableAll();
        textArt1.setFree(true);

        // The font tab starts active, with the font list visible and the color panel hidden; the
        // two tab handlers below switch these four states together.
        font.setSelected(true);
        color.setSelected(false);
        fontRecycler.setVisibility(View.VISIBLE);
        colorParent.setVisibility(View.GONE);

        colorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the preview's current color without an alpha slider; opacity
                // is set only through the seek bar.
                int color = textArt1.getColorText();
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setShowAlphaSlider(false).setColor(color).create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {

                        // A picked color that is not in the palette gives index -1, which is
                        // passed to the adapter as is, while the preview still takes the exact
                        // color.
                        int index = App.colors_list.indexOf(color);
                        colorAdapter.setSelected(index);
                        textArt1.setColorText(color);

                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                colorPickerDialog.setCancelable(true);
                // The cast needs the dialog to have been created with an AppCompatActivity
                // context, because the picker is a fragment shown through that activity's fragment
                // manager.
                colorPickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "");

            }
        });
        View.OnClickListener fontClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                font.setSelected(true);
                color.setSelected(false);
                fontRecycler.setVisibility(View.VISIBLE);
                colorParent.setVisibility(View.GONE);
            }
        };
        font.setOnClickListener(fontClickListener);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                font.setSelected(false);
                color.setSelected(true);
                fontRecycler.setVisibility(View.GONE);
                colorParent.setVisibility(View.VISIBLE);

            }
        });
        // Progress runs from 0 to 100 and is divided by 100 to get alpha, so 35 gives 0.35.
        opacitySeekbar.setMax(100);
        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textArt1.adjustOpacity(progress / 100f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes dismisses the editor without calling onTextStickerEdited; No only closes the
                // prompt.
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setMessage("Your text sticker editing will be lost. Do you want to continue?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opacity is reported as a percentage, so an alpha of 0.35 becomes 35.0. The
                // typeface comes from the font adapter's selection, so that selection must be a
                // valid position in App.fonts.
                int color = textArt1.getColorText();
                float opacity = textArt1.getAlpha() * 100.0f;
                Typeface typeface = App.fonts.get(fontAdapter.getSelected()).getTypeface();
                onTextStickerEdited.onTextStickerEdited(typeface, color, opacity);
                dismiss();
            }
        });
        // gotBack keeps a second back key event from opening the confirmation again
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Returning true consumes the back key so the dialog is not cancelled. Any other key,
            // or back while gotBack is set, returns false and gets the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && !gotBack) {
                Log.e("back", "here");
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setMessage("Your text sticker editing will be lost. Do you want to continue?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotBack = false;
                            }
                        })
                        .setOnCancelListener(d -> gotBack = false)
                        .show();
                gotBack = true;
                return true;
            } else {
                return false;
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posting to stickerView delays the sizing until after layout, so its width and
                // height are measured values rather than zero.
                stickerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The sticker must already carry RelativeLayout params here, because they
                        // are read and changed before addView.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textArt1.getLayoutParams();

                        params.width = stickerView.getWidth();
                        params.height = stickerView.getHeight();
                        // Since the sticker is as large as the container, both margins come to
                        // zero (for example 1080 / 2 - 1080 / 2 = 0), so it fills the preview
                        // area.
                        params.leftMargin = stickerView.getWidth() / 2 - params.width / 2;
                        params.topMargin = stickerView.getHeight() / 2 - params.height / 2;
                        stickerView.addView(textArt1);
                        textArt1.setRotation(0.0f);
                        // The preview is reset to no rotation and a text size of 150.
                        textArt1.setTextSize(150.0f);
                        // Setting the progress also triggers onProgressChanged, which applies the
                        // alpha to the preview again. The cast truncates, so an alpha of 0.805
                        // gives progress 80 and is reapplied as 0.80.
                        opacitySeekbar.setProgress((int) (textArt1.getAlpha() * 100f));
                        int value = textArt1.getColorText();
                        int index = App.colors_list.indexOf(value);
                        colorAdapter.setSelected(index);
                        // The list scrolls only to a color found in the palette, but -1 is still
                        // passed to the adapter's setSelected.
                        if (index != -1)
                            colorRecycler.scrollToPosition(index);
                        // Waits for the font list's next layout and removes the listener first, so
                        // the scroll and selection run once.
                        fontRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                fontRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // If the typeface is not in App.fonts, the index is -1 and is
                                // passed to scrollToPosition and setSelected as is.
                                int fontIndex = getFontIndex(textArt1.getFont());
                                fontRecycler.scrollToPosition(fontIndex);
                                fontAdapter.setSelected(fontIndex);


                            }
                        });

                    }
                });


            }
        });

    }
    @Override
    public int getFontIndex(final Typeface font) {
        FontModel fontModel = new FontModel("a", font);
        return App.fonts.indexOf(fontModel);
    }

    @Override
    public Typeface getFont(int id) {
        return App.fonts.get(id).getTypeface();
    }

    /**
     * The remaining listener callbacks do nothing in this editor.
     */
    @Override
    public void onEditText() {

    }

    @Override
    public void onEditSticker() {

    }

    @Override
    public void onStickerRemoved(AutoResizeTextSticker sticker) {

    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
