/*
 * Builds the pages of a ViewPager that previews the selected photos, one page per entry in
 * Utils.selectImageList. Each page loads the JPEG stored under the page's position in a temporary
 * folder, through the given ImageLoader. It lays the current theme frame over the photo and
 * applies the chosen filter to both when Utils.filterIndex is not -1. The constructor fixes the
 * page size from the image-mode preference. That size drives both the page layout and the
 * downsampling of every bitmap decoded straight from a file. A failed or cancelled load falls back
 * to such a direct decode.
 */
package com.video.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

class CustomViewPagerAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	ImageLoader imageLoader;
	/**
	 * Page size in pixels chosen by the image mode; if the mode is none of square, portrait or
	 * landscape, both stay 0.
	 */
	int layoutwidth, layoutheight;
	/**
	 * Folder holding one temporary JPEG per page, named after the page's position.
	 */
	String path;

	public CustomViewPagerAdapter(Context context, ImageLoader imageloader) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageloader;
		// Each page's URI depends only on its position, so both caches are cleared to keep an
		// earlier image stored for the same position from being shown.
		if (imageLoader!=null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
		
		if (PreferenceManager.getImageMode().equals("square")) {
			layoutwidth = PreferenceManager.getSquareWidth();
			layoutheight = PreferenceManager.getSquareWidth();
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			layoutwidth = PreferenceManager.getPortraitWidth();
			layoutheight = PreferenceManager.getPortraitHeight();
		} else if (PreferenceManager.getImageMode().equals("landscape")) {
			// Landscape reuses the portrait dimensions with width and height swapped.
			layoutwidth = PreferenceManager.getPortraitHeight();
			layoutheight = PreferenceManager.getPortraitWidth();
		}

		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + context.getResources().getString(R.string.app_folder_name)
				+ "/QyzxcTmp";
	}


	@Override
	public int getCount() {
		// The page count follows the shared selection list, so there must be one temporary file
		// per selected image for every page to find its file.
		return Utils.selectImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The row layout's root must be a LinearLayout, because the object returned by
		// instantiateItem is cast to one here and in destroyItem.
		return view == ((LinearLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = mLayoutInflater.inflate(R.layout.row_fancycard_list,
				container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.ivPhoto);
		FrameLayout flview = (FrameLayout) itemView
				.findViewById(R.id.flGridCell);
		ImageView imageButton = (ImageView) itemView
				.findViewById(R.id.ivbtn_edit_photo);
		final ImageView imageViewFrame = (ImageView) itemView
				.findViewById(R.id.ivframe);

		/** For Set Thumnail For Frame **/
		final Bitmap bmThumbnail;
		
		if (Utils.themeName != null) {
			/** Loading With Low Quality For Fast **/
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the bounds so the sample size can be computed; the second pass
			// decodes the reduced bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(
					Utils.themeName.replace("file://", ""), options);
			options.inSampleSize = calculateInSampleSize(options, layoutwidth,
					layoutheight);
			options.inJustDecodeBounds = false;
			bmThumbnail = BitmapFactory.decodeFile(
					Utils.themeName.replace("file://", ""), options);
			
			// A filterIndex of -1 means no filter; otherwise the frame gets the same effect as the
			// photo.
			if (Utils.filterIndex != -1 ) {
				PhotoThumb myPhotoThumb = new PhotoThumb(mContext, bmThumbnail);	
				imageViewFrame.setImageBitmap(myPhotoThumb.ApplyEfffectToImg(Utils.filterIndex, false));
			} else {
				imageViewFrame.setImageBitmap(bmThumbnail);
			}
		}

		// The host context must be a VideoMakerActivity, since the click handler casts to it and
		// passes this page's position.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((VideoMakerActivity) mContext).callEditImage(position);

			}
		});

		// Position 3, for example, loads the file "3.jpg" from the temporary folder.
		final String url = "file://" + path + "/" + position + ".jpg";
		SetImage(url, imageView, position);
		
		flview.setLayoutParams(new LinearLayout.LayoutParams(
				layoutwidth, layoutheight));

		container.addView(itemView);
		return itemView;
	}

	void SetImage(final String url, final ImageView ivMatrix,
			final int position) {
		imageLoader.displayImage(url, ivMatrix, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				// A null bitmap makes the callback decode the file itself.
				ImageLoaderCallBack(null, url, ivMatrix, position);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageLoaderCallBack(loadedImage, url, ivMatrix, position);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

				ImageLoaderCallBack(null, url, ivMatrix, position);
			}
		});
	}

	void ImageLoaderCallBack(Bitmap bitmap, final String url,
			final ImageView ivMatrix, final int position) {
		// On failure or cancellation, the image is decoded directly from the file, downsampled to
		// the page size.
		if (bitmap == null) {
			/** Loading With Low Quality For Fast **/
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url.replace("file://", ""), options);
			options.inSampleSize = calculateInSampleSize(options, layoutwidth,
					layoutheight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(url.replace("file://", ""),
					options);
		}
		ivMatrix.setImageBitmap(bitmap);
		
		// The filtered copy replaces the unfiltered bitmap set just above.
		if (Utils.filterIndex != -1 ) {
			PhotoThumb myPhotoThumb = new PhotoThumb(mContext, bitmap);	
			ivMatrix.setImageBitmap(myPhotoThumb.ApplyEfffectToImg(Utils.filterIndex, false));
		}

		
	}
	
	/**
	 * Returns the largest power of two that keeps both halved dimensions above the target. For a
	 * 4000x3000 image and a 1000x1000 target, the halves are 2000 and 1500. A factor of 2 still
	 * leaves 1000 and 750, which do not both exceed the target, so the loop stops and 2 is
	 * returned, decoding 2000x1500.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image that already fits within the target is decoded at full size (factor 1).
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
