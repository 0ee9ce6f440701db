/*
 * Shows the photos of one album bucket as a grid and lets the user toggle each photo's selection.
 * Each row reads the shared static list DisplayPhotoFragment.data, where an imgPos of zero or more
 * means selected and -1 means not selected. A tap on the overlay flips that state in both
 * DisplayPhotoFragment.data and the matching entry under Utils.imageUri for bucketPos. The same
 * tap adjusts the static count and Utils.noOfPics and refreshes the album header. Rows scale in
 * with a short delayed animation until the last row has been animated, after which animations stay
 * locked.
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
import images.tovideo.fragment.DisplayPhotoFragment;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class DisplayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private final static Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private Context aContext;
    ImageLoader imageLoader;
    private boolean lockedAnimations = false;
    /**
     * Highest position bound so far; animatePhoto compares it with itemCount - 1 to decide when to
     * stop animating.
     */
    private int lastAnimatedItem = 0;
	/**
	 * Static, so selections made through any instance of this adapter share one tally; each toggle
	 * in onClick moves it by one.
	 */
	public static int count = 0;
	int itemCount = 0;
	int bucketPos = 0;
	
	public DisplayListAdapter(Context aContext,
			ImageLoader imageLoader, int bucketPos) {
		super();
		this.aContext = aContext;
		this.imageLoader = imageLoader;
		// itemCount is read once here from DisplayPhotoFragment.data, so later changes to that
		// list do not move the animation cut-off.
		itemCount		 = getItemCount();
		this.bucketPos	 = bucketPos;
	}

	
	@Override
	public int getItemCount() {
		return DisplayPhotoFragment.data.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_DEFAULT:
                bindDefaultFeedItem(position, holder);
                break;

            case VIEW_TYPE_LOADER:
                bindLoadingFeedItem(holder);
                break;
        }
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
		
		DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Loads the photo with the in-memory and disk cache on and a transparent placeholder while
		// loading; RGB_565 uses two bytes per pixel and has no alpha channel.
		imageLoader.displayImage(DisplayPhotoFragment.data.get(position).imgUri.toString(),
								holder.ivPhoto,imgoptions);   
		// The overlay carries its holder as a tag so onClick can read the bound position straight
		// from the clicked view.
		holder.ivSelection.setTag(holder);
		
		animatePhoto(holder);
        // Updated after animatePhoto, so the lock is set one bind later: with 10 items, binding
        // position 9 animates and records 9, and the next bind sees 9 == 10 - 1, locks, and still
        // animates that row once more.
        if (lastAnimatedItem < position) lastAnimatedItem = position;
        if(DisplayPhotoFragment.data.get(position).imgPos >=0){
        	holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
			holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
		}else{
			holder.ivSelectionIcon.setImageBitmap(null);
			holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	 // region RecyclerView.Adapter Methods

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        CellFeedViewHolder cellFeedViewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                View view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(view);
                cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);
                cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
                // One LayoutParams object sizes both the photo and the selection overlay, so the
                // overlay covers the photo exactly; the height is a third of the screen width,
                // e.g. 1080 px gives 360 px.
                FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
                cellFeedViewHolder.ivPhoto.setLayoutParams(paramsImage);
                cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
                cellFeedViewHolder.ivSelection.setOnClickListener(this);
                cellFeedViewHolder.ivSelection.setLayoutParams(paramsImage);
                cellFeedViewHolder.ivSelectionIcon = (ImageView) view.findViewById(R.id.ivSelectionIcon);
                viewHolder = cellFeedViewHolder;
                break;
        }


        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    // endregion

    // region Methods to bind items to views

    /**
     * Bind data to a loading feed item; nothing to show for now
     */
    private void bindLoadingFeedItem(final CellFeedViewHolder holder) {
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
               case R.id.ivSelection :      
            	   CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            	   // index links this row back to its entry in the bucket's full list under
            	   // Utils.imageUri, which must be kept in step with DisplayPhotoFragment.data.
            	   int imgPos = DisplayPhotoFragment.data.get(holder.getPosition()).imgPos;
            	   int index = DisplayPhotoFragment.data.get(holder.getPosition()).index;
            	   // Deselect: both copies go back to -1 and both counters drop by one before the
            	   // header text is refreshed.
            	   if(imgPos >=0){
            		   DisplayPhotoFragment.data.get(holder.getPosition()).imgPos = -1;
            		   Utils.imageUri.get(bucketPos).imgUri.get(index).imgPos = -1;
                       count--;
            		   holder.ivSelectionIcon.setImageBitmap(null);
            		   holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
                       Utils.noOfPics--;
                       DisplayAlbumActivity.setHeaderText();
            	   }else{
            		   // Select: the stored counter becomes this photo's imgPos in both lists and
            		   // counter + 1 is saved; e.g. a counter of 4 marks this photo 4 and stores
            		   // 5.
            		   int counter = PreferenceManager.getCounter();
            		   DisplayPhotoFragment.data.get(holder.getPosition()).imgPos = counter;
            		   Utils.imageUri.get(bucketPos).imgUri.get(index).imgPos = counter;
	           		    PreferenceManager.setCounter(counter+1);
            		   count++;
            		   holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
            		   holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
                       Utils.noOfPics++;
                       DisplayAlbumActivity.setHeaderText();
            	   }
                   
                   break;
			}

		
	}

	// endregion

    // region Helper methods
    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            // Each animated row starts at scale 0 and grows to full size over 200 ms after a 500
            // ms delay, slowing as it finishes.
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
    
	public void setLockedAnimations(boolean lockedAnimations) {
		this.lockedAnimations = lockedAnimations;
	}

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
	    FrameLayout flGridCell;
		ImageView	ivPhoto;
		ImageView	ivSelection;
		ImageView   ivSelectionIcon;
	    
	    public CellFeedViewHolder(View view) {
	        super(view);
	    }
	}

}
