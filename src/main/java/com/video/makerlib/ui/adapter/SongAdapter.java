/*
 * Lists songs in a RecyclerView and tracks one playing row by its index in selected. Binding
 * copies that index into each SongModel's playing flag, which picks the icon and shows or hides
 * the selection marker. A click on another row moves the index through setSelected and asks
 * OnSongPlayCallback to play that song with playFull true. filter narrows the caller's list using
 * a copy taken in the constructor, and it keeps the playing song selected if that song survives.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.data.model.SongModel;
import com.video.makerlib.ui.callbacks.OnSongPlayCallback;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.MyViewHolder> {

    ArrayList<SongModel> songs;
    Context context;
    OnSongPlayCallback callback;
    /**
     * A copy of the list as it was first passed in, and filter rebuilds from it in both branches,
     * so songs added to the caller's list later never show up in a search.
     */
    private ArrayList<SongModel> allSongs = new ArrayList<>();

    public SongAdapter(Context context, ArrayList<SongModel> songs, OnSongPlayCallback callback) {
        this.context = context;
        this.songs = songs;
        allSongs.addAll(songs);
        this.callback = callback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_song, parent, false));
    }

    /**
     * Index of the playing row, or -1 for none; it starts at 0, so the first song is marked until
     * another is picked.
     */
    int selected = 0;

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position1) {

        int position = holder.getAdapterPosition();

        // The flag is rewritten on every bind, so selected, not the model, decides which row shows
        // as playing.
        songs.get(position).setPlaying(selected == position);
        holder.song_icon.setImageResource(songs.get(position).isPlaying() ? R.drawable.ic_played : R.drawable.ic_song);
        holder.song_name.setText(songs.get(position).getName());

        holder.song_select.setVisibility(songs.get(position).isPlaying() ? View.VISIBLE : View.GONE);


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click on the row that is already playing does nothing, so playSong is not
                // called again for it.
                if (selected != position) {
                    setSelected(position);
                    callback.playSong(songs.get(position), true);
                }
            }
        });

    }

    /**
     * Both the old and new rows are rebound so the marker moves; -1 on either side skips that
     * notify, e.g. going from 2 to 5 rebinds rows 2 and 5.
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
        return songs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View parent;
        ImageView song_icon;
        View song_select;
        TextView song_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            song_select = itemView.findViewById(R.id.song_select);
            song_icon = itemView.findViewById(R.id.song_icon);
            song_name = itemView.findViewById(R.id.song_name);
        }
    }

    /**
     * Empty or null text restores all songs; otherwise it keeps names containing the text,
     * ignoring case. The caller's list is cleared and refilled, and selected follows the playing
     * song (-1 when it is filtered out).
     */
    public void filter(String text) {
        ArrayList<SongModel> temp = new ArrayList();
        if (TextUtils.isEmpty(text)) {
            temp.addAll(allSongs);
        } else {
            for (int i = 0; i < allSongs.size(); i++) {
                if (allSongs.get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                    temp.add(allSongs.get(i));
                }
            }
        }

        // The playing model is read before songs is cleared, and indexOf finds it in the new list:
        // with Brain playing at index 2 of [Rain, Sun, Brain], filtering by rain leaves [Rain,
        // Brain] and sets selected to 1.
        SongModel playing = selected >= 0 && selected < songs.size() ? songs.get(selected) : null;
        songs.clear();
        songs.addAll(temp);
        selected = songs.indexOf(playing);

        notifyDataSetChanged();

    }
}
