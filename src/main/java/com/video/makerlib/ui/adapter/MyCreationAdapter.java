/*
 * Shows saved creation files as thumbnails and works in two modes. A plain tap hands the file to
 * MyCreationCallback.onItemClicked, while in multi-select mode a tap adds the file to
 * multiSelected or removes it. Tapping the multi_select_parent overlay always toggles the file,
 * which is how the mode is entered. The mode flag always follows whether the selection is
 * non-empty. After each change the callback receives the mode and then the selected count, and the
 * affected rows are redrawn. closeMultiSelected and setSelectAll let the host clear or fill the
 * selection.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.callbacks.MyCreationCallback;

import java.io.File;
import java.util.ArrayList;

public class MyCreationAdapter extends RecyclerView.Adapter<com.video.makerlib.ui.adapter.MyCreationAdapter.MyViewHolder> {

    /**
     * Held by reference; the selection matches entries by File equality through contains and
     * remove.
     */
    ArrayList<File> files;
    Context context;
    MyCreationCallback callback;

    // multi select components
    boolean isMultiSelected = false;
    /**
     * Files currently chosen. isMultiSelected is true exactly while this list is non-empty.
     */
    ArrayList<File> multiSelected = new ArrayList<>();

    public MyCreationAdapter(Context context, ArrayList<File> files, MyCreationCallback callback) {
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @NonNull
    @Override
    public MyCreationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new com.video.makerlib.ui.adapter.MyCreationAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_my_creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCreationAdapter.MyViewHolder holder, int pos) {
        int position = holder.getAdapterPosition();

        // The overlay's selected state mirrors membership in multiSelected, and both click
        // handlers read that state back to decide whether to add or remove.
        holder.multi_select_parent.setSelected(multiSelected.contains(files.get(position)));

        // Loads the file into the thumbnail with no fade-in animation and no Glide transformation
        // applied.
        Glide.with(context).load(files.get(position)).dontAnimate().dontTransform().into(holder.imageView);

        holder.multi_select_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selected overlay means the file is already in the list, so the tap removes it;
                // otherwise the tap adds it.
                if (holder.multi_select_parent.isSelected()) {
                    multiSelected.remove(files.get(position));
                } else {
                    multiSelected.add(files.get(position));
                }

                // Only this row is rebound. The flag is then recomputed, so removing the last
                // selected file leaves multi-select mode.
                notifyItemChanged(position);
                isMultiSelected = !multiSelected.isEmpty();
                callback.changeMultiSelectMode(!multiSelected.isEmpty());
                callback.onMultiSelectItemSelectionChange(multiSelected.size());
            }
        });

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once any file is selected, a tap on the row toggles it just as a tap on the
                // overlay does; otherwise the tap opens the file.
                if (isMultiSelected) {

                    if (holder.multi_select_parent.isSelected()) {
                        multiSelected.remove(files.get(position));
                    } else {
                        multiSelected.add(files.get(position));
                    }

                    notifyItemChanged(position);
                    isMultiSelected = !multiSelected.isEmpty();
                    callback.changeMultiSelectMode(!multiSelected.isEmpty());
                    callback.onMultiSelectItemSelectionChange(multiSelected.size());
                } else
                    callback.onItemClicked(files.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes the adapter's
     * selection without any redraw or callback.
     */
    public ArrayList<File> getMultiSelected() {
        return multiSelected;
    }

    public boolean isMultiSelected() {
        return isMultiSelected;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View parent;
        ImageView delete, imageView;
        RelativeLayout multi_select_parent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            imageView = itemView.findViewById(R.id.imageView);
            delete = itemView.findViewById(R.id.delete);
            multi_select_parent = itemView.findViewById(R.id.multi_select_parent);
        }
    }

    /**
     * Empties the selection, which always ends multi-select mode, reports false and then 0 to the
     * callback, and redraws every row so all overlays clear.
     */
    public void closeMultiSelected() {
        multiSelected.clear();
        isMultiSelected = !multiSelected.isEmpty();
        callback.changeMultiSelectMode(!multiSelected.isEmpty());
        callback.onMultiSelectItemSelectionChange(multiSelected.size());
        notifyDataSetChanged();
    }

    /**
     * Clearing first prevents duplicates left from an earlier partial selection. Passing true
     * selects every file, so the reported count equals files.size(), and the mode turns on only if
     * there is at least one file. Passing false behaves like closeMultiSelected.
     */
    public void setSelectAll(boolean b) {
        multiSelected.clear();
        if (b) {
            multiSelected.addAll(files);
        }
        isMultiSelected = !multiSelected.isEmpty();
        callback.changeMultiSelectMode(!multiSelected.isEmpty());
        callback.onMultiSelectItemSelectionChange(multiSelected.size());
        notifyDataSetChanged();
    }
}
