/*
 * Shows one Dropbox folder listing as grid cells built from FilesDetail entries, each with a
 * thumbnail, a path and a folder flag. A tap on a folder cell moves DropBoxMainActivity into that
 * folder and reloads it. A tap on a file cell toggles its path in Utils.arrlink, records a
 * SelectListObject with a running counter, and updates the picture count in the activity's header.
 * Selection marks are redrawn from Utils.arrlink on every bind, so they survive recycling and
 * reloads. Cells scale in with an animation until the last position has been bound.
 */
package images.tovideo.dropbox;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.util.ArrayList;

public class DropboxPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private static final int VIEW_TYPE_DEFAULT = 1;
	private static final int VIEW_TYPE_LOADER = 2;

	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

	ArrayList<FilesDetail> data;
	public static int count = 0;

	private Context aContext;
	ImageLoader imageLoader;

	public DropboxPhotoGridAdapter(Context context, ArrayList<FilesDetail> obj) {
		this.aContext = context;
		data = new ArrayList<FilesDetail>();
		// Copies the entries so later clears of the activity's list do not change this grid.
		data.addAll(obj);
		itemCount = getItemCount();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		final CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;

		if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
			bindDefaultFeedItem(position, holder);
		} else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
			bindLoadingFeedItem(holder);
		}

	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

		// ivSelection carries its holder as a tag so onClick can find the position that was
		// tapped.
		holder.ivPhoto.setImageBitmap(data.get(position).thumbnails);
		holder.ivSelection.setTag(holder);
		animatePhoto(holder);
		if (lastAnimatedItem < position) {
			// Tracks the highest position bound so far, which animatePhoto compares with
			// itemCount.
			lastAnimatedItem = position;
		}
		String imgPath = data.get(position).path;
		// Dropbox paths identify picks, so the mark is correct even for a recycled view.
		if (Utils.arrlink.contains(imgPath)) {
			holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
			holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
		} else {
			holder.ivSelectionIcon.setImageBitmap(null);
			holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
		}
		if (data.get(position).isDir) {
			holder.tvFolderName.setVisibility(View.VISIBLE);
			holder.tvFolderName.setText("" + data.get(position).name);
		} else {
			holder.tvFolderName.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		CellFeedViewHolder cellFeedViewHolder = null;
		if (viewType == VIEW_TYPE_DEFAULT) {
			View view1 = LayoutInflater.from(aContext).inflate(R.layout.row_photo_dropboxlist, viewGroup, false);
			cellFeedViewHolder = new CellFeedViewHolder(view1);
			cellFeedViewHolder.flGridCell = (FrameLayout) view1.findViewById(R.id.flGridCell);
			cellFeedViewHolder.ivPhoto = (ImageView) view1.findViewById(R.id.ivPhoto);
			// Three columns, so a cell is a third of the screen width tall, roughly square.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
			cellFeedViewHolder.ivPhoto.setLayoutParams(params);
			cellFeedViewHolder.ivSelection = (ImageView) view1.findViewById(R.id.ivSelection);
			cellFeedViewHolder.ivSelection.setOnClickListener(this);
			cellFeedViewHolder.ivSelection.setLayoutParams(params);
			cellFeedViewHolder.ivSelectionIcon = (ImageView) view1.findViewById(R.id.ivSelectionIcon);
			cellFeedViewHolder.tvFolderName = (CustomTextView) view1.findViewById(R.id.tvFolderName);
		}

		return cellFeedViewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		return (position > 0) ? VIEW_TYPE_DEFAULT : VIEW_TYPE_DEFAULT;

	}

	private void bindLoadingFeedItem(final CellFeedViewHolder holder) {

	}

	// The ViewHolder for a photo or folder cell.
	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		public CellFeedViewHolder(View itemView) {
			super(itemView);
		}

		CustomTextView tvFolderName;
		ImageView ivPhoto, ivSelection, ivSelectionIcon;
		FrameLayout flGridCell;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivSelection) {
			// Reads the holder's current position, so the click maps to the right entry after
			// recycling.
			CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
			int position = holder.getPosition();
			String imgPath = data.get(position).path;
			if (data.get(position).isDir) {
				// The context must be a DropBoxMainActivity, because the cast to it below reloads
				// the listing for the new folder.
				DropBoxMainActivity.FILE_DIR = imgPath + "/";
				((DropBoxMainActivity) aContext).functionToRun();
			} else {
				if (Utils.arrlink.contains(imgPath)) {
					holder.ivSelectionIcon.setImageBitmap(null);
					holder.ivSelection.setBackgroundColor(Color.TRANSPARENT);
					// Only arrlink and the count change here; the matching SelectListObject stays
					// in arraySelList until removeUnNecessaryData prunes it.
					Utils.arrlink.remove(imgPath);
					Utils.noOfPics--;
					DropBoxMainActivity.setHeaderText();
				} else {
					holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
					holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
					// The persistent counter gives each new pick a rising pos, which is stored and
					// then bumped.
					int counter = PreferenceManager.getCounter();
					Utils.arrlink.add(imgPath);
					SelectListObject sel=new SelectListObject();
					sel.imgUri=imgPath;
					sel.pos=counter;
					Utils.arraySelList.add(sel);
					PreferenceManager.setCounter(counter + 1);
					Utils.noOfPics++;
					DropBoxMainActivity.setHeaderText();
				}
			}
		}
	}

	// If it's expected that ONLY newer items will be added
	private int lastAnimatedItem = 0;
	private boolean lockedAnimations = false;
	int itemCount = 0;

	private void animatePhoto(CellFeedViewHolder viewHolder) {
		if (!lockedAnimations) {
			// Locks once the highest bound position is the last item; the bind that sets the lock
			// still animates. Example with 6 items: after position 5 is bound, the next bind locks
			// and later binds no longer animate.
			if (lastAnimatedItem == itemCount - 1) {
				setLockedAnimations(true);
			}

			viewHolder.flGridCell.setScaleY(0);
			viewHolder.flGridCell.setScaleX(0);

			// Each cell grows from zero to full size over 200 ms after a 500 ms delay.
			viewHolder.flGridCell.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(INTERPOLATOR).setStartDelay((500)).start();
		}
	}

	public void setLockedAnimations(boolean lockedAnimations) {
		this.lockedAnimations = lockedAnimations;
	}
}
