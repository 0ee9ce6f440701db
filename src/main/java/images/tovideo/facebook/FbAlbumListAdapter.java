/*
 * Binds each entry of the shared Utils.albumimage list to a row showing its first image as a
 * rounded thumbnail, the album name and a selection count badge. The row count follows the list
 * size directly, so any change to the list needs notifyDataSetChanged. Taps go through the adapter
 * itself: each row's clickable cell carries its position as a string tag, which onClick parses and
 * passes to the hosting FbAlbumListActivity's callIntent. The context given to the constructor
 * must therefore be that activity.
 */
package images.tovideo.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

public class FbAlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private static final int VIEW_TYPE_DEFAULT = 1;
	private static final int VIEW_TYPE_LOADER = 2;

	private Context aContext;

	ImageLoader imageLoader;



	public FbAlbumListAdapter(Context context, ImageLoader  imageloader){
		this.aContext=context; 
		this.imageLoader=imageloader;
	}




	@Override
	public int getItemCount() {
		return Utils.albumimage.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
		// getItemViewType always returns VIEW_TYPE_DEFAULT, so every row takes the first branch.
		if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
			// Normal album list item
			bindDefaultFeedItem(position, holder);
		} else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
			bindLoadingFeedItem(holder);
		}
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

		// Built on each bind; the large corner radius rounds the thumbnail, and a missing or
		// failed image shows the transparent colour resource.
		final DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.trans)
		.showImageOnFail(R.color.trans)
		.displayer(new RoundedBitmapDisplayer(1000))
		.showImageOnLoading(android.R.color.transparent)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// An album with no images falls back to a drawable URI instead of a first-image URL.
		if(Utils.albumimage.get(position).imageData.size()>0){
			imageLoader.displayImage(Utils.albumimage.get(position).imageData.get(0).ImgUrl.toString(),
					holder.ivAlbumPhoto, imgoptions);
		}else{
			imageLoader.displayImage("drawable://2130837557", holder.ivAlbumPhoto, imgoptions);
		}

		holder.tvAlbumName.setText(""+Utils.albumimage.get(position).albumName);

		// Even positions, such as rows 0 and 2, get the first shade and odd positions get the
		// second, so neighbouring rows alternate.
		if(position%2==0){
			holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
		}else{
			holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
		}

		// A count of 0, which getSelection sets after gathering, hides the badge with empty text
		// and a transparent background.
		if(Utils.albumimage.get(position).count == 0){
			holder.tvCount.setText("");
			holder.flCount.setBackgroundColor(Color.TRANSPARENT);
		}else{
			holder.tvCount.setText(""+Utils.albumimage.get(position).count);
			holder.flCount.setBackgroundResource(R.drawable.album_select_countbg);
		}

		// Set on every bind because recycled holders move between positions, and onClick reads
		// this tag.
		holder.llGridCell.setTag(""+position);



	}

	private void bindLoadingFeedItem(CellFeedViewHolder holder) {

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CellFeedViewHolder cellFeedViewHolder=null;
		if(viewType == VIEW_TYPE_DEFAULT){
			View view = LayoutInflater.from(aContext)
					.inflate(R.layout.row_album_list, parent, false);
			cellFeedViewHolder = new CellFeedViewHolder(view);

			cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
			cellFeedViewHolder.llGridCell = (LinearLayout) view.findViewById(R.id.llGridCell);
			// Every row shares the adapter as its listener; onClick tells views apart by id.
			cellFeedViewHolder.llGridCell.setOnClickListener(this);

			cellFeedViewHolder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
			cellFeedViewHolder.tvAlbumName=(CustomTextView)view.findViewById(R.id.tvAlbumName);

			cellFeedViewHolder.flCount = (FrameLayout) view.findViewById(R.id.flCount);
			cellFeedViewHolder.tvCount=(CustomTextView)view.findViewById(R.id.tvCount);

		} 

		return cellFeedViewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_DEFAULT;

	}

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		LinearLayout llGridParentCell,llGridCell;

		ImageView ivAlbumPhoto;

		CustomTextView tvAlbumName,tvCount;

		FrameLayout flCount;


		public CellFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llGridCell:
			// The tag holds the position as a string from the last bind, and parseInt turns it
			// back into the index.
			int position =Integer.parseInt(""+view.getTag());
			((FbAlbumListActivity) aContext).callIntent(position);
			break;
		default:
			break;
		}
	}
}
