/*
 * Binds a list of MyVideo entries to rows, in two kinds. Ad entries hide the video card and show a
 * freshly loaded native ad. Video entries show a thumbnail and title, with play, share and delete
 * actions. Play starts VideoViewActivity with the video's path. Share goes through a FileProvider
 * URI with read permission. Delete removes both the file and its media-store row, then asks
 * MyVideoFragment to refresh at that position.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import java.io.File;
import java.util.ArrayList;

import images.tovideo.activity.VideoViewActivity;
import images.tovideo.fragment.MyVideoFragment;
import images.tovideo.object.MyVideo;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

/**
 * The "my videos" list: each video can be played, shared or deleted; ad entries show an ad.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private final Context context;
    private final MyVideoFragment fragment;
    /**
     * The list starts empty so getItemCount works before any data arrives.
     */
    private ArrayList<MyVideo> videos = new ArrayList<>();

    public VideoListAdapter(Context context, ImageLoader imageLoader, MyVideoFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void changeCursor(ArrayList<MyVideo> videos) {
        // This replaces the list the adapter reads from. It does not copy it.
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyVideo video = videos.get(position);
        // The card and ad container are both reset on every bind, because holders are recycled
        // between ad and video rows.
        holder.card.setVisibility(video.isAdd ? View.GONE : View.VISIBLE);
        // This clears any ad left from this holder's earlier binding.
        holder.ad.removeAllViews();
        if (video.isAdd) {
            NativeExpressAdView ad = new NativeExpressAdView(context);
            // The ad spans the screen width, converted from px to dp, at a height of 88.
            ad.setAdSize(new AdSize(Utils.pxToDp(Utils.getScreenWidth()), 88));
            ad.setAdUnitId(context.getString(R.string.smalllist));
            holder.ad.addView(ad);
            ad.loadAd(new AdRequest.Builder().build());
            // Ad rows set no listeners or video fields.
            return;
        }
        holder.title.setText(video.name);
        // The thumbnail is decoded from the video file during bind, on the calling thread.
        holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(video.videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        View.OnClickListener play = v -> context.startActivity(
                new Intent(context, VideoViewActivity.class).putExtra("videourl", video.videoPath));
        holder.thumb.setOnClickListener(play);
        holder.play.setOnClickListener(play);
        holder.share.setOnClickListener(v -> {
            // Other apps receive a content URI from the FileProvider instead of a file path, with
            // read access granted by the flag.
            Intent share = new Intent(Intent.ACTION_SEND).setType("video/*")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.video.maker.provider", new File(video.videoPath)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Share Video"));
        });
        holder.delete.setOnClickListener(v -> new AlertDialog.Builder(context, R.style.AppDialogTheme)
                .setMessage("Delete this video?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    // The file and its media-store row are deleted separately. The result of the
                    // file delete is ignored.
                    new File(video.videoPath).delete();
                    context.getContentResolver().delete(video.videoUri, null, null);
                    // The position is read when the button is clicked, not taken from bind, so it
                    // follows rows that have moved since.
                    fragment.refreshCursor(holder.getAdapterPosition());
                })
                .setNegativeButton("Cancel", null)
                .show());
    }

    /**
     * Caches the row's views once per inflated row, so binding needs no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final View card, play, share, delete;
        final ImageView thumb;
        final CustomTextView title;
        final LinearLayout ad;

        Holder(View view) {
            super(view);
            card = view.findViewById(R.id.card_view);
            thumb = view.findViewById(R.id.ivVideoThumb);
            title = view.findViewById(R.id.tvVideoTitle);
            play = view.findViewById(R.id.ivBtnPreview);
            share = view.findViewById(R.id.ivBtnShare);
            delete = view.findViewById(R.id.ivBtnDelete);
            ad = view.findViewById(R.id.lladdview);
        }
    }
}
