/*
 * Shows a list of albums as rows, each with a Glide-loaded cover image, the album name and a "N
 * Pictures" count, and keeps one row highlighted as selected. The selected index starts at 0, so
 * the first album is highlighted before any tap. Tapping a row first reports its index to
 * OnAlbumSelectCallback and then moves the highlight, which redraws every row.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.video.makerlib.R;
import com.video.makerlib.data.model.AlbumModel;
import com.video.makerlib.ui.callbacks.OnAlbumSelectCallback;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<com.video.makerlib.ui.adapter.AlbumAdapter.MyViewHolder> {

    /**
     * Held by reference as passed in; getItemCount reads its current size.
     */
    ArrayList<AlbumModel> albums;
    Context context;
    OnAlbumSelectCallback callback;
    /**
     * Index of the highlighted row; each bind compares its position against it to choose the text
     * colours.
     */
    int selected = 0;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> albums, OnAlbumSelectCallback callback) {
        this.context = context;
        this.albums = albums;
        this.callback = callback;
    }

    @NonNull
    @Override
    public AlbumAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_album, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull AlbumAdapter.MyViewHolder holder, int pos) {
        // The click listener below captures this value, so a tap reports the index the row had
        // when it was last bound.
        int position = holder.getAdapterPosition();

        Glide.with(context).load(albums.get(position).getPath()).into(holder.image_view);
        holder.name.setText(albums.get(position).getName());
        // An album whose size is 12 shows "12 Pictures".
        holder.count.setText(albums.get(position).getSize() + " Pictures");

        // Selected row gets a colorAccent1 name and a lightColorAccent count, other rows a white
        // name and a lightWhite count. Both colours are set on every bind so a recycled holder
        // never keeps the previous row's highlight.
        holder.name.setTextColor(position == selected ? context.getResources().getColor(R.color.colorAccent1) : Color.WHITE);
        holder.count.setTextColor(position == selected ? context.getResources().getColor(R.color.lightColorAccent) : context.getResources().getColor(R.color.lightWhite));

        // The callback receives the index before the highlight moves.
        holder.parent.setOnClickListener(e -> {
            callback.onAlbumSelected(position);
            setSelection(position);
        });

    }

    /**
     * notifyDataSetChanged rebinds all visible rows, which is how the old row loses its highlight
     * colours and the new row gains them.
     */
    private void setSelection(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Looks up the row's views once per holder so that binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view;
        View parent, more;
        TextView name, count;
        RoundRectView rect;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            more = itemView.findViewById(R.id.more);
            rect = itemView.findViewById(R.id.rect);
            image_view = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
        }
    }
}
