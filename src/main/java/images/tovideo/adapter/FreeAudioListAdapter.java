/*
 * Shows a list of free music file names and lets the user pick or download each one. Each row
 * shows the name without its ".mp3" suffix. The download button is hidden when the full name is
 * already in the fragment's static arrNameList. Tapping a row looks for the file in the app's
 * music folder on external storage; if it is there, the path and name go back to
 * AudioSelectActivity as its result. The download button passes the name to the fragment's
 * downloadMusic. The context must be an AudioSelectActivity, and row positions travel to onClick
 * as string tags.
 */
package images.tovideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.video.maker.R;

import images.tovideo.activity.AudioSelectActivity;
import images.tovideo.fragment.FreeMusicListFragment;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.util.ArrayList;

public class FreeAudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    ArrayList<String> data;
    FreeMusicListFragment ft;
    private Context aContext;

    public FreeAudioListAdapter(Context context, ArrayList<String> arrStr, FreeMusicListFragment ft) {
        this.aContext = context;
        this.ft = ft;
        // The names are copied into a list the adapter owns, so the clear() in addAll never
        // empties the caller's list.
        data = new ArrayList<>();
        data.addAll(arrStr);
    }

    public void addAll(ArrayList<String> arr) {

        // Replaces the whole list rather than appending, then redraws every row.
        data.clear();
        data.addAll(arr);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        // getItemViewType returns the default type for every position, so each row goes through
        // bindDefaultFeedItem.
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        String musicname=""+data.get(position).toString();
        // The regex removes ".mp3" only at the very end and is case-sensitive: "song.mp3" shows as
        // "song", while "song.MP3" is left unchanged.
        holder.tvDisplayName.setText(""+musicname.replaceAll("\\.mp3$",""));
        // The lookup uses the full name including its extension, so the entries in arrNameList
        // must carry the same suffix.
        if(FreeMusicListFragment.arrNameList.contains(musicname)){
            holder.ivBtnDownload.setVisibility(View.GONE);
        }else{
            holder.ivBtnDownload.setVisibility(View.VISIBLE);
        }
        // Rows alternate between two grey shades: even positions get the darker one.
        if(position%2==0){
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        }else {

            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
        // Both clickable views carry the row position as a string, because one shared listener
        // serves every row and parses the tag back in onClick.
        holder.rlGridCell.setTag(""+position);
        holder.ivBtnDownload.setTag(""+position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {

            View view = LayoutInflater.from(aContext).inflate(R.layout.row_audio_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.llGridParentCell= (LinearLayout) view.findViewById(R.id.llGridParentCell);
            cellFeedViewHolder.rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
            cellFeedViewHolder.rlGridCell.setOnClickListener(this);
            cellFeedViewHolder.tvDisplayName= (CustomTextView) view.findViewById(R.id.tvDisplayName);
            cellFeedViewHolder.ivBtnDownload= (ImageButton) view.findViewById(R.id.ivBtnDownload);
            cellFeedViewHolder.ivBtnDownload.setOnClickListener(this);

        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder viewHolder) {


    }

    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.rlGridCell){
            int position=Integer.parseInt(""+v.getTag());

            // Folder is the external storage root plus the app folder name from resources; the
            // audio file is expected under its "music" subfolder.
            String folderpath = Environment.getExternalStorageDirectory().getPath() + "/" + aContext.getResources().getString(R.string.app_folder_name);

            String audiopath=folderpath +"/music/"+data.get(position).toString();
            File audiofile=new File(audiopath);

            // If the file is not on disk, a tap on the row does nothing; the user must download it
            // first.
            if(audiofile.exists()) {

                Intent intent = new Intent();
                intent.putExtra("audiopath", "" + audiopath);
                // Unlike the display text, replace removes every ".mp3" in the name: "a.mp3.mp3"
                // becomes "a".
                intent.putExtra("audioname", "" + data.get(position).toString().replace(".mp3",""));
                ((AudioSelectActivity) aContext).setResult(Activity.RESULT_OK, intent);
                ((AudioSelectActivity) aContext).finish();
            }

        }else if(id==R.id.ivBtnDownload){
            int position=Integer.parseInt(""+v.getTag());
            // Downloading is left entirely to the fragment; the adapter only supplies the file
            // name.
            ft.downloadMusic(data.get(position).toString());

        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llGridParentCell;
        RelativeLayout rlGridCell;
        CustomTextView tvDisplayName;
        ImageButton ivBtnDownload;
        public CellFeedViewHolder(View view) {
            super(view);

        }
    }


}
