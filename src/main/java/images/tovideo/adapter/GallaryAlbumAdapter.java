/*
 * Feeds an Android list of photo albums, with one row per album. Each row shows the album's title,
 * its total photo count, and a thumbnail cropped to a circle. When photos from that album have
 * been picked, the row also shows a badge with the picked count. Rows are recycled through a
 * ViewHolder kept as the view tag. Thumbnails load asynchronously through the shared ImageLoader
 * and are re-cropped by getRoundedRectBitmap once loading completes. Picked counts come from the
 * static Utils.imageUri list, matched by bucket id, and a row tap hands its position to the
 * hosting AlbumListActivity.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.imagealbumselection.AlbumListActivity;
import images.tovideo.object.GallaryAlbum;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

public class GallaryAlbumAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater infalter;
	/**
	 * Holds the adapter's own copy of the albums. The constructor copies the caller's list into
	 * it, so later changes to that list do not reach the adapter.
	 */
	ArrayList<GallaryAlbum> data = new ArrayList<GallaryAlbum>();
	private class ViewHolder {
		LinearLayout llRowList;
		TextView tvAlbumTitle;
		RelativeLayout flCount;
		TextView tvCount;
		TextView tvNoPhoto;
		ImageView ivThumb;

	}

	ImageLoader imageLoader;
	String id, bucket;

	public GallaryAlbumAdapter(Context c, ArrayList<GallaryAlbum> albums,
							   ImageLoader imgloader) {
		mContext = c;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgloader;
		data.addAll(albums);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A null convertView means no row can be recycled, so a row is inflated and its child
		// views are looked up once and cached in the holder. Recycled rows get the holder back
		// from the tag instead.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.row_gallary_list, null);
			holder = new ViewHolder();
			holder.llRowList = (LinearLayout) convertView
					.findViewById(R.id.llRowList);
			holder.tvAlbumTitle = (TextView) convertView
					.findViewById(R.id.tvAlbumTitle);
			holder.flCount = (RelativeLayout) convertView
					.findViewById(R.id.flCount);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.tvNoPhoto = (TextView) convertView
					.findViewById(R.id.tvNoPhotos);
			holder.ivThumb = (ImageView) convertView
					.findViewById(R.id.ivThumb);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvAlbumTitle.setTypeface(Utils.getTypeface(mContext));



		// Rows at positions 0, 2 and 4 get list_bg_1, and rows at 1, 3 and 5 get list_bg_2. The
		// background is set on every bind because a recycled row may still carry the other one.
		if (position % 2 == 0)
			holder.llRowList.setBackgroundResource(R.drawable.list_bg_1);
		else
			holder.llRowList.setBackgroundResource(R.drawable.list_bg_2);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_border_circle)
				.showImageForEmptyUri(R.drawable.image_border_circle)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		// The stub drawable shows while the image loads. When the bitmap arrives,
		// onLoadingComplete replaces it with the circular crop. The other callbacks leave the view
		// as the loader set it.
		imageLoader.displayImage(
				data.get(position).imgUri.toString(),
				holder.ivThumb,
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						holder.ivThumb
								.setImageBitmap(getRoundedRectBitmap(loadedImage));
					}
				});

		// Any count of zero or below is shown as "0 Photos".
		int cnt = data.get(position).count;
		if (cnt > 0) {
			holder.tvNoPhoto.setText(cnt + " Photos");
		} else {
			holder.tvNoPhoto.setText("0 Photos");
		}

		// The badge is cleared first because a recycled row may still show the previous album's
		// count. Every selection entry is then scanned. A matching entry with count 3 shows "3" on
		// the select_circle background, and a count of 0 keeps the badge empty. If several entries
		// match, the last one wins.
		int length = Utils.imageUri.size();
		holder.tvCount.setText("");
		holder.flCount
				.setBackgroundDrawable(null);
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				if (Utils.imageUri.get(i).bucketid
						.equals(data.get(position).bucketId)) {
					if (Utils.imageUri.get(i).count == 0) {
						holder.tvCount.setText("");
						holder.flCount.setBackgroundDrawable(null);
					} else {
						holder.tvCount.setText(""
								+ Utils.imageUri.get(i).count);

						holder.flCount
								.setBackgroundResource(R.drawable.select_circle);
					}

				}
			}
		}

		holder.tvAlbumTitle.setText(data.get(position).bucketName);
		// The hosting context must be an AlbumListActivity, or the cast fails on tap. The captured
		// position is the row's index when it was bound.
		holder.llRowList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AlbumListActivity) mContext).functionToRun(position);

			}
		});
		return convertView;
	}

	/**
	 * Returns a 200x200 copy of bmp cut to a circle. First an opaque disc of radius 100, centred
	 * at (100, 100), is drawn. SRC_IN then keeps the scaled image only where that disc has alpha,
	 * so the disc colour never shows and the corners stay transparent. A NullPointerException or
	 * OutOfMemoryError is swallowed. In that case the result is null if the 200x200 bitmap was
	 * never created, or still blank if a later step failed.
	 */
	public Bitmap getRoundedRectBitmap(Bitmap bmp) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			Bitmap bm = Bitmap.createScaledBitmap(bmp, 200, 200, false);
			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);

			canvas.drawCircle(100, 100, 100, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, rect, rect, paint);

		} catch (NullPointerException e) {
		} catch (java.lang.OutOfMemoryError o) {
		}
		return result;
	}
}
