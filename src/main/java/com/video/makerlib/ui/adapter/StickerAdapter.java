/*
 * Shows sticker images from the app's assets in a RecyclerView and reports a tapped sticker
 * through OnStickerSelected. Each entry in stickers is a path relative to the assets folder.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.callbacks.OnStickerSelected;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    ArrayList<String> stickers;
    OnStickerSelected callback;
    Context context;

    public StickerAdapter(Context context, ArrayList<String> stickers, OnStickerSelected callback) {
        this.context = context;
        this.stickers = stickers;
        this.callback = callback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position1) {

        // The position is read from the holder when the row is bound, and the click listener below
        // keeps that value.
        int position = holder.getAdapterPosition();


        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + stickers.get(position)))
                .thumbnail(0.7f)
                .dontAnimate()
                .into(holder.imageView);

        // The callback gets the raw relative path from stickers, not the URI built above.
        holder.parent.setOnClickListener(view -> callback.onStickerSelected(stickers.get(position)));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View parent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

}
