/*
 * Shows the photos of one album from Utils.albumimage in a three-column grid and turns the picks
 * made across several shared lists into one sorted list of ImageSelect records. Selection state
 * lives in static lists in Utils, where an imgPos of zero or more marks a picked photo and -1 an
 * unpicked one. Pressing Next runs getSelection, which gathers every picked photo from the
 * imageUri, albumimage, instaPhoto and dropPhoto lists, saves each through AssetsDataBaseHelper
 * and appends it to Utils.selectImageList; removenullObject then sorts that list by imgPos and
 * opens SelectImageActivity. Pressing back instead only records how many photos of this album are
 * picked.
 */
package images.tovideo.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class AlbumPhotosListActivity extends Activity {
	RecyclerView rvAlbumLList;
	FbPhotoGridAdapter fbphotoAdapter;
	Context mContext;
	/**
	 * Static so the static setHeaderText can reach it; it holds the title view of the most
	 * recently created instance.
	 */
	static CustomTextView toolbarTitle;
	/**
	 * bucketid indexes Utils.albumimage and comes from the "position" extra; instaidx is only
	 * passed on to SelectImageActivity. Both default to 0 when the extra is missing.
	 */
	int bucketid,instaidx;
	Toolbar mToolbar;
	ImageButton ivBtnBack,ivBtnNext;
	ImageLoader imageLoader;
	/**
	 * Album size captured once in onCreate; onBackPressed counts only this many entries.
	 */
	int length=0;
	  @Override
	    protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        mContext = this;
	        setContentView(R.layout.activity_album_list);
	        // Must run before setupRecyclerFeed, since the adapter is given the imageLoader field
	        // set here.
	        initImageLoader();
	        Intent intent = getIntent();
	        bucketid = intent.getIntExtra("position",0);
	        instaidx = intent.getIntExtra("instaidx",0);
	        // Needs bucketid to be a valid index into Utils.albumimage.
	        length = Utils.albumimage.get(bucketid).imageData.size();
	        mToolbar = (Toolbar) findViewById(R.id.toolbar);
	        
	        FindByID();
		    setupRecyclerFeed();
			
		
	    }
	  
	  
	  
	  private void FindByID() {
			
			toolbarTitle =(CustomTextView) findViewById(R.id.toolbar_title);
			
			setHeaderText();
			
			
			ivBtnBack =(ImageButton)findViewById(R.id.ivBtnBack);
			ivBtnBack.setOnClickListener(onclickBack);
			
			ivBtnNext =(ImageButton)findViewById(R.id.ivBtnNext);
			ivBtnNext.setOnClickListener(onclickNext);
		}
	  
	  /**
	   * Shows the shared Utils.noOfPics count, e.g. "Photos (3)"; FindByID must have run first or
	   * toolbarTitle is still null.
	   */
	  public static void setHeaderText()
	  {
		  toolbarTitle.setText("Photos"+" ("+Utils.noOfPics+")");
		  
	  }
	  
	  

	  View.OnClickListener onclickBack = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlbumPhotosListActivity.this.onBackPressed();

			}
		};
		
		View.OnClickListener onclickNext = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The dialog stays up across both background tasks and is dismissed by
						// removenullObject, or by getSelection when nothing is picked.
						selectionPd = new ProgressDialog(mContext, R.style.AppDialogTheme);
						selectionPd.setMessage("Preparing...");
						selectionPd.setCancelable(false);
						selectionPd.show();
						new getSelection().execute();
						
						
						
					}
				};
	  
	   private void setupRecyclerFeed() {

			rvAlbumLList = (RecyclerView) findViewById(R.id.rvAlbumList);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
			rvAlbumLList.setLayoutManager(gridLayoutManager);
			fbphotoAdapter = new FbPhotoGridAdapter(mContext, imageLoader,bucketid);
			rvAlbumLList.setAdapter(fbphotoAdapter);


		}



		@Override
		public void onBackPressed() {
			// Remember how many photos of this album are selected
			int count=0;
			// A photo counts as picked when imgPos is zero or more, e.g. imgPos values 1, -1, 0
			// give a count of 2.
			for(int i=0;i<length;i++)
			{
				int pos =Utils.albumimage.get(bucketid).imageData.get(i).imgPos;
				if(pos>=0)
				{
					count++;
				}
			}
			Utils.albumimage.get(bucketid).count=count;
		    finish();
		}

		
		ProgressDialog selectionPd = null;
		
		private class getSelection extends AsyncTask<Void, Void, String>
		{

			AssetsDataBaseHelper db = null;
			@Override
			protected void onPreExecute() {
				
				try {
					db = new AssetsDataBaseHelper(getApplicationContext());
				} catch (IOException e) {
					e.printStackTrace();
				 }
			}
			
			@Override
			protected String doInBackground(Void... arg0) {
				
				// Picked imageUri entries keep their imgId, are flagged neither isFb nor
				// isDropBox, and keep their imgPos. In every loop each record takes the current
				// indexId from PreferenceManager and stores the next value back, so ids keep
				// rising across runs.
				for (int i = 0, lim = Utils.imageUri.size(); i <lim ; i++) {
					
					for (int j = 0, lim1 = Utils.imageUri.get(i).imgUri.size(); j < lim1; j++) {
						
						int imgpos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
						
						
						if(imgpos >=0)
						{
							ImageSelect selval = new ImageSelect();
							
							selval.indexId = PreferenceManager.getIndexId();
							PreferenceManager.setIndexId(selval.indexId + 1);
							selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
							selval.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
							selval.cropIndex = -1;
							selval.isFb = false;
							selval.imgPos = imgpos;
							selval.isDropBox = false;
							db.addImageDetail(selval);
							
							Utils.selectImageList.add(selval);
						}
						
					}
					
				}
				
				
				// Album photos are saved with isFb true, then reset to imgPos -1 and each album's
				// count to 0, so no album shows picks afterwards.
				for (int i = 0, lim = Utils.albumimage.size(); i <lim ; i++) {
					
					for (int j = 0, lim1 = Utils.albumimage.get(i).imageData.size(); j < lim1; j++) {
						
						int imgpos = Utils.albumimage.get(i).imageData.get(j).imgPos;
						
						
						if(imgpos >=0)
						{
							ImageSelect selval = new ImageSelect();
							
							selval.indexId = PreferenceManager.getIndexId();
							PreferenceManager.setIndexId(selval.indexId + 1);
							selval.imgId = -1;
							selval.imgUri = Utils.albumimage.get(i).imageData.get(j).ImgUrl.toString();
							selval.cropIndex = -1;
							selval.isFb = true;
							selval.imgPos = imgpos;
							selval.isDropBox=false;
							Utils.albumimage.get(i).imageData.get(j).imgPos = -1;
							db.addImageDetail(selval);
							
							Utils.selectImageList.add(selval);
						}
						
					}
					Utils.albumimage.get(i).count=0;
				}
				
				// instaPhoto entries are handled like album photos: isFb true and imgPos reset to
				// -1 after saving.
				for(int j = 0, lim1 = Utils.instaPhoto.size(); j < lim1; j++) {
					
					int imgpos = Utils.instaPhoto.get(j).imgPos;
					
					
					if(imgpos >=0)
					{
						ImageSelect selval = new ImageSelect();
						
						selval.indexId = PreferenceManager.getIndexId();
						PreferenceManager.setIndexId(selval.indexId + 1);
						selval.imgId = -1;
						selval.imgUri = Utils.instaPhoto.get(j).ImgUrl;
						selval.cropIndex = -1;
						selval.isFb = true;
						selval.imgPos = imgpos;
						selval.isDropBox=false;
						Utils.instaPhoto.get(j).imgPos = -1;
						db.addImageDetail(selval);
						
						Utils.selectImageList.add(selval);
					}
					
				}
				
				
				// Dropbox entries keep their imgPos here, but onPostExecute empties the whole
				// dropPhoto list afterwards.
				for(int j = 0, lim1 = Utils.dropPhoto.size(); j < lim1; j++) {
					
					
							int imgpos = Utils.dropPhoto.get(j).imgPos;
							
							if(imgpos>=0)
							{
								ImageSelect selval = new ImageSelect();
								
								selval.indexId = PreferenceManager.getIndexId();
								PreferenceManager.setIndexId(selval.indexId + 1);
								selval.imgId = -1;
								selval.imgUri = Utils.dropPhoto.get(j).ImgUrl;
								selval.cropIndex = -1;
								selval.isFb = false;
								selval.imgPos = imgpos;
								
								selval.isDropBox = true;
								db.addImageDetail(selval);
								Utils.selectImageList.add(selval);
							}
					}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
					 	
				
				// The size test covers the whole shared list, including entries left from earlier
				// runs, not only those added by this task.
				if(Utils.selectImageList.size() >0)
				{
					
					
					// Only when something is picked are the imageUri, dropPhoto, arrlink and
					// arraySelList lists emptied; the sort then runs as a second task while the
					// dialog stays up.
					if(Utils.imageUri.size() >0)
					{
						Utils.imageUri.clear();
					}
					
					if(Utils.dropPhoto.size() >0)
					{
						Utils.dropPhoto.clear();
					}
					
					if(Utils.arrlink.size() >0)
					{
						Utils.arrlink.clear();
					}
					
					if(Utils.arraySelList.size() >0)
					{
						Utils.arraySelList.clear();
					}
					
					new removenullObject().execute();
				}
				else
				{
					// Nothing picked: the dialog is closed and the user stays on this screen.
					Toast.makeText(AlbumPhotosListActivity.this, "Select At Least One Image", Toast.LENGTH_SHORT).show();
					if(selectionPd != null && selectionPd.isShowing())
					{
						selectionPd.dismiss();
					}
				}
			}
			
		}
		

		// Sorts the selected images by their selection position
		class removenullObject extends AsyncTask<Void, Void, String>
		{

			@Override
			protected String doInBackground(Void... params) {
				
			    // Ascending by imgPos across all sources, e.g. imgPos 2, 0, 1 become 0, 1, 2;
			    // Collections.sort is stable, so equal imgPos values keep the order the loops
			    // added them.
			    Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
			      public int compare(ImageSelect s1, ImageSelect s2){                    
			        
			          return Integer.valueOf(s1.getImgPos()).compareTo(s2.getImgPos());
			      }              
			    };
			          
			    Collections.sort(Utils.selectImageList,listComparator);
				
				
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(selectionPd != null && selectionPd.isShowing())
				{
					selectionPd.dismiss();
				}
				
				
		       
				Intent in = new Intent(AlbumPhotosListActivity.this,SelectImageActivity.class);
				in.putExtra("instaidx", instaidx);
				// CLEAR_TOP finishes any activities above an existing SelectImageActivity in the
				// task, this screen among them, instead of stacking a new copy on top.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
	
				
			}
			
		}
		
		/**
		 * Configures the shared ImageLoader singleton with memory and disk caching, RGB_565
		 * bitmaps at two bytes per pixel instead of four, a 400 ms fade-in, and a weakly
		 * referenced memory cache that the garbage collector may empty.
		 */
		private void initImageLoader() {
	        // UNIVERSAL IMAGE LOADER SETUP
	        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	                getApplicationContext())

	                .memoryCache(new WeakMemoryCache())
	                .defaultDisplayImageOptions(defaultOptions)
	                .build();

	        ImageLoader.getInstance().init(config);
	        imageLoader = ImageLoader.getInstance();
	    }
		
		
		@Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if (imageLoader != null) {
	            imageLoader.clearDiskCache();
	            imageLoader.clearMemoryCache();
	        }
	    }


	    /**
	     * Both caches are cleared each time the screen leaves view, as in onDestroy, so images
	     * load again when it returns.
	     */
	    @Override
	    protected void onStop() {
	        super.onStop();
	        if (imageLoader != null) {
	            imageLoader.clearDiskCache();
	            imageLoader.clearMemoryCache();
	        }
	    }

		
		
}
