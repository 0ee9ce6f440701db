/*
 * Shows a list of photo albums: three fixed entries come first, followed by the device albums
 * passed in. Each row loads a thumbnail through the supplied ImageLoader and shows the album name
 * and a selected-photo count. Some rows also host a native express ad. The constructor fills the
 * shared Utils.addViewPosition list, and bindDefaultFeedItem reads it to decide which rows show an
 * ad. Tapping a row parses the row position from its tag and hands it to the hosting
 * AlbumListActivity.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.activity.AlbumListActivity;
import images.tovideo.object.GallaryAlbum;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    /**
     * Row positions index straight into this list, so the three fixed entries always occupy
     * positions 0 to 2 and the device albums start at 3.
     */
    ArrayList<GallaryAlbum> data = new ArrayList<>();
    ImageLoader imageLoader;
    private Context aContext;

    public AlbumListAdapter(Context _aContext, ImageLoader _imageLoader, ArrayList<GallaryAlbum> gAlbum) {
        aContext = _aContext;
        imageLoader = _imageLoader;

        // The fixed entries all share bucketId "-1" and load their icon from a drawable URI
        // instead of a gallery bucket, so they never match a bucket in Utils.imageUri.
        GallaryAlbum fbobj = new GallaryAlbum();
        fbobj.bucketId = "-1";
        fbobj.bucketName = "My FaceBook Photos";
        fbobj.imgUri = Uri.parse("drawable://2130837672");
        data.add(fbobj);


        GallaryAlbum instaobj = new GallaryAlbum();
        instaobj.bucketId = "-1";
        instaobj.bucketName = "My Instagram Photos";
        instaobj.imgUri = Uri.parse("drawable://2130837736");
        data.add(instaobj);

        GallaryAlbum dboxobj = new GallaryAlbum();
        dboxobj.bucketId = "-1";
        dboxobj.bucketName = "My DropBox Photos";
        dboxobj.imgUri = Uri.parse("drawable://2130837656");
        data.add(dboxobj);


        // The caller's albums are appended after the fixed entries, so album i from gAlbum ends up
        // at row i + 3.
        data.addAll(gAlbum);


        // Ad rows start at position 2 and repeat every 10 rows; the position is added before the
        // size check, so one entry can lie past the end. With 25 rows this stores 2, 12, 22 and
        // 32, and with only the 3 fixed rows it stores 2 and 12.
        int pos = 2;
        // The list is static and shared, so it is cleared before refilling; otherwise positions
        // from an earlier adapter would accumulate.
        Utils.addViewPosition.clear();
        for (int i = 1; i < data.size(); i++) {
            Utils.addViewPosition.add(pos);
            if (pos > data.size())
                break;
            pos = pos + 10;
        }

    }


    /**
     * Only the count fields of the fixed entries at positions 0 to 2 are read back during binding,
     * so calls for other positions change nothing on screen; the whole list is redrawn, not just
     * the one row.
     */
    public void changeData(int position, int currentCount) {
        data.get(position).count = currentCount;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return data.size();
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

        // The rounded displayer uses a very large corner radius to round the thumbnail, and
        // RGB_565 halves bitmap memory compared with ARGB_8888 at the cost of transparency.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(1000)).showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader.displayImage("" + data.get(position).imgUri.toString(), holder.ivAlbumPhoto, imgoptions);
        holder.tvAlbumName.setText("" + data.get(position).bucketName);
        // The position is stored as a string on the clickable cell so onClick can parse it back
        // without a holder lookup.
        holder.llGridCell.setTag("" + position);


        // Even and odd rows get slightly different greys, giving alternating stripes.
        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }


        int wPx = Utils.getScreenWidth();

        // Holders are recycled, so the ad container is hidden first; without this an ad added for
        // an earlier position would stay visible on a row that should not show one.
        holder.lladdview.setVisibility(View.GONE);
        if (Utils.isInternetConnected(aContext)) {
            if (Utils.addViewPosition.contains(position)) {
                holder.lladdview.setVisibility(View.VISIBLE);

                NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(aContext);
                // AdSize takes dp, so the screen width in pixels is converted to make the ad span
                // the full width, with a fixed height of 88.
                mNativeExpressAdView.setAdSize(new AdSize(Utils.pxToDp(wPx), 88));
                mNativeExpressAdView.setAdUnitId(aContext.getResources().getString(R.string.smalllist));

                AdRequest adRequestBuilder = new AdRequest.Builder().build();

                // Any ad view left by a previous bind is removed so a recycled row never stacks
                // two ads.
                holder.lladdview.removeAllViews();
                holder.lladdview.addView(mNativeExpressAdView);

                mNativeExpressAdView.loadAd(adRequestBuilder);
            }
        }

        int cu;
        // The fixed entries keep their own count, set through changeData; zero clears both the
        // text and the badge background.
        if (position == 0 || position == 1 || position == 2) {
            cu = data.get(position).count;
            if (cu == 0) {
                holder.tvCount.setText("");
                holder.flCount.setBackgroundColor(0);
            } else {
                holder.tvCount.setText("" + cu);
                holder.flCount.setBackgroundResource(R.drawable.album_select_countbg);
            }
        }


        else {
            // Device albums are matched by bucket id against Utils.imageUri. The badge is cleared
            // first so an album with no match shows nothing; if several entries match, the last
            // one in the list decides what is shown.
            int len = Utils.imageUri.size();
            holder.tvCount.setText("");
            holder.flCount.setBackgroundColor(0);
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (Utils.imageUri.get(i).bucketid.equals(data.get(position).bucketId)) {
                        cu = Utils.imageUri.get(i).count;
                        if (cu == 0) {
                            holder.tvCount.setText("");
                            holder.flCount.setBackgroundColor(0);
                        } else {
                            holder.tvCount.setText("" + cu);
                            holder.flCount.setBackgroundResource(R.drawable.album_select_countbg);
                        }

                    }

                }
            }


        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_album_list, viewGroup, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
            cellFeedViewHolder.llGridCell = (LinearLayout) view.findViewById(R.id.llGridCell);
            // One listener instance serves every row; the row is told apart by the tag set during
            // binding.
            cellFeedViewHolder.llGridCell.setOnClickListener(this);
            cellFeedViewHolder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            cellFeedViewHolder.tvAlbumName = (CustomTextView) view.findViewById(R.id.tvAlbumName);
            cellFeedViewHolder.flCount = (FrameLayout) view.findViewById(R.id.flCount);
            cellFeedViewHolder.tvCount = (CustomTextView) view.findViewById(R.id.tvCount);
            cellFeedViewHolder.lladdview = (LinearLayout) view.findViewById(R.id.lladdview);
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
        if (v.getId() == R.id.llGridCell) {
            // The cast requires the adapter to have been built with an AlbumListActivity as its
            // context, otherwise a ClassCastException is thrown here.
            int pos = Integer.parseInt("" + v.getTag());

            ((AlbumListActivity) aContext).callBucketDisplay(pos);


        }
    }


    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGridParentCell, llGridCell, lladdview;
        ImageView ivAlbumPhoto;
        CustomTextView tvAlbumName, tvCount;
        FrameLayout flCount;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }


}
