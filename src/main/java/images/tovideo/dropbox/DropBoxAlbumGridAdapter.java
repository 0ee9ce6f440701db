/*
 * Shows a Dropbox listing as a grid, built from a copy of the given FilesDetail list so later
 * changes to the caller's list do not reach the grid. Each cell shows the item's thumbnail, a
 * border that is checked when its path is in Utils.arrlink, and a name only for folders. Tapping a
 * folder stores its path in DropBoxMainActivity.FILE_DIR and asks that activity to reload. Tapping
 * a file toggles it in the shared Utils.arrlink and Utils.arraySelList lists, and each new pick is
 * numbered from the PreferenceManager counter.
 */
package images.tovideo.dropbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.maker.R;

import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

public class DropBoxAlbumGridAdapter extends BaseAdapter {

	Context mContext;
	private LayoutInflater infalter;
	ArrayList<FilesDetail> data;
	public static int count = 0;

	public DropBoxAlbumGridAdapter(Context context,
			ArrayList<FilesDetail> data) {
		super();
		this.mContext = context;
		this.infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = new ArrayList<FilesDetail>();
		this.data.addAll(data);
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
		// Recycled cells keep their looked-up views in a ViewHolder stored as the view tag, so
		// findViewById runs only when a cell is first inflated.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.row_gvdrop_list, null);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView
					.findViewById(R.id.ivThumbImg);
			holder.ivImgSelection = (ImageView) convertView
					.findViewById(R.id.ivImgSelection);
			holder.tvImageName = (TextView) convertView
					.findViewById(R.id.tvImgName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.ivThumb.setImageBitmap(data.get(position).thumbnails);

		final String imgPath = data.get(position).path;
		if (Utils.arrlink.contains(imgPath))
			holder.ivImgSelection
					.setImageResource(R.drawable.border_green_checked);
		else
			holder.ivImgSelection.setImageResource(R.drawable.border_green);

		if (data.get(position).isDir) 
		{
			holder.tvImageName.setText("" + data.get(position).name);
		} 
		else
			holder.tvImageName.setText("");
		// A new listener is set on each bind, so a recycled cell always acts on its current
		// position and path.
		holder.ivThumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be a DropBoxMainActivity, or the cast in the folder branch
				// fails.
				if (data.get(position).isDir) {
					// Open the folder: remember its path and reload the listing
					DropBoxMainActivity.FILE_DIR = imgPath + "/";
					((DropBoxMainActivity) mContext).functionToRun();

				} else if (Utils.arrlink.contains(imgPath)) 
				{
					holder.ivImgSelection
							.setImageResource(R.drawable.border_green);
					Utils.arrlink.remove(imgPath);
					// Walks from the end so that removing an entry does not shift the indices
					// still to be checked, and every entry with this path is dropped, not just the
					// first.
					for (int i = Utils.arraySelList.size() - 1; i >= 0; i--)
						if (imgPath.equals(Utils.arraySelList.get(i).imgUri))
							Utils.arraySelList.remove(i);

				} else

				{
					holder.ivImgSelection
							.setImageResource(R.drawable.border_green_checked);

					// The counter gives each pick a rising order number: if it reads 5, this file
					// gets pos 5 and the next pick gets 6.
					int counter = PreferenceManager.getCounter();
					Utils.arrlink.add(imgPath);

					SelectListObject sel = new SelectListObject();
					sel.imgUri = imgPath;
					sel.pos = counter;

					Utils.arraySelList.add(sel);

					PreferenceManager.setCounter(counter+1);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public ImageView ivThumb;
		private ImageView ivImgSelection;
		public TextView tvImageName;
	}

}
