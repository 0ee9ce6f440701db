/*
 * Lists audio tracks straight from a MediaStore cursor supplied by the caller, with one row per
 * cursor row showing the track title. Binding and clicking both reposition the same shared cursor,
 * so each reads it only right after calling moveToPosition. A tap returns the chosen track's file
 * path and name to AudioSelectActivity as a result and finishes that activity.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.video.maker.R;

import images.tovideo.activity.AudioSelectActivity;
import images.tovideo.view.CustomTextView;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private Context aContext;
    /**
     * The cursor is owned by the caller and must not be null, since getItemCount reads it
     * directly.
     */
    private Cursor cursor;


    public AudioListAdapter(Context _aContext, Cursor _cursor) {
        aContext = _aContext;
        cursor = _cursor;

    }


    /**
     * The new cursor replaces the old one and every row is rebound; the previous cursor is not
     * closed here, so the caller stays responsible for it.
     */
    public void changeCursor(Cursor _cursor) {
        cursor = _cursor;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Row count equals the cursor's row count, so an empty query result shows an empty list.
        return cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        // The cursor is shared with onClick and with other binds, so it must be moved to this row
        // before reading; otherwise the title of whichever row was last visited would be shown.
        cursor.moveToPosition(position);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        String title = cursor.getString(column_index);

        holder.tvDisplayName.setText("" + title);
        // The row index is kept as a string tag so onClick can move the cursor back to the same
        // row.
        holder.rlGridCell.setTag("" + position);





        // Even and odd rows alternate between two light greys.
        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }



    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_audio_list, viewGroup, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
            cellFeedViewHolder.rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
            // The adapter itself handles clicks for every row and identifies the row through the
            // tag set when binding.
            cellFeedViewHolder.rlGridCell.setOnClickListener(this);
            cellFeedViewHolder.tvDisplayName = (CustomTextView) view.findViewById(R.id.tvDisplayName);

        }

        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(final CellFeedViewHolder holder) {
        //loader


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlGridCell) {
            int pos = Integer.parseInt("" + v.getTag());
            // Binding may have moved the shared cursor since, so it is repositioned to the tapped
            // row before reading the file path.
            cursor.moveToPosition(pos);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            String path = cursor.getString(column_index);



            Intent intent = new Intent();
            intent.putExtra("audiopath", "" + path);
            // Result code -1 equals Activity.RESULT_OK. The audio name comes from column index 2
            // of the cursor, not from the TITLE column used for display, and the context must be
            // an AudioSelectActivity for these casts to succeed.
            intent.putExtra("audioname", "" + cursor.getString(2));
            ((AudioSelectActivity)aContext).setResult(-1, intent);
            ((AudioSelectActivity)aContext).finish();

        }
    }


    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGridParentCell;
        RelativeLayout rlGridCell;
        CustomTextView tvDisplayName;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }


}
