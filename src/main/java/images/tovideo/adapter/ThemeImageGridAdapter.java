/*
 * Shows the numbered thumbnails of the theme whose name PreferenceManager holds. Their size comes
 * from the dimension set chosen by ThemeImageActivity.sufixstr. The adapter keeps no list of its
 * own: the count, the items, the suffix and the isRepeat flag all come from static fields of
 * ThemeImageActivity. getView rebuilds each item's themeUrl and writes it back into that shared
 * list before loading it. The URL points to a local file when isDownload is false and to a remote
 * file otherwise. The download button passes a 1-based index to the hosting ThemeImageActivity.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.imagealbumselection.ThemeImageActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

public class ThemeImageGridAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater infalter;

	private class ViewHolder {
		FrameLayout frameThemeSelect;
		LinearLayout llDownload;
		LinearLayout llMainLayout;
		ImageView ivThemeThumb;
		TextView tvThemeName;
		Button btnDownload;
	}

	ImageLoader imageLoader;

	public ThemeImageGridAdapter(Context c, ImageLoader imgloader) {
		mContext = c;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imgloader;
	}

	@Override
	public int getCount() {
		return ThemeImageActivity.themeImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return ThemeImageActivity.themeImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		int width, height;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.row_themeimage_list, null);
			holder = new ViewHolder();
			holder.frameThemeSelect = (FrameLayout) convertView
					.findViewById(R.id.frameThemeSelect);
			holder.llDownload = (LinearLayout) convertView
					.findViewById(R.id.llDownload);

			holder.llMainLayout = (LinearLayout) convertView
					.findViewById(R.id.llMainLayout);

			holder.ivThemeThumb = (ImageView) convertView
					.findViewById(R.id.ivThemelistImage);
			holder.tvThemeName = (TextView) convertView
					.findViewById(R.id.tvThemelistname);

			holder.btnDownload = (Button) convertView
					.findViewById(R.id.btnDownload);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Suffix "p_" selects the _p dimensions, "n_" selects the _n ones, and any other value
		// falls back to the _l ones. getDimension returns pixels as a float, which is truncated
		// here. The main layout and the selection frame then get the same centred size.
		if (ThemeImageActivity.sufixstr.equals("p_")) {
			width = (int) mContext.getResources().getDimension(
					R.dimen.themelist_row_imgwidth_p);
			height = (int) mContext.getResources().getDimension(
					R.dimen.themelist_row_imgheight_p);
		} else if (ThemeImageActivity.sufixstr.equals("n_")) {
			width = (int) mContext.getResources().getDimension(
					R.dimen.themelist_row_imgwidth_n);
			height = (int) mContext.getResources().getDimension(
					R.dimen.themelist_row_imgheight_n);
		} else {
			width = (int) mContext.getResources().getDimension(
					R.dimen.themelist_row_imgwidth_l);
			height = (int) mContext.getResources().getDimension(
					R.dimen.themelist_row_imgheight_l);
		}

		holder.llMainLayout.setLayoutParams(new FrameLayout.LayoutParams(width,
				height, Gravity.CENTER));
		holder.frameThemeSelect.setLayoutParams(new FrameLayout.LayoutParams(
				width, height, Gravity.CENTER));
		// The name must be non-empty. It is lowercased into the thumbnail path, and its first
		// character is capitalised for the title.
		String name = PreferenceManager.getThemeName();
		if (!ThemeImageActivity.themeImageList.get(position).isDownload) {
			holder.btnDownload.setVisibility(View.GONE);
			holder.llDownload.setVisibility(View.GONE);

			ThemeImageActivity.themeImageList.get(position).themeUrl = "file://"
					+ Utils.mGalleryFolder + "/Themes/" + name.toLowerCase()
					+ "/" + ThemeImageActivity.sufixstr + "thumb_"
					+ name.toLowerCase() + "_" + (position + 1) + ".png";

		} else {
			// Items not yet downloaded point at a remote file with the same naming pattern, but
			// without the per-theme folder.
			holder.btnDownload.setVisibility(View.VISIBLE);
			holder.llDownload.setVisibility(View.VISIBLE);
			// downloading url
			ThemeImageActivity.themeImageList.get(position).themeUrl = "http://media.example/vm/themes/"
					+ ThemeImageActivity.sufixstr
					+ "thumb_"
					+ name.toLowerCase() + "_" + (position + 1) + ".png";
		}
		Log.i("Url of Thumb",
				"" + ThemeImageActivity.themeImageList.get(position).themeUrl);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.theme_black_tra_bg)
				.showImageForEmptyUri(R.drawable.border_green).cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(
				ThemeImageActivity.themeImageList.get(position).themeUrl,
				holder.ivThemeThumb, options);
		
		// When isRepeat is set, only items with isSelect true get the highlight and all others are
		// cleared, because recycled rows keep old backgrounds. When isRepeat is not set, every
		// frame gets the selector drawable.
		if (ThemeImageActivity.isRepeat) {
			if (ThemeImageActivity.themeImageList.get(position).isSelect) {

				holder.frameThemeSelect
						.setBackgroundResource(R.drawable.theme_selection_bg);
			} else
				holder.frameThemeSelect.setBackground(null);
		} else

		{

			holder.frameThemeSelect
					.setBackgroundResource(R.drawable.themelist_back_selector);
		}

		// The 1-based index matches the number in the thumbnail file names. The context must be a
		// ThemeImageActivity, or the cast fails on tap.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ThemeImageActivity) mContext).downloadTheme(position + 1);

			}
		});

		// For name "love" at position 2, the title reads "Love Theme3", with no space before the
		// number.
		holder.tvThemeName.setText(Character.toUpperCase(name.charAt(0))
				+ name.substring(1) + " Theme" + (position + 1));

		return convertView;
	}

}
