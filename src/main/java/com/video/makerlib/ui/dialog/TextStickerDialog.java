/*
 * Asks for a line of text in a non-cancelable dialog, prefilled with any text it is given. When
 * done is pressed with non-empty input, the entered text goes to TextStickerCallback. Cancel
 * closes it without a callback, and back and outside touches are ignored.
 */
package com.video.makerlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.video.makerlib.R;
import com.video.makerlib.ui.callbacks.TextStickerCallback;
import com.video.makerlib.utils.Constants;

public class TextStickerDialog {
    Dialog dialog;
    Context context;
    TextStickerCallback callback;
    String text;

    public TextStickerDialog(Context context, String text, TextStickerCallback callback) {

        this.context = context;
        this.callback = callback;
        this.text = text;
        this.dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_text_sticker);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        EditText editText = dialog.findViewById(R.id.edit_text);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView done = dialog.findViewById(R.id.done);

        // Null or empty text leaves the field blank. Otherwise the cursor goes after the last
        // character, so "Hi" puts it at position 2.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());

        }
        done.setOnClickListener(v -> {
            // Empty input keeps the dialog open and only shows a toast; nothing is passed to the
            // callback.
            if (TextUtils.isEmpty(editText.getText())) {
                Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                return;
            }

            // The keyboard is hidden before dismissal so it does not stay up over the screen
            // below.
            Constants.closeKeyboard(context, editText);
            callback.onTextChanged(editText.getText().toString());
            dismiss();
        });
        cancel.setOnClickListener(v -> {
            dismiss();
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
