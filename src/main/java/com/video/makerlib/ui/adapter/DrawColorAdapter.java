/*
 * Shows the colour choices used for drawing as swatches, with a separate select_view shown only on
 * the selected one. Index 0 starts selected. A tap calls setSelected, which rebinds just the
 * previous and the new swatch, and then hands the colour int to OnColorSelected.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.ui.callbacks.OnColorSelected;

import java.util.ArrayList;

public class DrawColorAdapter extends RecyclerView.Adapter<com.video.makerlib.ui.adapter.DrawColorAdapter.MyViewHolder> {

    ArrayList<Integer> colors;
    Context context;
    OnColorSelected callback;
    /**
     * Index whose select_view is visible; -1 means no swatch is marked.
     */
    int selected = 0;

    public DrawColorAdapter(Context context, ArrayList<Integer> colors, OnColorSelected callback) {
        this.context = context;
        this.colors = colors;
        this.callback = callback;
    }

    @NonNull
    @Override
    public DrawColorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrawColorAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_draw_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DrawColorAdapter.MyViewHolder holder, int pos) {
        int position = holder.getAdapterPosition();
        // Visibility is set on every bind, using GONE for unselected rows, so a recycled holder
        // cannot keep the marker of another colour.
        holder.select_view.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.color_view.setImageDrawable(new ColorDrawable(colors.get(position)));
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the callback runs.
                setSelected(position);
                callback.onColorSelected(colors.get(position));
            }
        });
    }

    /**
     * Rebinds only the rows whose marker changes instead of the whole list. Example: moving from 2
     * to 5 rebinds rows 2 and 5; passing -1 clears the mark and rebinds only the previously
     * selected row.
     */
    public void setSelected(int b) {
        int last = selected;
        selected = b;
        if (last != -1) {
            notifyItemChanged(last);
        }
        if (selected != -1) {
            notifyItemChanged(selected);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView color_view;
        View parent, select_view;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            select_view = itemView.findViewById(R.id.select_view);
            color_view = itemView.findViewById(R.id.color_view);
        }
    }
}
