/*
 * Shows photo filter previews, each a ThumbnailItem with a name, a preview image and a filter, and
 * keeps one row selected by its index. Binding sets each row's parent view to selected when its
 * index matches. A click on another row moves the index through setSelected and passes that item's
 * filter to ThumbnailCallback.onThumbnailClick. getSelected lets callers read which row is
 * current.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.zomato.photofilters.utils.ThumbnailCallback;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.MyViewHolder> {

    private ThumbnailCallback thumbnailCallback = null;
    private Context context;
    private List<ThumbnailItem> dataSet;
    /**
     * Starts at 0, so the first filter shows as selected before any click; -1 would mark no row.
     */
    int selected = 0;

    public ThumbnailsAdapter(Context context, List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.context = context;
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position1) {

        int position = holder.getAdapterPosition();

        holder.filter_text.setText(dataSet.get(position).filterName);
        Glide.with(context).load(dataSet.get(position).image).into(holder.filter_image);

        holder.parent.setSelected(selected == position);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the current row returns before the callback, so onThumbnailClick fires
                // only when the choice changes.
                if (position == selected) return;

                setSelected(position);

                thumbnailCallback.onThumbnailClick(dataSet.get(position).filter);
            }
        });

    }

    /**
     * Rebinds the old and new rows so that only the new one shows as selected; -1 on either side
     * skips that notify, e.g. moving from 0 to 4 rebinds rows 0 and 4.
     */
    public void setSelected(int position) {

        int previous = selected;
        selected = position;

        if (previous != -1) {
            notifyItemChanged(previous);
        }

        if (selected != -1) {
            notifyItemChanged(selected);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public int getSelected() {
        return selected;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView filter_image;
        TextView filter_text;
        View parent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            filter_image = itemView.findViewById(R.id.filter_image);
            filter_text = itemView.findViewById(R.id.filter_text);
        }
    }
}
