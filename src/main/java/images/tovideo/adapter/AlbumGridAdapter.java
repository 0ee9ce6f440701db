/*
 * Shows the images of one bucket in Utils.imageUri as a selectable grid and toggles an image's
 * selection on each tap. An item's imgPos holds its selection: zero or more marks it as chosen and
 * gives its order, and -1 marks it as unchosen. A new selection takes its order from the
 * PreferenceManager counter, which is then advanced. The static count holds how many images in the
 * shown bucket are selected: the constructor seeds it and each tap changes it by one.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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

public class AlbumGridAdapter extends BaseAdapter 
{
	private final Context mContext;
	private LayoutInflater infalter;
	ImageLoader imageLoader;
	/**
	 * Static, so every instance shares it. Each constructor resets it to the number of images
	 * already selected in its bucket.
	 */
	public static int count = 0;
	int bucketPos = 0;
	public AlbumGridAdapter(Context context, int bucketPos, ImageLoader imgloader) 
	{
		mContext = context;
		infalter = (LayoutInflater) context.getSystemService("layout_inflater");
		AlbumGridAdapter.count = 0;
		// Set before the loop below because getCount reads bucketPos; with the default 0 the loop
		// would count the first bucket instead.
		this.bucketPos = bucketPos;
		imageLoader = imgloader;
		// Seeds count from existing selections; for example, imgPos values 2, -1 and 0 give a
		// count of 2.
		for (int i = 0; i < getCount(); i++)
		{
			if (Utils.imageUri.get(bucketPos).imgUri.get(i).imgPos >= 0)
				AlbumGridAdapter.count++;
		}
	}

	public int getCount() 
	{
		int size = 0;
		// Any failure looking up the bucket, such as an index past the end, yields 0, so the grid
		// shows nothing.
		try
		{
			size = Utils.imageUri.get(bucketPos).imgUri.size();
		}
		catch (Exception e) {
		}
		return size;
	}

	public Object getItem(int paramInt) 
	{
		return Utils.imageUri.get(bucketPos).imgUri.get(paramInt);
	}

	public long getItemId(int paramInt) 
	{
		return paramInt;
	}

	public View getView(final int position, View view, ViewGroup viewgroup) 
	{
		final ViewHolder holder;
		// Reuses a recycled row and its tagged ViewHolder when one is passed in, and inflates a
		// new row only when none is.
		if (view == null)
		{
			view = infalter.inflate(R.layout.row_gvalbum_list, null);
			holder = new ViewHolder();

			holder.ivThumb = (ImageView) view.findViewById(R.id.ivThumbImg);
			holder.ivImgSelection = (ImageView) view.findViewById(R.id.ivImgSelection);
			view.setTag(holder);
		} 
		else 
			holder = (ViewHolder) view.getTag();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.border_green)
				.showImageForEmptyUri(R.drawable.border_green).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Prefer the cached mini thumbnail; fall back to the full image uri
		Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(mContext.getContentResolver(), Utils.imageUri.get(bucketPos).imgUri.get(position).imgId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		Uri urithumb = null;
		// The mini thumbnail's path from the DATA column becomes a file uri, and the cursor is
		// closed on both branches.
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			urithumb = Uri.parse("file://" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			cursor.close();
		}
		else
		{
			if (cursor != null)
				cursor.close();
			urithumb = Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri;
		}

		imageLoader.displayImage(urithumb.toString(), holder.ivThumb, options);

		// Set on every bind because a recycled row keeps the previous item's check mark.
		if(Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos >= 0)
			holder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
		else
			holder.ivImgSelection.setImageResource(R.drawable.border_green);

		holder.ivThumb.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Read when the tap happens, not at bind time, so the toggle sees the current
				// state.
				int checkPosition = Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos;
				if (checkPosition >= 0)
				{
					holder.ivImgSelection.setImageResource(R.drawable.border_green);
					Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = -1;
					count--;
				}
				else
				{
					holder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
					// Example: with the counter at 5, the image gets imgPos 5 and the counter
					// becomes 6; deselecting sets -1 but leaves the counter unchanged.
					int counterPos = PreferenceManager.getCounter();
					Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = counterPos;
					PreferenceManager.setCounter(counterPos + 1);
					count++;
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView ivThumb;
		ImageView ivImgSelection;
	}
}
