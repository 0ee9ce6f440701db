/*
 * Wraps a Material bottom sheet that lists albums in a RecyclerView and passes each pick to the
 * caller's callback through AlbumAdapter. The constructor builds the whole sheet: a transparent
 * window over a dimmed backdrop, fully expanded and not draggable, with its container backgrounds
 * cleared. After that, show, dismiss and isShowing just forward to the dialog, so the same
 * instance can be shown again after it is dismissed.
 */
package com.video.makerlib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.makerlib.R;
import com.video.makerlib.data.model.AlbumModel;
import com.video.makerlib.ui.adapter.AlbumAdapter;
import com.video.makerlib.ui.callbacks.OnAlbumSelectCallback;

import java.util.ArrayList;

public class AlbumDialog {

    ArrayList<AlbumModel> albumModels;
    BottomSheetDialog dialog;
    Context context;
    AlbumAdapter adapter;
    OnAlbumSelectCallback callback;

    public AlbumDialog(Context context, ArrayList<AlbumModel> albumModels, OnAlbumSelectCallback callback) {

        this.context = context;
        this.callback = callback;
        this.albumModels = albumModels;
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_album);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // These ids belong to the Material library's own bottom sheet containers; they are looked
        // up so their default backgrounds can be cleared below.
        CoordinatorLayout coordinatorLayout = dialog.findViewById(com.google.android.material.R.id.coordinator);
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // Starting expanded with dragging turned off keeps the sheet fully open, so it closes only
        // through back, an outside touch or dismiss().
        dialog.getBehavior().setFitToContents(true);
        dialog.getBehavior().setHalfExpandedRatio(0.00001f);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        dialog.getBehavior().setDraggable(false);



        // The backgrounds are cleared now and again on show, so they stay transparent once the
        // sheet is actually on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                coordinatorLayout.setBackgroundColor(Color.TRANSPARENT);
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        coordinatorLayout.setBackgroundColor(Color.TRANSPARENT);
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        // The adapter handles selection with the caller's callback, and nothing in this class
        // dismisses the sheet after a pick.
        adapter = new AlbumAdapter(context, albumModels, callback);
        recyclerView.setAdapter(adapter);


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
