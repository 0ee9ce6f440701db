/*
 * Backs a list of music file names, with one row per name. Each row shows the name without its
 * trailing .mp3 and a download button. The button is hidden for names already held in
 * MediaSelectLibrary's static arrNameList. A tap on it passes the full file name to the hosting
 * MediaSelectLibrary.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.video.maker.R;

import images.tovideo.imagealbumselection.MediaSelectLibrary;

import java.util.ArrayList;

public class MusicGridAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater infalter;
	ArrayList<String> data;
	private class ViewHolder {

		TextView tvMusicName;
		Button btnDownload;
	}

	public MusicGridAdapter(Context c, ArrayList<String> arrStr) {
		mContext = c;
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new ArrayList<String>();
		data.addAll(arrStr);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	/**
	 * Clears the list before adding, so the contents are replaced rather than appended.
	 * notifyDataSetChanged then makes the attached view rebind every row.
	 */
	public void addAll(ArrayList<String> arr){
		data.clear();
		data.addAll(arr);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.media_selectown_row, null);
			holder = new ViewHolder();
			holder.tvMusicName = (TextView) convertView
					.findViewById(R.id.row_title);
			holder.btnDownload= (Button) convertView
					.findViewById(R.id.btnDownload);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		String musicname="" + data.get(position).toString();
		// The pattern is a regular expression. Only a trailing ".mp3" extension is removed,
		// so "Amp3 beat.mp3" shows as "Amp3 beat".
		holder.tvMusicName.setText(""
				+ musicname.replaceAll(
						"\\.mp3$",
						""));
		
		// The check uses the full name including ".mp3", so a match needs "beat.mp3" in
		// arrNameList, not "beat". Visibility is set in both branches because rows are recycled.
		if(MediaSelectLibrary.arrNameList.contains(musicname)){
			holder.btnDownload.setVisibility(View.GONE);	
		} else {
			holder.btnDownload.setVisibility(View.VISIBLE);
		}
		
		// The hosting context must be a MediaSelectLibrary, or the cast fails on tap.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			((MediaSelectLibrary)mContext).downloadMusic(musicname);				
			}
		});

		return convertView;
	}
}
