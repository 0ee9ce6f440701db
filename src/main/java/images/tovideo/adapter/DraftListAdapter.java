/*
 * Lists saved drafts as cards, one per name in the static list
 * MyDraftsFragment.remainigProjectList. Each card loads the draft folder's first frame as a
 * thumbnail, shows the draft name, and stores its position as a tag on the thumbnail and the
 * delete button. A thumbnail tap passes the draft name to the fragment's callEditIntent. A delete
 * tap asks for confirmation, then has the fragment delete the folder, removes the name from the
 * list and rebinds all cards. Cards scale in with a delayed animation until the last one has been
 * animated.
 */
package images.tovideo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.video.maker.R;

import images.tovideo.fragment.MyDraftsFragment;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

public class DraftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private final static Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private Context aContext;
    ImageLoader imageLoader;
    /**
     * Fragment that owns the drafts; onClick hands folder deletion and opening a draft to it.
     */
    MyDraftsFragment	mFragment;
    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
	int itemCount = 0;
	
	public DraftListAdapter(Context aContext,ImageLoader imageLoader,MyDraftsFragment fragment) {
		super();
		this.aContext 	 = aContext;
		this.imageLoader = imageLoader;
		this.mFragment	 = fragment;
		// itemCount is read once from remainigProjectList, so later deletions do not move the
		// animation cut-off in animatePhoto.
		itemCount		 = getItemCount();
	}

	
	@Override
	public int getItemCount() {

		return MyDraftsFragment.remainigProjectList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        bindDefaultFeedItem(position, holder);
	}

	private void bindDefaultFeedItem(final int position, final CellFeedViewHolder holder) {
		
		// IN_SAMPLE_POWER_OF_2 lets the loader decode at a reduced power-of-two sample size, and
		// the 100 ms delay postpones each load slightly after binding.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.trans)      
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.build();		

		try{
		// the first saved frame of the draft serves as its thumbnail
		String imgUri="file://"+Environment.getExternalStorageDirectory().getPath()+"/"+aContext.getResources().getString(R.string.app_folder_name)+"/"+MyDraftsFragment.remainigProjectList.get(position)+"/frame_00001.jpg";
		// The thumbnail is decoded for a fixed 320 x 280 dp target, matching the 320 dp card width
		// set in onCreateViewHolder.
		int widthScreen = Utils.dpToPx(320);
		int heightScreen = Utils.dpToPx(280);
        ImageSize targetSize = new ImageSize(widthScreen, heightScreen);
        // NonViewAware makes the loader produce the bitmap without attaching it to a view, so
        // onLoadingComplete sets it itself and can first check that the holder still shows this
        // draft.
        ImageAware imageAware = new NonViewAware(targetSize, ViewScaleType.CROP);
        // Clearing the old image and tagging itemView with this URI happen before the load starts,
        // so a recycled card does not keep the previous draft's thumbnail while loading.
        holder.ivVideoThumb.setImageDrawable(null);
        holder.itemView.setTag(imgUri);

       		imageLoader.displayImage(imgUri.toString(),
					imageAware,options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// A recycled holder may since have been rebound to another draft with a
					// different URI tag; in that case the late bitmap is dropped.
					if (!imageUri.equals(holder.itemView.getTag())) return;
					holder.ivVideoThumb.setImageBitmap(loadedImage);
          			holder.ivVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}catch(Exception e){}		
			holder.tvVideoTitle.setText(""+MyDraftsFragment.remainigProjectList.get(position));
        
	    // Positions are stored as strings and parsed back in onClick, so they hold only until the
	    // list changes and the card is rebound.
	    holder.ivVideoThumb.setTag(""+position);
	    holder.ivBtnDelete.setTag(""+position);
	    
		animatePhoto(holder);
        // Recorded after animatePhoto runs, so the lock set there takes effect one bind after the
        // last position has been animated.
        if (lastAnimatedItem < position) lastAnimatedItem = position;
	}

	 // region RecyclerView.Adapter Methods

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        CellFeedViewHolder cellFeedViewHolder = null;
        View view = LayoutInflater.from(aContext).inflate(R.layout.row_cardvideo_list, parent, false);
        cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.cardView  = (CardView) view.findViewById(R.id.card_view);
        // Cards are 320 dp wide and centred by equal side margins; e.g. with a 1080 px screen and
        // 320 dp = 960 px, each side gets (1080 - 960) / 2 = 60 px.
        FrameLayout.LayoutParams paramsCard = new FrameLayout.LayoutParams(Utils.dpToPx(320),FrameLayout.LayoutParams.WRAP_CONTENT);
        int sidepadding = (Utils.getScreenWidth() - Utils.dpToPx(320))/2;
        paramsCard.gravity = Gravity.CENTER_VERTICAL;
        paramsCard.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, Utils.dpToPx(8));
        cellFeedViewHolder.cardView.setLayoutParams(paramsCard);

        cellFeedViewHolder.ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
        cellFeedViewHolder.ivVideoThumb.setOnClickListener(this);

        cellFeedViewHolder.tvVideoTitle = (CustomTextView) view.findViewById(R.id.tvVideoTitle);
        cellFeedViewHolder.ivBtnDelete = (ImageButton) view.findViewById(R.id.ivBtnDelete);
        cellFeedViewHolder.ivBtnDelete.setOnClickListener(this);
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

		// Both clickable views carry their adapter position as a string tag set in
		// bindDefaultFeedItem.
		final int position=Integer.parseInt(""+v.getTag());

		switch(v.getId()){
		case R.id.ivBtnDelete:
			if(aContext!=null){
		        AlertDialog.Builder builder = new AlertDialog.Builder(aContext,R.style.AppDialogTheme);
		        builder.setMessage("Are you sure to delete this draft ?");
		        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int arg1) {

		            	// The name is read before removal because remove shifts later entries;
		            	// notifyDataSetChanged then rebinds every card so its position tag matches
		            	// the shortened list.
		            	mFragment.deleteProjectFolder(MyDraftsFragment.remainigProjectList.get(position));
		            	MyDraftsFragment.remainigProjectList.remove(position);
		            	DraftListAdapter.this.notifyDataSetChanged();
						Toast.makeText(aContext, "Story Deleted Successfully", Toast.LENGTH_SHORT).show();
		                dialog.dismiss();
		            }
		        });

		        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int arg1) {
		                   dialog.dismiss();
		            }
		        });
		        Dialog alertDialog=builder.create();
		        alertDialog.show();
		        // The dialog window is resized after show(): screens at least 720 px wide get a
		        // 320 dp dialog, while narrower ones fill the width with a horizontal margin given
		        // as a fraction of the screen width, e.g. 16 px on a 480 px screen gives 16 / 480
		        // ≈ 0.033.
		        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		        lp.copyFrom(alertDialog.getWindow().getAttributes());
		        if(Utils.getScreenWidth() >= 720){
		        	lp.width = Utils.dpToPx(320);
		        }else{
		        	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		        	lp.horizontalMargin = (float)Utils.dpToPx(8) / Utils.getScreenWidth();
		        }
		        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        alertDialog.getWindow().setAttributes(lp);
			}
		break;
		case R.id.ivVideoThumb:
			mFragment.callEditIntent(MyDraftsFragment.remainigProjectList.get(position));
			break;
		}
		
	}

    // region Helper methods
    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            // Only the thumbnail scales, from 0 to full size over 200 ms after a 500 ms delay; the
            // card and title are not animated.
            viewHolder.ivVideoThumb.setScaleY(0);
            viewHolder.ivVideoThumb.setScaleX(0);

            viewHolder.ivVideoThumb.animate()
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
		CardView	cardView;
		ImageButton ivBtnDelete;
	    ImageView	ivVideoThumb;
	    CustomTextView	  tvVideoTitle;
	    
	    public CellFeedViewHolder(View view) {
	        super(view);
	    }
	}



}
