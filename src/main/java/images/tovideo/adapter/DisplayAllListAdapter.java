/*
 * Shows the photos of one album, selected by bucketPos in the shared Utils.imageUri list, as a
 * grid of cells whose height is one third of the screen width. Tapping a cell's selection overlay
 * toggles that photo: selecting stores a running order number from PreferenceManager in imgPos,
 * while deselecting sets imgPos to -1. Both paths adjust the static count and Utils.noOfPics and
 * then refresh DisplayAlbumActivity's header. Each cell scales in when bound, until the last item
 * has been reached, after which animations stay locked.
 */
package images.tovideo.adapter;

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

import images.tovideo.activity.DisplayAlbumActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class DisplayAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    /**
     * Static, so the number of selections toggled through this adapter is shared across all
     * instances and survives the adapter itself.
     */
    public static int count = 0;
    ImageLoader imageLoader;
    int itemCount = 0;
    /**
     * Index into Utils.imageUri; it must be valid whenever that list is non-empty, or getItemCount
     * and binding will throw.
     */
    int bucketPos = 0;
    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
    private Context aContext;

    public DisplayAllListAdapter(Context _aContext, ImageLoader _imageLoader, int _bucketPos) {
        aContext = _aContext;
        imageLoader = _imageLoader;
        bucketPos = _bucketPos;

    }


    @Override
    public int getItemCount() {

        // With no albums loaded the grid is empty instead of failing on the get(bucketPos) call.
        if (Utils.imageUri.size() > 0) {

            return Utils.imageUri.get(bucketPos).imgUri.size();
        }

        return 0;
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

        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Each photo is loaded with EXIF orientation applied, so rotated camera shots display
        // upright.
        imageLoader.displayImage("" + Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri.toString(), holder.ivPhoto, imgoptions);

        // The overlay carries its holder so onClick can recover the adapter position and the icon
        // view from the clicked view.
        holder.ivSelection.setTag(holder);
        animatePhoto(holder);
        // lastAnimatedItem only grows, so scrolling back up never lowers it; animatePhoto compares
        // it with the last index to decide when to stop animating.
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }

        // A non-negative imgPos marks a selected photo; the overlay is repainted on every bind
        // because recycled holders may still show another photo's state.
        if (Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos >= 0) {
            holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
            holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
        } else {
            holder.ivSelectionIcon.setImageBitmap(null);
            holder.ivSelection.setBackgroundColor(0);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, viewGroup, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);
            cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);

                    // One params object is shared by the photo and the overlay so the overlay
                    // covers exactly the photo's area.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
                    cellFeedViewHolder.ivPhoto.setLayoutParams(params);
                    cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
                    cellFeedViewHolder.ivSelection.setOnClickListener(this);


                    cellFeedViewHolder.ivSelection.setLayoutParams(params);
            cellFeedViewHolder.ivSelectionIcon = (ImageView) view.findViewById(R.id.ivSelectionIcon);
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
        if (v.getId() == R.id.ivSelection) {
            CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            // A non-negative imgPos means the photo is already selected, so this tap deselects it.
            int pos = Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos;
            if (pos >= 0) {
                Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = -1;
                count--;
                holder.ivSelectionIcon.setImageBitmap(null);
                holder.ivSelection.setBackgroundColor(0);

                Utils.noOfPics--;
                DisplayAlbumActivity.setHeaderText();
            } else {
                int counter = PreferenceManager.getCounter();
                // The counter is saved back after each selection and is not lowered on
                // deselection, so order numbers keep rising. Starting from 0, selecting A gives 0,
                // selecting B gives 1, and after deselecting A, selecting C gives 2.
                Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = counter;
                counter++;
                PreferenceManager.setCounter(counter);

                count++;
                holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
                holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));


                Utils.noOfPics++;
                // The header is refreshed after noOfPics changes so it shows the new total.
                DisplayAlbumActivity.setHeaderText();

            }




        }
    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // Checked before bindDefaultFeedItem updates lastAnimatedItem. With 10 items, binding
            // position 9 still animates and records 9; the next bind animates once more and sets
            // the lock, and every bind after that skips the animation.
            if (lastAnimatedItem == getItemCount() - 1) {
                setLockedAnimations(true);
            }

            // The cell starts at zero scale and grows to full size over 200 ms after a 500 ms
            // delay, eased by the shared decelerate interpolator.
            viewHolder.flGridCell.setScaleY(0);
            viewHolder.flGridCell.setScaleX(0);


            viewHolder.flGridCell.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(500)
                    .start();


        }
    }

    /**
     * Public so the owner can also lock animations early, for example once the grid has been
     * shown.
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }


    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto, ivSelection, ivSelectionIcon;
        FrameLayout flGridCell;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }

}
