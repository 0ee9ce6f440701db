/*
 * Shows a dimmed confirmation dialog with done and cancel buttons and reports the choice to a
 * DialogListener before closing itself. Done calls onOkPressed and cancel calls OnCancelPressed. A
 * tap on the parent view, the back key or a touch outside closes it without calling the listener.
 */
package com.video.makerlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.video.makerlib.R;

public class ExitDialog {

    Dialog dialog;
    Context context;
    DialogListener listener;
    public View done, cancel;
    View parent;
    String TAG = "exittag";
    public ExitDialog(Context context, DialogListener listener) {

        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.exit_dialog);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        cancel = dialog.findViewById(R.id.cancel);
        done = dialog.findViewById(R.id.done);

        parent = dialog.findViewById(R.id.parent);
        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOkPressed();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnCancelPressed();
                dismiss();
            }
        });
        // Tapping the root layout closes the dialog the same way an outside touch does, with no
        // listener call.
        parent.setOnClickListener(new View.OnClickListener() {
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

    /**
     * The caller implements this, and its callbacks come from the button click handlers above on
     * the UI thread.
     */
    public interface DialogListener {
        void OnCancelPressed();
        void onOkPressed();
        void OnNoPressed();
    }

}
