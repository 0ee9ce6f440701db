/*
 * Shows the photos of one album from Utils.albumimage, chosen by bucketPos, as a grid and lets the
 * user toggle each one by tapping its overlay. Each cell loads its image by URL through Universal
 * Image Loader with memory and disk caching and scales in with an animation until the last cell
 * has been reached. Selection state lives in each ImageDetail's imgPos: -1 means not selected, and
 * zero or more is the order number taken from PreferenceManager's counter. Every toggle also
 * updates the static count, Utils.noOfPics and the header of AlbumPhotosListActivity.
 */
package images.tovideo.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class FbPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Number of photos selected through any instance of this adapter; being static it is shared
     * across albums and is never reset here.
     */
    public static int count = 0;

    /**
     * Once true, cells are bound without the scale animation.
     */
    private boolean lockedAnimations = false;

    /**
     * Highest position bound so far; animatePhoto compares it with the last index to decide when
     * to lock animations.
     */
    private int lastAnimatedItem = 0;
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private Context aContext = null;
    ImageLoader imageLoader;
    /**
     * Photo count captured at construction; animatePhoto uses it, so it does not follow later
     * changes to the album.
     */
    int itemCount = 0;
    int bucketPos = 0;

    public FbPhotoGridAdapter(Context ct, ImageLoader imgLoader, int bucketpos) {
        aContext = ct;
        imageLoader = imgLoader;
        bucketPos = bucketpos;
        itemCount = getItemCount();
    }


    @Override
    public int getItemCount() {
        // The count is read live from the shared album list, so bucketPos must be a valid index
        // into Utils.albumimage.
        return Utils.albumimage.get(bucketPos).imageData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT)
            bindDefaultFeedItem(position, holder);
        else if (getItemViewType(position) == VIEW_TYPE_LOADER)
            bindLoadingFeedItem(holder);
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        // RGB_565 uses half the memory per pixel of ARGB_8888; a transparent placeholder shows
        // while the image loads.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(Utils.albumimage.get(bucketPos).imageData.get(position).ImgUrl, holder.ivPhoto, imgoptions);

        // The holder is stored as the overlay's tag so onClick can find the tapped cell's adapter
        // position.
        holder.ivSelection.setTag(holder);

        animatePhoto(holder);
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }

        // Recycled views are reset from the model on each bind, so the overlay always matches the
        // photo's imgPos.
        if (Utils.albumimage.get(bucketPos).imageData.get(position).imgPos >= 0) {
            holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
            holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
        } else {
            holder.ivSelectionIcon.setImageBitmap(null);
            holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, container, false);
            CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);

            // Initialize the Main Cell View
            cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);
            // Initialize the Imageview
            cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            // Set the height of the photos
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
            cellFeedViewHolder.ivPhoto.setLayoutParams(params);
            // Initialize the Imageview
            cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
            // Initialize the Onclick listener
            cellFeedViewHolder.ivSelection.setOnClickListener(this);

            // Set the height of the selectable overlay
            cellFeedViewHolder.ivSelection.setLayoutParams(params);
            // Initialize the Imageview
            cellFeedViewHolder.ivSelectionIcon = (ImageView) view.findViewById(R.id.ivSelectionIcon);
            holder = cellFeedViewHolder;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the default type, so onBindViewHolder always takes the first branch.
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivSelection:

                CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();

                // Tapping a selected photo resets it to -1 and lowers both count and
                // Utils.noOfPics by one.
                int imgPos = Utils.albumimage.get(bucketPos).imageData.get(holder.getPosition()).imgPos;
                if (imgPos >= 0) {
                    Utils.albumimage.get(bucketPos).imageData.get(holder.getPosition()).imgPos = -1;
                    count -= 1;
                    holder.ivSelectionIcon.setImageBitmap(null);
                    holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
                    Utils.noOfPics = Utils.noOfPics - 1;
                    AlbumPhotosListActivity.setHeaderText();
                } else {
                    // An unselected photo takes the stored counter as its order, e.g. counter 4
                    // marks this photo 4 and saves 5, so imgPos records picking order; deselecting
                    // never lowers the counter.
                    int counter = PreferenceManager.getCounter();
                    Utils.albumimage.get(bucketPos).imageData.get(holder.getPosition()).imgPos = counter;
                    counter += 1;
                    PreferenceManager.setCounter(counter);
                    count += 1;
                    holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
                    holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
                    Utils.noOfPics = Utils.noOfPics + 1;
                    AlbumPhotosListActivity.setHeaderText();
                }
                break;
        }
    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // The check sees lastAnimatedItem from earlier binds, since bindDefaultFeedItem
            // updates it afterwards; with 12 photos the lock is set on the first bind after
            // position 11 was bound, and that bind still animates.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }
            viewHolder.flGridCell.setScaleY(0);
            viewHolder.flGridCell.setScaleX(0);
            // Cells start at scale 0 and grow to full size over 200 ms after a 500 ms delay.
            viewHolder.flGridCell.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(INTERPOLATOR).setStartDelay(500).start();
        }
    }

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        // Cell Holders
        FrameLayout flGridCell;
        ImageView ivPhoto;

        ImageView ivSelection;
        ImageView ivSelectionIcon;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
