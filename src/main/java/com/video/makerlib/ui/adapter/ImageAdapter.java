/*
 * Shows a grid of image paths through Glide and adds tapped images to the static
 * ImageSelectionActivity.selectedImages list that this adapter shares with that activity. A border
 * marks each image that is already in the list. Tapping an image not yet in the list adds it if
 * the list holds fewer than MAX_COUNT entries, then calls ImagesCallback.refresh and redraws every
 * row. At the limit the tap only shows a toast. Tapping an image that is already selected does
 * nothing here.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.callbacks.ImagesCallback;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    ArrayList<String> images;
    Context context;
    ImagesCallback callback;

    public ImageAdapter(Context context, ArrayList<String> images, ImagesCallback callback) {
        this.context = context;
        this.images = images;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.single_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Skips a bind for a position past the end of the list, leaving that holder as it was.
        if (position >= images.size())
            return;

        // centerInside scales the image down to fit within the view without cropping it.
        Glide.with(context).load(images.get(position)).centerInside().into(holder.imageView);

        // The border is updated only when the shared list exists; otherwise the holder keeps its
        // previous border visibility.
        if (ImageSelectionActivity.selectedImages != null) {
            if (position < images.size()) {
                holder.border.setVisibility(ImageSelectionActivity.selectedImages.contains(images.get(position)) ? View.VISIBLE : View.GONE);
            }
        }

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with the list at MAX_COUNT - 1 entries, one more new image is accepted;
                // once it holds MAX_COUNT, new taps only toast.
                if (ImageSelectionActivity.selectedImages.size() < ImageSelectionActivity.MAX_COUNT) {
                    // The contains check keeps each path in the shared list at most once.
                    if (!ImageSelectionActivity.selectedImages.contains(images.get(position))) {
                        ImageSelectionActivity.selectedImages.add(images.get(position));
                        // refresh runs before the redraw, so the activity can update its own views
                        // from the new list; the full redraw then shows the new border.
                        callback.refresh();
                        notifyDataSetChanged();
                    }
                } else {
                    // The toast only appears for an image that is not yet selected, so tapping an
                    // already selected image at the limit stays silent.
                    if (!ImageSelectionActivity.selectedImages.contains(images.get(position))) {
                        Toast.makeText(context, "Max images already added!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView, border;
        View parent;

        public Holder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            imageView = itemView.findViewById(R.id.imageView);
            border = itemView.findViewById(R.id.border);
        }
    }
}
