/*
 * Lists the Facebook albums in Utils.albumimage, one row per album, with striped row backgrounds,
 * the album title, a badge with the album's count and a round thumbnail of its first photo.
 * Thumbnails come from Universal Image Loader, and when a load completes the bitmap is redrawn as
 * a 200x200 circle before it is shown. Tapping a row hands its position to
 * FbAlbumListActivity.callIntent, so the context given here must be that activity.
 */
package images.tovideo.facebook;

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

import images.tovideo.utils.Utils;

public class FbGallaryAlbumAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater infalter;
	ImageLoader imageLoader;
	
	public FbGallaryAlbumAdapter(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return Utils.albumimage.size();
	}

	@Override
	public Object getItem(int position) {
		return Utils.albumimage.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = infalter.inflate(R.layout.row_gallary_list, null);
			holder = new ViewHolder();
			holder.llRowList = (LinearLayout) convertView.findViewById(R.id.llRowList);
			holder.tvAlbumTitle = (TextView) convertView.findViewById(R.id.tvAlbumTitle);
			holder.flCount = (RelativeLayout) convertView.findViewById(R.id.flCount);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions get list_bg_1 and odd ones list_bg_2, so rows 0, 2 and 4 share one
		// background and the rows alternate.
		if (position%2==0){
			holder.llRowList.setBackgroundResource(R.drawable.list_bg_1);
		}else{
			holder.llRowList.setBackgroundResource(R.drawable.list_bg_2);
		}
		holder.tvAlbumTitle.setText(Utils.albumimage.get(position).albumName);
		// A zero count clears both the text and the circle background, so a recycled row never
		// keeps the badge of the album it showed before.
		if (Utils.albumimage.get(position).count==0){
			holder.tvCount.setText("");
			holder.flCount.setBackgroundDrawable(null);
		}else{
			holder.tvCount.setText(""+Utils.albumimage.get(position).count);
			holder.flCount.setBackgroundResource(R.drawable.select_circle); 
		}

		// Only the first photo's URL is used as the album's cover.
		if(Utils.albumimage.get(position).imageData.size()>0){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_border_circle)
			.showImageForEmptyUri(R.drawable.image_border_circle)
			.cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.delayBeforeLoading(100)
			.displayer(new SimpleBitmapDisplayer())
			.build();

			final ViewHolder holderCopy = holder;
			imageLoader.displayImage(Utils.albumimage.get(position).imageData.get(0).ImgUrl,holder.ivThumb,options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				} 
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {	
				}
				
				// The loader's own bitmap is replaced with the circular copy; if that copy could
				// not be made, null is set and the view shows no image.
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) 
				{
					Bitmap tempBitmap = null;
					tempBitmap = getRoundedRectBitmap(bitmap);
					holderCopy.ivThumb.setImageBitmap(tempBitmap);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}else{
			// For an empty album any load still running for this recycled view is cancelled, so it
			// cannot later overwrite the placeholder.
			imageLoader.cancelDisplayTask(holder.ivThumb);
			holder.ivThumb.setImageResource(R.drawable.image_border_circle);
		}
		
		holder.llRowList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FbAlbumListActivity) mContext).callIntent(position);
			}
		});

		return convertView;
	}

	// Crops the bitmap to a 200x200 circle
	public Bitmap getRoundedRectBitmap(Bitmap bitmap) {

		// Stays null when a NullPointerException or OutOfMemoryError is thrown below, since both
		// are caught and ignored.
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			// The source is stretched to 200x200 without keeping its aspect ratio and without
			// filtering, so a 400x300 photo is squeezed into the square.
			Bitmap bm = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
			final int color = 0xFF424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, 200, 200);
			paint.setAntiAlias(true);
			// The canvas is cleared to transparent so the corners outside the circle stay
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The circle at (100,100) with radius 100 touches all four edges of the square and
			// acts as the mask.
			canvas.drawCircle(100, 100, 100, paint);
			// SRC_IN keeps the photo's pixels only where the circle was drawn, using the circle's
			// alpha, so everything outside it stays transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, rect, rect, paint);

		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		return result;
	}
	
	/**
	 * Caches a row's views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder{
		public ImageView ivThumb;
		public TextView tvAlbumTitle,tvCount;
		public LinearLayout llRowList;
		public RelativeLayout flCount;
	}

}
