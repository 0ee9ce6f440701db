package images.tovideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The theme filter words of one frame shape ("Select Theme" first), shown by the theme spinner.
 */
public class SpinnerListAdapter extends ArrayAdapter<String> {
    public SpinnerListAdapter(Context context, String sufix) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /** Shows these words in place of the ones before. */
    public void addall(ArrayList<String> words) {
        clear();
        addAll(words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Black, as the theme list sets it on selection: both spinners stand on a light background.
        ((TextView) view).setTextColor(Color.BLACK);
        return view;
    }
}
