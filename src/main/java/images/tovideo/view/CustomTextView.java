/*
 * Both constructors end in the two-argument one, which sets the app's font while keeping the bold
 * or italic style given by the attributes.
 */
package images.tovideo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import images.tovideo.utils.Utils;

/**
 * A TextView in the app's font.
 */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left out in the layout editor's preview.
        if (!isInEditMode()) setTypeface(Utils.getTypeface(context), getTypeface() == null ? 0 : getTypeface().getStyle());
    }
}
