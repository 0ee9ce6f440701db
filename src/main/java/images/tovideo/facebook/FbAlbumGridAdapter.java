/*
 * Shows the photos of one Facebook album, chosen by recordPos in Utils.albumimage, as a selectable
 * grid loaded through Universal Image Loader. Selection lives in each photo's imgPos: -1 means not
 * picked, and a value of zero or more is the order number taken from the PreferenceManager counter
 * when it was picked. Tapping a photo flips that state, updates the check border at once, and
 * moves the shared static count up or down by one.
 */
package images.tovideo.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class FbAlbumGridAdapter extends BaseAdapter
{
	
	Context mContext;
	private LayoutInflater infalter;
	int recordPos = 0;
	public static int count = 0;
	ImageLoader imageLoader;
	

	/**
	 * Only sets the inflater: getView needs imageLoader, which only the three-argument constructor
	 * sets, and recordPos stays 0.
	 */
	public FbAlbumGridAdapter(Context mContext){
		this.infalter = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FbAlbumGridAdapter(Context mContext,int recordPos,ImageLoader imageLoader){
		this.mContext = mContext;
		this.infalter = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.recordPos = recordPos;
		this.imageLoader = imageLoader;
	}
	@Override
	public int getCount() {
		// Counts and items are read live from the shared album list, so the grid shows changes
		// there on its next refresh.
		return Utils.albumimage.get(recordPos).imageData.size();
	}

	@Override
	public Object getItem(int position) {
		return Utils.albumimage.get(recordPos).imageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){

			convertView = infalter.inflate(R.layout.row_gvalbum_list, null);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView)convertView.findViewById(R.id.ivThumbImg);
			holder.ivImgSelection = (ImageView)convertView.findViewById(R.id.ivImgSelection);
		
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// While the photo loads, or when its URL is empty, the plain border drawable is shown;
		// images are decoded at a power-of-two sample size after a 100 ms delay and cached in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.border_green)
			.showImageForEmptyUri(R.drawable.border_green)
			.cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.delayBeforeLoading(100)
			.displayer(new SimpleBitmapDisplayer())
			.build();

		imageLoader.displayImage(Utils.albumimage.get(recordPos).imageData.get(position).ImgUrl,holder.ivThumb,options);
		
		// The border is set on every bind because a recycled cell may still show the previous
		// photo's state.
		if (Utils.albumimage.get(recordPos).imageData.get(position).imgPos>=0)
			holder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
		else 
			holder.ivImgSelection.setImageResource(R.drawable.border_green);
		
		// A final copy lets the anonymous listener reach the holder.
		final ViewHolder holderCopy = holder;
		holder.ivThumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {  
				int imgPos = Utils.albumimage.get(recordPos).imageData.get(position).imgPos;
				if (imgPos>=0)
				{
					
					holderCopy.ivImgSelection.setImageResource(R.drawable.border_green);
					// Setting -1 marks the photo as not picked; its old order number is not given
					// back to the counter.
					Utils.albumimage.get(recordPos).imageData.get(position).imgPos = -1;
					count--;
				}
				else 
				{
					holderCopy.ivImgSelection.setImageResource(R.drawable.border_green_checked);
					
					// Example: with the counter at 3, this photo gets imgPos 3 and the counter
					// becomes 4.
					int counter = PreferenceManager.getCounter();
					
					Utils.albumimage.get(recordPos).imageData.get(position).imgPos = counter;
					PreferenceManager.setCounter(counter+1);
					count++;
				}
			}
		});  
		
		return convertView;
	}

	private class ViewHolder{
		public ImageView ivThumb;
		private ImageView ivImgSelection;
	}
	
}
