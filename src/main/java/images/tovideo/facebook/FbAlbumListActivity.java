/*
 * Lists the albums held in the shared Utils.albumimage list and opens a photo screen for the album
 * the user taps. The next button gathers every picked image into Utils.selectImageList and then
 * moves on to SelectImageActivity. The adapter calls back into callIntent with the row position,
 * and any result coming back from that screen just redraws the rows so their counts update.
 * Gathering runs as two chained AsyncTasks: getSelection builds and stores ImageSelect records
 * from four shared source lists, then removenullObject sorts them and starts the next screen. One
 * ProgressDialog stays up across both tasks.
 */
package images.tovideo.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

public class FbAlbumListActivity extends Activity{


	Context mContext;

	RecyclerView rvAlbumLList;

	ImageLoader imageLoader;

	FbAlbumListAdapter fbAlbumAdapter;
	Toolbar mToolbar;

	CustomTextView toolbarTitle;

	ImageButton ivBtnBack,ivBtnNext;

	/**
	 * Request code for callIntent; onActivityResult does not check it and refreshes on any
	 * returning result.
	 */
	public static final int BACK_FROM_GRID_LIST=99;

	/**
	 * Read from the launching intent, defaulting to 0, and forwarded unchanged to both the album
	 * photos screen and SelectImageActivity.
	 */
	int instaidx=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_album_list);
		// Must run before setupRecyclerFeed, because the adapter receives the imageLoader
		// reference when it is constructed.
		initImageLoader();
		instaidx=getIntent().getIntExtra("instaidx", 0);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		FindByID();
		setupRecyclerFeed();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(imageLoader==null){
			initImageLoader();
		}
	}
	private void FindByID() {
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText(""+getResources().getString(R.string.facebookalbum_title));

		ivBtnBack=(ImageButton)findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		
		ivBtnNext=(ImageButton)findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);



	}

	private void setupRecyclerFeed() {
		// RecyclerView
		rvAlbumLList = (RecyclerView) findViewById(R.id.rvAlbumList);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){

			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;// lay out extra pixels beyond the visible area
			}

		};
		rvAlbumLList.setLayoutManager(linearLayoutManager);
		// The adapter is only created when at least one album exists; otherwise fbAlbumAdapter
		// stays null, which onActivityResult checks before refreshing.
		if(Utils.albumimage.size()>0){
			fbAlbumAdapter = new FbAlbumListAdapter(mContext,imageLoader);
			rvAlbumLList.setAdapter(fbAlbumAdapter);
		}else{
			Toast.makeText(mContext, "No Media Record Found", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * position indexes Utils.albumimage and comes from the tapped row's tag in the adapter.
	 */
	public void callIntent(int position) {
		Intent intent = new Intent(FbAlbumListActivity.this, AlbumPhotosListActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("instaidx", instaidx);
		startActivityForResult(intent, BACK_FROM_GRID_LIST);
	}
	
	View.OnClickListener onclickBack = new View.OnClickListener() {
		public void onClick(View v) {
			onBackPressed();
		}
	};


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Badge counts are read straight from Utils.albumimage at bind time, so redrawing every
		// row shows selections changed in the photo screen.
		if(fbAlbumAdapter!=null){
			fbAlbumAdapter.notifyDataSetChanged();
		}
	}
	View.OnClickListener onclickNext = new View.OnClickListener() {
		public void onClick(View v) {
			// Kept in a field so whichever task ends the flow can dismiss it: getSelection when
			// nothing was picked, removenullObject otherwise.
			selectionPd = new ProgressDialog(mContext, R.style.AppDialogTheme);
			selectionPd.setMessage("Preparing...");
			selectionPd.setCancelable(false);
			selectionPd.show();
			new getSelection().execute();
		}
	};
	ProgressDialog selectionPd = null;



	private class getSelection extends AsyncTask<Void, Void, String>{

		AssetsDataBaseHelper db = null;

		@Override
		protected void onPreExecute() {
			try {
				// Opened on the UI thread before the background loop, which passes every accepted
				// record to it.
				db = new AssetsDataBaseHelper(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... arg0) {

			// An entry counts as picked when imgPos is 0 or more, and imgPos is copied as the
			// later sort key. Each picked image takes the stored index and writes back index+1, so
			// indexId runs on across all four sources: a stored 5 with three picks gives ids 5, 6
			// and 7 and leaves 8.
			int length = Utils.imageUri.size();
			for(int k=0;k<length;k++){
				int len = Utils.imageUri.get(k).imgUri.size();
				for(int i=0;i<len;i++){
					int imgPos = Utils.imageUri.get(k).imgUri.get(i).imgPos;
					if(imgPos>=0){
						ImageSelect selval = new ImageSelect();
						int index = PreferenceManager.getIndexId();
						selval.indexId = index;
						PreferenceManager.setIndexId(index+1);
						selval.imgId = Utils.imageUri.get(k).imgUri.get(i).imgId;
						selval.imgUri = Utils.imageUri.get(k).imgUri.get(i).imgUri.toString();
						selval.cropIndex = -1;
						selval.isFb = false;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}
				}
			}

			// Album images are reset to imgPos -1 after copying, and each album count is zeroed,
			// so the album list shows no selection when redrawn; this list is not cleared
			// afterwards.
			int lengthfb = Utils.albumimage.size();
			for(int k=0;k<lengthfb;k++){
				int len = Utils.albumimage.get(k).imageData.size();
				for(int i=0; i<len;i++){
					int imgPos = Utils.albumimage.get(k).imageData.get(i).imgPos;
					if(imgPos>=0){
						ImageSelect selval = new ImageSelect();
						int index = PreferenceManager.getIndexId();
						selval.indexId = index;
						PreferenceManager.setIndexId(index+1);
						selval.imgId = -1;
						selval.imgUri = Utils.albumimage.get(k).imageData.get(i).ImgUrl.toString();
						selval.cropIndex = -1;
						selval.isFb = true;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						Utils.albumimage.get(k).imageData.get(i).imgPos = -1;
						db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}
				}
				Utils.albumimage.get(k).count = 0;
			}

			// instaPhoto entries are marked isFb true like album images and reset to -1, because
			// this list is also kept.
			int instalength = Utils.instaPhoto.size();
			for(int i=0;i<instalength;i++){
				int imgPos = Utils.instaPhoto.get(i).imgPos;
				if(imgPos>=0){
					ImageSelect selval = new ImageSelect();
					int index = PreferenceManager.getIndexId();
					selval.indexId = index;
					PreferenceManager.setIndexId(index+1);
					selval.imgId = -1;
					selval.imgUri = Utils.instaPhoto.get(i).ImgUrl;
					selval.cropIndex = -1;
					selval.isFb = true;
					selval.imgPos = imgPos;
					selval.isDropBox = false;
					Utils.instaPhoto.get(i).imgPos = -1;
					db.addImageDetail(selval);
					Utils.selectImageList.add(selval);
				}
			}

			// Only these entries get isDropBox true; their imgPos is left alone because
			// onPostExecute clears dropPhoto.
			int droplength = Utils.dropPhoto.size();
			for(int i=0;i<droplength;i++){
				int imgPos = Utils.dropPhoto.get(i).imgPos;
				if(imgPos>=0){
					ImageSelect selval = new ImageSelect();
					int index = PreferenceManager.getIndexId();
					selval.indexId = index;
					PreferenceManager.setIndexId(index+1);
					selval.imgId = -1;
					selval.imgUri = Utils.dropPhoto.get(i).ImgUrl;
					selval.cropIndex = -1;
					selval.isFb = false;
					selval.imgPos = imgPos;
					selval.isDropBox = true;
					db.addImageDetail(selval);
					Utils.selectImageList.add(selval);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {


			// The check covers the whole shared list, including any entries added earlier. With
			// entries present, the source lists are cleared and the sort task takes over closing
			// the dialog; otherwise the dialog is closed here.
			if(Utils.selectImageList.size()>0){
				if(Utils.imageUri.size()>0){
					Utils.imageUri.clear();
				}

				if(Utils.dropPhoto.size()>0)
					Utils.dropPhoto.clear();

				if(Utils.arrlink.size()>0)
					Utils.arrlink.clear();

				if(Utils.arraySelList.size()>0)
					Utils.arraySelList.clear();

				new removenullObject().execute();
			}else{
				Toast.makeText(FbAlbumListActivity.this, "Select At Least One Image", Toast.LENGTH_SHORT).show();
				if(selectionPd!=null && selectionPd.isShowing()){
					selectionPd.dismiss();
				}
			}

		}
	}

	class removenullObject extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {

			// Compares by imgPos in ascending order. Collections.sort is stable, so entries with
			// the same imgPos keep the order they were added in: gallery, album, instaPhoto, then
			// dropPhoto.
			Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>()
			{
				public int compare(ImageSelect s1, ImageSelect s2)
				{
					return Integer.valueOf(s1.getImgPos()).compareTo(Integer.valueOf(s2.getImgPos()));
				}
			};

			Collections.sort(Utils.selectImageList,listComparator);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(selectionPd!=null && selectionPd.isShowing()){
				selectionPd.dismiss();
			}
			Intent in = new Intent(FbAlbumListActivity.this, SelectImageActivity.class);
			in.putExtra("instaidx", instaidx);
			// CLEAR_TOP finishes the activities stacked above an existing SelectImageActivity in
			// the task, this one included, instead of stacking a new copy.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		}
	}


	private void initImageLoader(){

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400)).build();   

		// WeakMemoryCache lets cached bitmaps be reclaimed by the garbage collector when memory
		// runs short.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(imageLoader!=null){
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Both caches are emptied every time the screen stops, so thumbnails are fetched again
		// when it returns.
		if(imageLoader!=null){
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

}
