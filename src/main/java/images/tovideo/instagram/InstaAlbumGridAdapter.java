/*
 * Shows the photos in the shared Utils.instaPhoto list as a selectable grid, with a thumbnail
 * loaded through the given ImageLoader and a border whose drawable reflects selection. A photo
 * counts as selected when its imgPos is zero or more and as unselected at -1. Tapping a thumbnail
 * toggles this. A new selection takes the next value of the counter kept by PreferenceManager as
 * its order number and then advances that counter.
 */
package images.tovideo.instagram;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class InstaAlbumGridAdapter extends BaseAdapter{

	private LayoutInflater infalter;
	public static int count = 0;
	int recordPos = 0;
	ImageLoader imageLoader;
	Context mContext;


	public InstaAlbumGridAdapter(Context c, ImageLoader imgloader) {

		mContext = c;
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgloader;
	}

	@Override
	public int getCount() {

		// Counts and items are read live from the static list, so changes made elsewhere appear
		// after the next notifyDataSetChanged.
		return Utils.instaPhoto.size();
	}

	@Override
	public Object getItem(int position) {

		return Utils.instaPhoto.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		final ViewHolder selectionHolder;
		// Recycled cells keep their ViewHolder in the tag, so findViewById runs only when a cell
		// is first inflated.
		if (convertView == null) {

			convertView = infalter.inflate(R.layout.row_gvalbum_list, null);
			selectionHolder = new ViewHolder();
			selectionHolder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumbImg);
			selectionHolder.ivImgSelection = (ImageView) convertView.findViewById(R.id.ivImgSelection);
			convertView.setTag(selectionHolder);

		} else {

			selectionHolder = (ViewHolder) convertView.getTag();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.border_green)
		.showImageForEmptyUri(R.drawable.border_green)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.build();

		imageLoader.displayImage(Utils.instaPhoto.get(position).ImgPicture, selectionHolder.ivThumb, options);

		if (Utils.instaPhoto.get(position).imgPos >= 0) {

			selectionHolder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
		} else {

			selectionHolder.ivImgSelection.setImageResource(R.drawable.border_green);
		}
				
		// Toggle selection; a newly selected photo takes the next counter value as its order
		selectionHolder.ivThumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int imgPos = Utils.instaPhoto.get(position).imgPos;
				if (imgPos >= 0) {

					selectionHolder.ivImgSelection.setImageResource(R.drawable.border_green);
					Utils.instaPhoto.get(position).imgPos = -1;

				} else {

					selectionHolder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
					int counter = PreferenceManager.getCounter();
					Utils.instaPhoto.get(position).imgPos = counter;
					// Example: with counter 3, the photo gets imgPos 3 and the counter becomes 4.
					// Deselecting never lowers the counter, so order numbers can have gaps.
					PreferenceManager.setCounter(counter + 1);
				}
			}
		});


		return convertView;
	}


	private class ViewHolder {

		ImageView ivThumb, ivImgSelection;
	}

}
