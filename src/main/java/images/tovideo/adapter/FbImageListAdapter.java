/*
 * Shows the photos in the shared list Utils.instaPhoto as a grid and lets the user toggle each
 * one's selection. Each photo is loaded from its ImgUrl; an imgPos of zero or more marks it
 * selected, with a dark overlay and selection icon, and -1 marks it unselected. A tap on the
 * overlay flips imgPos in that list, moves the static count by one and redraws the overlay. Newly
 * selected photos take their imgPos from the PreferenceManager counter. Rows scale in with a short
 * delayed animation.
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

import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class FbImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private final static Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private Context aContext;
    ImageLoader imageLoader;
    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
	/**
	 * Static, so selections made through any instance share one tally; onClick raises or lowers it
	 * by one.
	 */
	public static int count = 0;
	int itemCount = 0;

	public FbImageListAdapter(Context aContext,
			ImageLoader imageLoader) {
		super();
		this.aContext = aContext;
		this.imageLoader = imageLoader;
	}

	
	@Override
	public int getItemCount() {

		return Utils.instaPhoto.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        bindDefaultFeedItem(position, holder);
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
		
		DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Photos load with memory and disk caching and a transparent placeholder; the overlay is
		// tagged with its holder so onClick can read the bound position.
		imageLoader.displayImage(Utils.instaPhoto.get(position).ImgUrl.toString(),
								holder.ivPhoto,imgoptions);   
		holder.ivSelection.setTag(holder);
		
		animatePhoto(holder);
        if (lastAnimatedItem < position) lastAnimatedItem = position;
        // Both branches set icon and background, since a recycled holder keeps the look of the row
        // it showed before.
        if(Utils.instaPhoto.get(position).imgPos >=0){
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
        View view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, parent, false);
        cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);
        cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        // Photo and overlay share one LayoutParams with a height of a third of the screen width,
        // so the overlay covers the photo; e.g. 720 px gives 240 px.
        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
        cellFeedViewHolder.ivPhoto.setLayoutParams(paramsImage);
        cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
        cellFeedViewHolder.ivSelection.setOnClickListener(this);
        cellFeedViewHolder.ivSelection.setLayoutParams(paramsImage);
        cellFeedViewHolder.ivSelectionIcon = (ImageView) view.findViewById(R.id.ivSelectionIcon);
        viewHolder = cellFeedViewHolder;

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // endregion

	@Override
	public void onClick(View v) {
		switch(v.getId()){
               case R.id.ivSelection :      
            	   CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            	   int imgPos = Utils.instaPhoto.get(holder.getPosition()).imgPos; 
            	   // Deselect resets imgPos to -1 and lowers the count; the PreferenceManager
            	   // counter is left as it is.
            	   if(imgPos >=0){
            		   Utils.instaPhoto.get(holder.getPosition()).imgPos = -1;
                       	count--;
            		   holder.ivSelectionIcon.setImageBitmap(null);
            		   holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
            	   }else{
            		   // Select: e.g. a stored counter of 7 becomes this photo's imgPos and 8 is
            		   // saved for the next selection.
            		   int counter = PreferenceManager.getCounter();
            		    Utils.instaPhoto.get(holder.getPosition()).imgPos = counter;
	           		    PreferenceManager.setCounter(counter+1);
            		   count++;
            		   holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
            		   holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
            	   }
                   
                   break;
			}

		
	}

    // region Helper methods
    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            // Each row grows from scale 0 to full size over 200 ms after a 500 ms delay; once
            // lockedAnimations is true, rows appear without it.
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
