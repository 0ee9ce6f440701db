/*
 * Shows the paths in images as a RecyclerView strip of thumbnails loaded by Glide. A row gets a
 * visible cancel view and its image only while its position is below the size of
 * ImageSelectionActivity.selectedImages, a static list shared with that activity, and the other
 * rows are blanked. Tapping cancel hands the row's position and path to ImagesCallback.remove and
 * leaves the removal to it.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.callbacks.ImagesCallback;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.Holder> {

    ArrayList<String> images;
    Context context;
    ImagesCallback callback;

    public SelectedImageAdapter(Context context, ArrayList<String> images, ImagesCallback callback) {
        this.context = context;
        this.images = images;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.single_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {


        // Rows at or past selectedImages.size() count as empty slots: with 5 paths in images and 3
        // selected, rows 3 and 4 show no cancel and no image.
        if (position < ImageSelectionActivity.selectedImages.size()) {

            holder.cancel.setVisibility(View.VISIBLE);
            Glide.with(context).load(images.get(position)).into(holder.imageView);

            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound, and any list change
                    // or refresh is left to the callback.
                    callback.remove(position,images.get(position));
                }
            });

        }else {
            holder.cancel.setVisibility(View.GONE);
            // Resource id 0 clears whatever image a recycled holder still shows.
            holder.imageView.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public int getActualItemCount() {
        return images.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView imageView, border;
        View cancel;

        public Holder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            border = itemView.findViewById(R.id.border);
            cancel = itemView.findViewById(R.id.cancel);
        }
    }
}
