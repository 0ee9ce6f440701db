/*
 * Shows the images held in DisplayAlbumActivity.data as a selectable grid and keeps each selection
 * in step with the matching entry in one bucket of Utils.imageUri. Each shown item carries index,
 * the position of its source item in that bucket, so a tap writes the same imgPos to both lists.
 * Zero or more marks an image as chosen and gives its order, taken from the PreferenceManager
 * counter, which is then advanced; -1 marks it as unchosen. The static count starts at 0 on
 * construction and moves by one with each tap.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;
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

import images.tovideo.imagealbumselection.DisplayAlbumActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class AlbumSelectGridAdapter extends BaseAdapter
{

	private final Context mContext;
	private LayoutInflater infalter;
	ImageLoader imageLoader;
	/**
	 * Shared by all instances and reset by each constructor; it counts net taps since then, not
	 * images selected earlier.
	 */
	public static int count = 0;
	int bucketPos = 0;
	public AlbumSelectGridAdapter(Context context, int bpos, ImageLoader imgloader) 
	{
		mContext = context;
		infalter = (LayoutInflater) context.getSystemService("layout_inflater");
		AlbumSelectGridAdapter.count = 0;
		// bpos names the Utils.imageUri bucket that the index values in data point into; a
		// mismatch would write selections to the wrong images.
		bucketPos = bpos;
		imageLoader = imgloader;
	}

	public int getCount() 
	{
		int size = 0;
		try
		{
			size = DisplayAlbumActivity.data.size();
		}
		catch (Exception e) {
		}
		return size;
	}

	public Object getItem(int paramInt) 
	{
		return DisplayAlbumActivity.data.get(paramInt);
	}

	public long getItemId(int paramInt) 
	{
		return paramInt;
	}

	public View getView(final int position, View view, ViewGroup viewgroup) 
	{
		final ViewHolder holder;
		// Recycled rows keep their ViewHolder in the view tag, so id lookups happen only when a
		// row is first inflated.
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
		Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(mContext.getContentResolver(), DisplayAlbumActivity.data.get(position).imgId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		Uri urithumb = null;
		// If a mini thumbnail row exists, its DATA path becomes a file uri; otherwise the image's
		// own uri is loaded. The cursor is closed either way.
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
			urithumb = DisplayAlbumActivity.data.get(position).imgUri;
		}

		imageLoader.displayImage(urithumb.toString(), holder.ivThumb, options);

		// Applied on each bind because a recycled row may still show the last item's check mark.
		int checkPosition = DisplayAlbumActivity.data.get(position).imgPos;
		if(checkPosition >= 0)
			holder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
		else
			holder.ivImgSelection.setImageResource(R.drawable.border_green);

		holder.ivThumb.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int checkPosition = DisplayAlbumActivity.data.get(position).imgPos;
				int index = DisplayAlbumActivity.data.get(position).index;
				// Both lists are written so that the bucket entry agrees with the item shown here.
				if (checkPosition >= 0)
				{
					holder.ivImgSelection.setImageResource(R.drawable.border_green);
					DisplayAlbumActivity.data.get(position).imgPos = -1;
					Utils.imageUri.get(bucketPos).imgUri.get(index).imgPos = -1;
					AlbumSelectGridAdapter.count--;
				}
				else
				{
					holder.ivImgSelection.setImageResource(R.drawable.border_green_checked);
					// Example: a counter of 3 gives both copies imgPos 3 and moves the counter to
					// 4; deselecting does not move it back.
					int counterPos = PreferenceManager.getCounter();
					DisplayAlbumActivity.data.get(position).imgPos = counterPos;
					Utils.imageUri.get(bucketPos).imgUri.get(index).imgPos = counterPos;
					PreferenceManager.setCounter(counterPos + 1);
					AlbumSelectGridAdapter.count++;
				}
			}
		});
		return view;
	}
	
	/**
	 * Resolves a content uri to a file path by querying the DATA column; loadInBackground runs on
	 * the calling thread, the first row's value is returned, and a query with no row throws.
	 */
	String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		cursor.close();
		loader.abandon();
		return result;
	}
	
	private class ViewHolder {
		ImageView ivThumb;
		ImageView ivImgSelection;
	}	
}
