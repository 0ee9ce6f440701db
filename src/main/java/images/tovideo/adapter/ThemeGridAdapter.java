/*
 * Lists themes, with each row showing a thumbnail loaded from the item's themeUrl and a
 * capitalised name. A download control appears only when the item's isDownload is true. Tapping
 * the thumbnail of a theme with isDownload false stores its lowercase name through
 * PreferenceManager and opens ThemeImageActivity; ThemeImageGridAdapter later reads that name
 * back. The download button defers to the hosting ThemeSelectActivity with the name and position.
 * addAll swaps in a new list and redraws.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import images.tovideo.imagealbumselection.ThemeSelectActivity;
import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.PreferenceManager;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater infalter;
	/**
	 * A private copy of the list passed in. It changes only through addAll.
	 */
	ArrayList<ThemeListObject> data;
	private class ViewHolder {

		ImageView ivThemeThumb;
		TextView tvThemeName;
		FrameLayout frameThemelistPlay;
		LinearLayout llDownload;
		Button btnDownload;
	}

	ImageLoader imageLoader;

	public ThemeGridAdapter(Context c, ArrayList<ThemeListObject> themename,
			ImageLoader imgloader) {
		mContext = c;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new ArrayList<ThemeListObject>();
		data.addAll(themename);
		this.imageLoader = imgloader;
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
	public void addAll(ArrayList<ThemeListObject> arr){
		data.clear();
		data.addAll(arr);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.row_theme_list, null);
			holder = new ViewHolder();
			holder.frameThemelistPlay = (FrameLayout) convertView
					.findViewById(R.id.frameThemelistPlay);
			holder.ivThemeThumb = (ImageView) convertView
					.findViewById(R.id.ivThemelistImage);
			holder.tvThemeName = (TextView) convertView
					.findViewById(R.id.tvThemelistname);
			holder.llDownload = (LinearLayout) convertView
					.findViewById(R.id.llDownload);
			holder.btnDownload = (Button) convertView
					.findViewById(R.id.btnDownload);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The name is read once at bind time, and both click listeners capture it.
		final String themeName = data.get(position).themeName;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.theme_black_tra_bg)
				.showImageForEmptyUri(R.drawable.border_green).cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(data.get(position).themeUrl,
				holder.ivThemeThumb, options);
		holder.frameThemelistPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read again when the frame is tapped, so it reflects the item's state
				// at that moment. Tapping a theme still marked for download does nothing.
				if (!data.get(position).isDownload) {
					PreferenceManager.setThemeName(themeName.toLowerCase());
					Intent intentSolo = new Intent(mContext,
							ThemeImageActivity.class);
					mContext.startActivity(intentSolo);
				}
			}
		});

		// Only the first character is upper-cased, so "classic" shows as "Classic". An empty name
		// throws StringIndexOutOfBoundsException here.
		holder.tvThemeName.setText(
				Character.toUpperCase(themeName.charAt(0))
						+ themeName.substring(1));
		// Both branches set visibility because a recycled row may still be in the other state.
		if (!data.get(position).isDownload) {
			holder.btnDownload.setVisibility(View.GONE);
			holder.llDownload.setVisibility(View.GONE);
		} else {
			holder.btnDownload.setVisibility(View.VISIBLE);
			holder.llDownload.setVisibility(View.VISIBLE);
		}

		// The hosting context must be a ThemeSelectActivity, or the cast fails on tap.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ThemeSelectActivity) mContext).downloadTheme(themeName,
						position);

			}
		});
		return convertView;
	}

}
