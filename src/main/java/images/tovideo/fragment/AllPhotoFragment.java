/*
 * Shows the photos of one album bucket in a three-column grid. The bucket id is kept in the
 * fragment arguments, so onCreateView can read it back even after the system recreates the
 * fragment through the no-argument constructor. setupRecyclerFeed then builds the grid and
 * attaches a DisplayAllListAdapter for that bucket.
 */
package images.tovideo.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.adapter.DisplayAllListAdapter;
import images.tovideo.object.AlbumImage;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

public class AllPhotoFragment extends Fragment{

	public static ArrayList<AlbumImage> data = new ArrayList<AlbumImage>();
	Context pageContext;
	RecyclerView rvAlubmPhotos;
	DisplayAllListAdapter allPhotoAdapter;
	ImageLoader imageLoder;
	int bucketid;


	public AllPhotoFragment(){
		super();
	}


	/**
	 * Puts the bucket id into the arguments as well as the field, because only the arguments
	 * survive recreation; onCreateView always reads the id from there.
	 */
	public AllPhotoFragment(Context context, ImageLoader ImageLoader, int bucketId){
		this.pageContext = context;
		this.imageLoder = ImageLoader;
		this.bucketid = bucketId;
		Bundle args = new Bundle();
		args.putInt("bucketid", bucketId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment the system recreates has only its arguments: the context and loader come
		// from the activity again.
		if (pageContext == null)
			pageContext = getActivity();
		if (imageLoder == null)
			imageLoder = ImageLoader.getInstance();
		bucketid = getArguments().getInt("bucketid");
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		setupRecyclerFeed(v);
		return v;
	}

	private void setupRecyclerFeed(View view) {
		rvAlubmPhotos = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
		GridLayoutManager manager = new GridLayoutManager(
				pageContext, 3);
		rvAlubmPhotos.setLayoutManager(manager);
		// The adapter is attached only when the bucket has at least one image URI; an empty bucket
		// leaves the grid without an adapter.
		if (pageContext != null && Utils.imageUri.get(bucketid).imgUri.size() > 0) {
			allPhotoAdapter = new DisplayAllListAdapter(pageContext,imageLoder,bucketid);
			rvAlubmPhotos.setAdapter(allPhotoAdapter);
			allPhotoAdapter.notifyDataSetChanged();
		} 
	}

	
	
}
