/*
 * Wraps a Material bottom sheet that lists the given sticker strings in a RecyclerView and passes
 * a pick to the caller through StickerAdapter. Everything is built once in the constructor: a
 * dimmed, fully expanded, non-draggable sheet with transparent containers and a cancel view that
 * closes it. show, dismiss and isShowing forward to the underlying dialog.
 */
package com.video.makerlib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.makerlib.R;
import com.video.makerlib.ui.adapter.StickerAdapter;
import com.video.makerlib.ui.callbacks.OnStickerSelected;

import java.util.ArrayList;

public class StickerDialog {

    ArrayList<String> stickers;
    BottomSheetDialog dialog;
    Context context;
    StickerAdapter adapter;
    OnStickerSelected callback;

    public StickerDialog(Context context, ArrayList<String> stickers, OnStickerSelected callback) {

        this.context = context;
        this.callback = callback;
        this.stickers = stickers;
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_sticker);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // These are Material's own coordinator and sheet containers, looked up so their default
        // backgrounds can be made transparent.
        CoordinatorLayout coordinatorLayout = dialog.findViewById(com.google.android.material.R.id.coordinator);
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // Because the sheet is expanded and not draggable, it cannot be swiped down. It closes
        // through the cancel view, back, an outside touch or dismiss().
        dialog.getBehavior().setFitToContents(true);
        dialog.getBehavior().setHalfExpandedRatio(0.00001f);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);

        dialog.getBehavior().setDraggable(false);



        // Clearing the backgrounds both here and on show keeps them transparent once the sheet is
        // on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                coordinatorLayout.setBackgroundColor(Color.TRANSPARENT);
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        coordinatorLayout.setBackgroundColor(Color.TRANSPARENT);
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        View cancel = dialog.findViewById(R.id.cancel);
        // The adapter gets the caller's callback directly, and this class does not close the sheet
        // after a sticker is chosen.
        adapter = new StickerAdapter(context, stickers, callback);
        recyclerView.setAdapter(adapter);

        // Closes the sheet without calling the callback.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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
