/*
 * Lists fonts, drawing each name in its own Typeface, and marks the selected font with a done
 * view. Index 0 starts selected. A tap moves the selection through setSelected, which rebinds the
 * old and new rows, and then passes the FontModel to OnFontSelected; getSelected lets the host
 * read the current index.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.data.model.FontModel;
import com.video.makerlib.ui.callbacks.OnFontSelected;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

    ArrayList<FontModel> fontModels;
    Context context;
    OnFontSelected callback;
    /**
     * Index of the row showing the done mark; -1 means none.
     */
    int selected = 0;


    public FontAdapter(Context context, ArrayList<FontModel> fontModels, OnFontSelected callback) {

        this.context = context;
        this.fontModels = fontModels;
        this.callback = callback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int pos) {
        int position = holder.getAdapterPosition();
        holder.text.setText(fontModels.get(position).getName());
        // Each name is rendered in the font it names, so the row is its own preview.
        holder.text.setTypeface(fontModels.get(position).getTypeface());
        // Done mark visibility is reset on every bind so that recycled rows stay correct.
        holder.done.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                callback.onFontSelected(fontModels.get(position));
            }
        });
    }

    /**
     * Stores the new index and rebinds the previous and new rows, skipping either one that is -1.
     * Example: from 0, setSelected(4) rebinds rows 0 and 4.
     */
    public void setSelected(int i) {
        int last = selected;
        selected = i;
        if (last != -1) {
            notifyItemChanged(last);
        }
        if (selected != -1) {
            notifyItemChanged(selected);
        }
    }

    /**
     * Returns the stored index, which may be -1 if the host cleared the selection.
     */
    public int getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return fontModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View parent, done;
        TextView text;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            done = itemView.findViewById(R.id.done);
            text = itemView.findViewById(R.id.text);
        }
    }
}
