/*
 * Shows a row of colour swatches, each a ColorDrawable inside a CircleView whose border marks the
 * selected one. Index 0 starts selected. A tap moves the selection through setSelected, which
 * redraws only the old and new swatches, and then passes the tapped colour int to OnColorSelected.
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

import io.github.florent37.shapeofview.shapes.CircleView;
import com.video.makerlib.R;
import com.video.makerlib.ui.callbacks.OnColorSelected;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<com.video.makerlib.ui.adapter.ColorAdapter.MyViewHolder> {

    /**
     * Colour ints handed straight to ColorDrawable and to the callback.
     */
    ArrayList<Integer> colors;
    Context context;
    OnColorSelected callback;
    /**
     * Index of the swatch drawn with the accent border; setSelected treats -1 as no selection.
     */
    int selected = 0;

    public ColorAdapter(Context context, ArrayList<Integer> colors, OnColorSelected callback) {
        this.context = context;
        this.colors = colors;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ColorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new com.video.makerlib.ui.adapter.ColorAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorAdapter.MyViewHolder holder, int pos) {
        int position = holder.getAdapterPosition();

        // Accent border for the selected swatch, white for the rest; set on every bind so recycled
        // holders drop a stale border.
        holder.circleView.setBorderColor(position == selected ? context.getResources().getColor(R.color.colorAccent1) : context.getResources().getColor(R.color.white));

        holder.color_img.setImageDrawable(new ColorDrawable(colors.get(position)));
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves before the callback, so both affected swatches are already
                // queued for redraw when the listener runs.
                setSelected(position);
                callback.onColorSelected(colors.get(position));
            }
        });
    }

    /**
     * Public so the host can set or clear the selection. It keeps the old index, stores the new
     * one, then rebinds each of the two that is not -1. Example: with 0 selected, setSelected(3)
     * rebinds rows 0 and 3; a later setSelected(-1) rebinds only row 3 and leaves no swatch
     * highlighted.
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
        ImageView color_img;
        View parent;
        CircleView circleView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            circleView = itemView.findViewById(R.id.circleView);
            color_img = itemView.findViewById(R.id.color_img);
        }
    }
}
