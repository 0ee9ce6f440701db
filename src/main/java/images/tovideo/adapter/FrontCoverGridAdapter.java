/*
 * Shows front covers as a grid of thumbnails with readable names and hands taps to the hosting
 * FrontCoverListActivity. The covers live in the adapter's own list, which the constructor fills
 * and addAll swaps out. When a cover's isDownload flag is false, tapping its frame opens it for
 * editing with its coverUrl. When the flag is true, a download button appears and passes the theme
 * name and position to the activity. Both handlers cast the constructor's context to that
 * activity, so the adapter must be created with it.
 */
package images.tovideo.adapter;

import android.content.Context;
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

import images.tovideo.imagealbumselection.FrontCoverListActivity;
import images.tovideo.object.FrontCoverObject;

import java.util.ArrayList;

public class FrontCoverGridAdapter extends BaseAdapter
{


	private final Context mContext;
	private LayoutInflater infalter;
	/**
	 * Copied from the caller's list, so edits to that list show up only after addAll.
	 */
	ArrayList<FrontCoverObject> data;
	ImageLoader imageLoader;
	public FrontCoverGridAdapter(Context context, ArrayList<FrontCoverObject> covername, ImageLoader imgloader) 
	{
		mContext = context;
		infalter = (LayoutInflater) context.getSystemService("layout_inflater");
		data = new ArrayList<FrontCoverObject>();
		data.addAll(covername);
		imageLoader = imgloader;
	}

	public int getCount() 
	{
		return data.size();
	}

	public Object getItem(int paramInt) 
	{
		return data.get(paramInt);
	}

	public long getItemId(int paramInt) 
	{
		return paramInt;
	}
	
	/**
	 * Replaces the whole list and calls notifyDataSetChanged so visible rows are rebound.
	 */
	public void addAll(ArrayList<FrontCoverObject> arr) {
		   data.clear();
		   data.addAll(arr);
		   notifyDataSetChanged();
		}
	
	public View getView(final int position, View view, ViewGroup viewgroup) 
	{
		final ViewHolder holder;
		// A null view means there is no row to recycle; otherwise the cached ViewHolder avoids
		// repeated id lookups.
		if (view == null)
		{
			view = infalter.inflate(R.layout.row_frontcover_list, null);
			holder = new ViewHolder();

			holder.frameThemelistPlay = 	(FrameLayout) 	view.findViewById(R.id.frameThemelistPlay);
			holder.ivThemeThumb = 			(ImageView) 	view.findViewById(R.id.ivThemelistImage);
			holder.tvThemeName = 			(TextView) 		view.findViewById(R.id.tvThemelistname);
			holder.llDownload = 			(LinearLayout) 	view.findViewById(R.id.llDownload);
			holder.btnDownload = 			(Button) 		view.findViewById(R.id.btnDownload);

			view.setTag(holder);
		} 
		else 
			holder = (ViewHolder) view.getTag();
		
		// Only the ".png" suffix is stripped here; for example, "thumb_city.png" becomes
		// "thumb_city", the form handed to downloadTheme.
		final String themeName = data.get(position).coverName.replace(".png", "");
		
		// Shows the theme_black_tra_bg stub while loading and border_green for an empty uri;
		// images are cached and downsampled by powers of two.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.theme_black_tra_bg)
		.showImageForEmptyUri(R.drawable.border_green).cacheInMemory().cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer()).build();
		
		imageLoader.displayImage(data.get(position).coverUrl, holder.ivThemeThumb, options);
		
		// Rows are recycled, so the download controls are shown or hidden on each bind to suit the
		// current cover.
		if(!data.get(position).isDownload)
		{
			holder.btnDownload.setVisibility(View.GONE);
			holder.llDownload.setVisibility(View.GONE);
		}
		else
		{
			holder.btnDownload.setVisibility(View.VISIBLE);
			holder.llDownload.setVisibility(View.VISIBLE);
		}
		
		holder.frameThemelistPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Frame taps do nothing for flagged covers, which are reached through the download
				// button instead.
				if(!data.get(position).isDownload)
					((FrontCoverListActivity) FrontCoverGridAdapter.this.mContext).callEditIntent(data.get(position).coverUrl + "");
			}
		});
		
		// The label drops "thumb_" and capitalizes the first letter, so "thumb_city" shows as
		// "City"; charAt(0) throws if nothing is left.
		holder.tvThemeName.setText(Character.toUpperCase(themeName.replace("thumb_", "").charAt(0)) + themeName.replace("thumb_", "").substring(1));
		
		if(!data.get(position).isDownload)
		{
			holder.btnDownload.setVisibility(View.GONE);
			holder.llDownload.setVisibility(View.GONE);
		}
		else
		{
			holder.btnDownload.setVisibility(View.VISIBLE);
			holder.llDownload.setVisibility(View.VISIBLE);
		}
		
		// Set again on each bind so the captured themeName and position belong to the item now
		// shown in the row.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FrontCoverListActivity) FrontCoverGridAdapter.this.mContext).downloadTheme(themeName, position);
			}
		});
		
		return view;
	}

	private class ViewHolder {
		FrameLayout frameThemelistPlay;
		LinearLayout llDownload;
		ImageView ivThemeThumb;
		TextView tvThemeName;
		Button btnDownload;
	}	
}
