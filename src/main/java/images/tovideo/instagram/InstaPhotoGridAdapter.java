/*
 * Shows Utils.instaPhoto as square grid cells and toggles each photo's selection on tap. A photo
 * counts as selected while its imgPos is 0 or more: a tap either assigns the next
 * PreferenceManager counter value or resets it to -1, then updates Utils.noOfPics and the
 * activity's header. Cells scale in as they are bound until the last position has been reached,
 * after which animations stay locked. The adapter reads the shared list directly rather than
 * holding a copy.
 */
package images.tovideo.instagram;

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

public class InstaPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    private Context aContext;

    /**
     * Static, so it is shared by every adapter instance and is not reset when a new adapter is
     * built.
     */
    public static int count = 0;
    ImageLoader imageLoader;
    private boolean lockedAnimations = false;
    /**
     * Highest position bound so far; animatePhoto compares it with itemCount to decide when to
     * stop animating.
     */
    private int lastAnimatedItem = 0;

    public InstaPhotoGridAdapter(Context context, ImageLoader imageloader) {
        aContext = context;
        imageLoader = imageloader;
		// Snapshot of the list size at construction; animatePhoto uses this value, not the live
		// count.
		itemCount = getItemCount();
    }

    @Override
    public int getItemCount() {
        return Utils.instaPhoto.size();
    }

	int itemCount = 0;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position, final CellFeedViewHolder holder) {
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The transparent loading image covers a recycled cell's previous photo until the new one
        // arrives.
        imageLoader.displayImage(Utils.instaPhoto.get(position).ImgUrl, holder.ivPhoto, imgoptions);
        // Lets onClick recover the holder, and from it the position, from the tapped view.
        holder.ivSelection.setTag(holder);

        animatePhoto(holder);

        if (lastAnimatedItem < position) lastAnimatedItem = position;

        // Overlay state is reapplied on every bind because holders are recycled across positions.
        if (Utils.instaPhoto.get(position).imgPos >= 0) {
            holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
            holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
        }
        else {
            holder.ivSelectionIcon.setImageBitmap(null);
            holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);
            cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            // One params object sized width / 3 is shared by the photo and the overlay, making
            // both square in the three-column grid.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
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
        // Only one view type is ever reported, so onCreateViewHolder always builds a holder and
        // bindLoadingFeedItem is never reached.
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(final CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivSelection) {
            CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            // Toggles: a selected photo is cleared to -1, an unselected one takes the next counter
            // value; count and Utils.noOfPics move by one either way.
            int imgPos = Utils.instaPhoto.get(holder.getPosition()).imgPos;
            if (imgPos >= 0) {
                Utils.instaPhoto.get(holder.getPosition()).imgPos = -1;
                count--;
                holder.ivSelectionIcon.setImageBitmap(null);
                holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
                Utils.noOfPics--;
                InstaMainActivity.setHeaderText();
            } else {
                // For example, counter 7 gives this photo imgPos 7 and stores 8, so later taps
                // sort after it in removenullObject.
                int counter = PreferenceManager.getCounter();
                Utils.instaPhoto.get(holder.getPosition()).imgPos = counter;
                PreferenceManager.setCounter(counter + 1);
                count++;
                holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
                holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
                Utils.noOfPics++;
                InstaMainActivity.setHeaderText();
            }
        }
    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // Runs before lastAnimatedItem is updated, so the bind after the last position has
            // been reached sets the lock; that cell still animates and later ones do not. With 5
            // items, binding position 4 sets lastAnimatedItem to 4, and the next bind locks. With
            // 1 item the first bind locks at once; with 0 items itemCount - 1 is -1 and never
            // matches.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            viewHolder.flGridCell.setScaleY(0);
            viewHolder.flGridCell.setScaleX(0);
            // Cells grow from nothing to full size over 200 ms after a 500 ms delay.
            viewHolder.flGridCell.animate().scaleY(1).scaleX(1).setDuration(200)
                    .setInterpolator(INTERPOLATOR).setStartDelay(500).start();
        }
    }

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flGridCell;
        ImageView ivPhoto;
        ImageView ivSelection;
        ImageView ivSelectionIcon;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }
}
