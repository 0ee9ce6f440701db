/*
 * Shows the images of one gallery album in a grid and lets the user switch between images filtered
 * by the saved orientation mode and all images. On Next, it gathers every picked image from
 * several shared lists into a database and a selection list, then opens the selected-images
 * screen. The album arrives as the "bucketid" extra, an index into the shared static
 * Utils.imageUri that every handler reads. An image counts as picked when its imgPos is zero or
 * more. getMediaBasedOnTask fills the static data list and attaches the selection adapter. On
 * Next, getSelection runs first and then removenullObject, which sorts the picks and launches
 * SelectedImageActivity.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.adapter.AlbumGridAdapter;
import images.tovideo.adapter.AlbumSelectGridAdapter;
import images.tovideo.object.AlbumImage;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DisplayAlbumActivity extends Activity
{	
	GridView gvImageList;
	AlbumGridAdapter albumAdapter;
	AlbumSelectGridAdapter albumselectAdapter;
	/**
	 * Static, so it outlives this activity instance; getMediaBasedOnTask clears and refills it on
	 * every load.
	 */
	public static ArrayList<AlbumImage> data=new ArrayList<AlbumImage>();
	ImageLoader imageLoader;
	Button btnBack;
	Button btnNext;
	LinearLayout llSelected;
	LinearLayout llAll;
	Button btnSelected;
	Button btnAll;
	AssetsDataBaseHelper db=null;
	/**
	 * Position in Utils.imageUri rather than a media bucket id; defaults to 0 when the extra is
	 * absent.
	 */
	int bucketid;
	
	@Override
	public void onStart() 
	{
		
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	} 
	
	@Override
	public void onStop() 
	{
		super.onStop();
		// Both caches are emptied whenever the screen stops, so thumbnails are fetched again after
		// returning.
		if(imageLoader!=null)
		{
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();	
		}
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_grid_album);		
		AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        bucketid=getIntent().getIntExtra("bucketid", 0);
        // imageLoader is set before findByID starts the loading task, whose onPostExecute hands it
        // to the grid adapter.
        initImageLoader();
		findByID();
	}
	
	private void findByID()
	{
		gvImageList=(GridView) findViewById(R.id.gvAlbumImages);
		// The task's onPostExecute runs on the UI thread after onCreate returns, so gvImageList is
		// already assigned when the adapter is attached.
		new getMediaBasedOnTask().execute();	
		btnBack=(Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickback);		
		btnNext=(Button) findViewById(R.id.btnAlbumNext);
		btnNext.setOnClickListener(onclicknext);			
		llSelected=(LinearLayout) findViewById(R.id.llSelected);
		llSelected.setOnClickListener(onclickllselected);
		llAll=(LinearLayout) findViewById(R.id.llAll);
		llAll.setOnClickListener(onclickllall);
		btnSelected=(Button) findViewById(R.id.btnSelected);
		btnSelected.setOnClickListener(onclickllselected);
		btnAll=(Button) findViewById(R.id.btnAll);
		btnAll.setOnClickListener(onclickllall);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();	
		try
		{
			// Throws if the album is no longer loaded, sending the user back to the album list
			int position=bucketid;
			String bucketId=Utils.imageUri.get(position).bucketid;
			if (imageLoader == null)
			{
				initImageLoader();
			}
			// Prefixing with "" turns a null mode into the string "null", so equals cannot throw
			// and such a value falls through to the landscape tab.
			String selectstr=""+PreferenceManager.getImageMode();
			if(selectstr.equals("square"))
			{
				btnSelected.setBackgroundResource(R.drawable.tab_square_presed);
				btnAll.setBackgroundResource(R.drawable.tab_all_unpresed);
			}
			else if(selectstr.equals("portrait"))
			{
				btnSelected.setBackgroundResource(R.drawable.tab_portrait_presed);
				btnAll.setBackgroundResource(R.drawable.tab_all_unpresed);
			}
			else
			{
				btnSelected.setBackgroundResource(R.drawable.tab_landscape_presed);
				btnAll.setBackgroundResource(R.drawable.tab_all_unpresed);
			}
		}		
		catch(Exception e)
		{
			Intent in=new Intent(DisplayAlbumActivity.this,AlbumListActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
		
	}
	@Override
	public void onBackPressed() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Recounts the album's picks before leaving, counting each image whose imgPos is zero or
		// more; imgPos values 0, -1 and 3 give a count of 2.
		int size=Utils.imageUri.get(bucketid).imgUri.size();
		int count=0;
		for(int i=0;i<size;i++)
		{
			int pos=Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
			if(pos>=0)
			{
				count=count+1;
			}
		}
		Utils.imageUri.get(bucketid).count=count;
		if(imageLoader!=null)
		{
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();	
		}
		finish();
	}
	@Override
	protected void onDestroy() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(imageLoader!=null)
		{
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();	
		}
	}
	
	
	
	private void initImageLoader() 
	{
        // Thumbnails are cached in memory and on disc, decoded as RGB_565 (2 bytes per pixel
        // instead of 4 for ARGB_8888) and faded in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(400))
        .build();
        
        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        
        // ImageLoader is a process-wide singleton, so this configuration applies to every screen
        // that uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
	}
	
	/**
	 * Same recount as onBackPressed, but it neither clears the image caches nor the keep-screen-on
	 * flag.
	 */
	OnClickListener onclickback=new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			int size=Utils.imageUri.get(bucketid).imgUri.size();
			int count=0;
			for(int i=0;i<size;i++)
			{
				int pos=Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
				if(pos>=0)
				{
					count=count+1;
				}
			}
			Utils.imageUri.get(bucketid).count=count;
			finish();
		}
	};
	
	OnClickListener onclicknext=new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			new getSelection().execute();
		}
	};	
	
	/**
	 * Shared by the llSelected layout and btnSelected; highlights the tab matching the saved
	 * orientation mode and reloads the filtered list.
	 */
	OnClickListener onclickllselected=new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			String selectstr=""+PreferenceManager.getImageMode();
			if(selectstr.equals("square"))
			{
				btnSelected.setBackgroundResource(R.drawable.tab_square_presed);
				btnAll.setBackgroundResource(R.drawable.tab_all_unpresed);
			}
			else if(selectstr.equals("portrait"))
			{
				btnSelected.setBackgroundResource(R.drawable.tab_portrait_presed);
				btnAll.setBackgroundResource(R.drawable.tab_all_unpresed);
			}
			else
			{
				btnSelected.setBackgroundResource(R.drawable.tab_landscape_presed);
				btnAll.setBackgroundResource(R.drawable.tab_all_unpresed);
			}
			new getMediaBasedOnTask().execute();
			
		}
	};
	
	/**
	 * Highlights the All tab and shows the whole album through AlbumGridAdapter directly,
	 * bypassing the filtering task and the data list.
	 */
	OnClickListener onclickllall=new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			String selectstr=""+PreferenceManager.getImageMode();
			if(selectstr.equals("square"))
			{
				btnSelected.setBackgroundResource(R.drawable.tab_square_unpresed);
				btnAll.setBackgroundResource(R.drawable.tab_all_presed);
			}
			else if(selectstr.equals("portrait"))
			{
				btnSelected.setBackgroundResource(R.drawable.tab_portrait_unpresed);
				btnAll.setBackgroundResource(R.drawable.tab_all_presed);
			}
			else
			{
				btnSelected.setBackgroundResource(R.drawable.tab_landscape_unpresed);
				btnAll.setBackgroundResource(R.drawable.tab_all_presed);
			}
			int position=bucketid;
			albumAdapter=new AlbumGridAdapter(getApplicationContext(),position,imageLoader);
			gvImageList.setAdapter(albumAdapter);
			
		}
	};
	
	/**
	 * Builds the filtered list off the UI thread behind a non-cancelable progress dialog.
	 */
	private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean>
	{
		ProgressDialog Mediapd=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skipped while finishing, so Mediapd may stay null; later code checks for that.
			if(!DisplayAlbumActivity.this.isFinishing())
			{
			Mediapd=new ProgressDialog(DisplayAlbumActivity.this);
			Mediapd.setMessage("Loading...");
			Mediapd.setCancelable(false);
			Mediapd.show();
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			int position=bucketid;
			if(data.size()>0)
			{
				data.clear();
			}
			int i;
			String pref=PreferenceManager.getImageMode();
			int size;
			try
			{
			// A missing album index makes this throw, and returning false sends the user back to
			// the album list in onPostExecute.
			size=Utils.imageUri.get(position).imgUri.size();
			}
			catch(Exception e)
			{
				return false;
			}
			for (i = 0; i<size; i ++) {		

				AlbumImage obj = new AlbumImage();
				int width=Utils.imageUri.get(position).imgUri.get(i).width;
				int height=Utils.imageUri.get(position).imgUri.get(i).height;
				// Portrait keeps width < height and landscape keeps height < width, so square
				// images appear in neither; any other mode keeps every image. For example,
				// 1080x1920 is kept only in portrait and 1000x1000 only in the third case.
				if(pref.equals("portrait"))
				{
					if(width<height)
					{
						obj.imgId=Utils.imageUri.get(position).imgUri.get(i).imgId;
						obj.imgUri=Utils.imageUri.get(position).imgUri.get(i).imgUri;
						obj.imgPos=Utils.imageUri.get(position).imgUri.get(i).imgPos;
						// Records the image's position in the album's full list, since data holds
						// only the images that pass the filter.
						obj.index=i;
						data.add(obj);
					}
				}
				else if(pref.equals("landscape"))
				{
					if(height<width)
					{
						obj.imgId=Utils.imageUri.get(position).imgUri.get(i).imgId;
						obj.imgUri=Utils.imageUri.get(position).imgUri.get(i).imgUri;
						obj.imgPos=Utils.imageUri.get(position).imgUri.get(i).imgPos;
						obj.index=i;
						data.add(obj);
					}
				}
				else
				{
					obj.imgId=Utils.imageUri.get(position).imgUri.get(i).imgId;
					obj.imgUri=Utils.imageUri.get(position).imgUri.get(i).imgUri;
					obj.imgPos=Utils.imageUri.get(position).imgUri.get(i).imgPos;
					obj.index=i;
					data.add(obj);
				}
				
			}	
			
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			if(result)
			{
			if(!DisplayAlbumActivity.this.isFinishing() && Mediapd!=null)
			{
			Mediapd.dismiss();
			}
			int position=bucketid;	
			// The adapter receives the album index and the shared loader rather than the data list
			// itself.
			albumselectAdapter=new AlbumSelectGridAdapter(getApplicationContext(),position,imageLoader);
			gvImageList.setAdapter(albumselectAdapter);
			}
			else
			{
				// The dialog is dismissed before redirecting, because this activity stays
				// underneath the started one.
				if(Mediapd!=null && Mediapd.isShowing())
				{
					Mediapd.dismiss();
				}
				Intent in=new Intent(DisplayAlbumActivity.this,AlbumListActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}
	
	
	/**
	 * Held by the activity rather than by getSelection, so removenullObject can dismiss it after
	 * the selection task has ended.
	 */
	ProgressDialog selectionPd=null;
	private class getSelection extends AsyncTask<Void, Void, String>
	{
			int length;
			AssetsDataBaseHelper db=null;
			@Override
			protected void onPreExecute() 
			{
				try
				{
					// deleteAll empties the table first, so it holds only this run's picks; an
					// IOException is only printed.
					db=new AssetsDataBaseHelper(getApplicationContext());
					db.deleteAll();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				if(!DisplayAlbumActivity.this.isFinishing())
				{
					selectionPd=new ProgressDialog(DisplayAlbumActivity.this);
				selectionPd.setMessage("Loading...");
				selectionPd.setCancelable(false);
				selectionPd.show();
				}
				// The album count is read on the UI thread before the background loop starts.
				length=Utils.imageUri.size();
			}
			@Override
			protected String doInBackground(Void... arg0) 
			{
				
				// Each picked gallery image becomes an ImageSelect stored both in the database and
				// in Utils.selectImageList. indexId comes from a persisted counter advanced once
				// per image; a counter at 5 with three picks gives ids 5, 6 and 7 and leaves 8.
				for(int i=0;i<length;i++)
				{
					int len=Utils.imageUri.get(i).imgUri.size();
					for(int j=0;j<len;j++)
					{
						int index=Utils.imageUri.get(i).imgUri.get(j).imgPos;
						if(index>=0)
						{
							ImageSelect selval=new ImageSelect();
							int indexno=PreferenceManager.getIndexId();
							selval.indexId=indexno;
							PreferenceManager.setIndexId(indexno+1);
							selval.imgId=Utils.imageUri.get(i).imgUri.get(j).imgId;
							selval.imgUri=Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
							selval.cropIndex=-1;
							selval.isFb=false;
							selval.imgPos=index;
							selval.isDropBox=false;
							db.addImageDetail(selval);
							Utils.selectImageList.add(selval);
						}
					}					
				}
				// Entries from Utils.albumimage are flagged isFb with imgId -1. Their imgPos is
				// reset to -1 after copying, and each album's count is set to 0, so they read as
				// unpicked afterwards.
				int lengthfb=Utils.albumimage.size();
				for(int i=0;i<lengthfb;i++)
				{
					int len=Utils.albumimage.get(i).imageData.size();
					for(int j=0;j<len;j++)
					{
						int index=Utils.albumimage.get(i).imageData.get(j).imgPos;
						if(index>=0)
						{
							ImageSelect selval=new ImageSelect();
							int indexno=PreferenceManager.getIndexId();
							selval.indexId=indexno;
							PreferenceManager.setIndexId(indexno+1);
							selval.imgId=-1;
							selval.imgUri=Utils.albumimage.get(i).imageData.get(j).ImgUrl.toString();
							selval.cropIndex=-1;
							selval.isFb=true;
							selval.imgPos=index;
							selval.isDropBox=false;
							Utils.albumimage.get(i).imageData.get(j).imgPos=-1;
							db.addImageDetail(selval);
							Utils.selectImageList.add(selval);
						}
					}	
					Utils.albumimage.get(i).count=0;
				}
				// Utils.instaPhoto entries are also flagged isFb and have their imgPos reset after
				// copying.
				int instalength=Utils.instaPhoto.size();
				for(int j=0;j<instalength;j++)
					{
						int index=Utils.instaPhoto.get(j).imgPos;
							if(index>=0)
							{
								ImageSelect selval=new ImageSelect();
								int indexno=PreferenceManager.getIndexId();
								selval.indexId=indexno;
								PreferenceManager.setIndexId(indexno+1);
								selval.imgId=-1;
								selval.imgUri=Utils.instaPhoto.get(j).ImgUrl;
								selval.cropIndex=-1;
								selval.isFb=true;
								selval.imgPos=index;
								selval.isDropBox=false;
								Utils.instaPhoto.get(j).imgPos=-1;
								db.addImageDetail(selval);
								Utils.selectImageList.add(selval);
						}
					}	
				
				
				// Utils.dropPhoto entries are flagged isDropBox; their imgPos is left as is, but
				// the list is cleared in onPostExecute when anything was picked.
				int droplength=Utils.dropPhoto.size();
				for(int j=0;j<droplength;j++)
					{
						int index=Utils.dropPhoto.get(j).imgPos;
							if(index>=0)
							{
								ImageSelect selval=new ImageSelect();
								int indexno=PreferenceManager.getIndexId();
								selval.indexId=indexno;
								PreferenceManager.setIndexId(indexno+1);
								selval.imgId=-1;
								selval.imgUri=Utils.dropPhoto.get(j).ImgUrl;
								selval.cropIndex=-1;
								selval.isFb=false;
								selval.imgPos=index;
								selval.isDropBox=true;
								db.addImageDetail(selval);
								Utils.selectImageList.add(selval);
						}
					}	

			
				return null;
			}
			@Override
			protected void onPostExecute(String result) 
			{
				// selectImageList is not cleared in this task, so this check also counts entries
				// added before this run.
				if(Utils.selectImageList.size()>0)
				{
					if(Utils.imageUri.size()>0)
					{
						// After this clear, Utils.imageUri.get(bucketid) throws, so onResume on
						// this screen would redirect to the album list.
						Utils.imageUri.clear();
					}
					if(Utils.dropPhoto.size()>0)
					{
						Utils.dropPhoto.clear();
					}
					if(Utils.arrlink.size()>0)
					{
						Utils.arrlink.clear();
					}
					if(Utils.arraySelList.size()>0)
					{
						Utils.arraySelList.clear();
					}
					new removenullObject().execute();
				}
				else
				{
					// Nothing was picked, so the user stays here; the dialog is dismissed only in
					// this branch, because the other branch hands it to removenullObject.
					Toast.makeText(DisplayAlbumActivity.this, "Select At Least One Image", Toast.LENGTH_SHORT).show();
					if(!DisplayAlbumActivity.this.isFinishing() && selectionPd!=null && selectionPd.isShowing())
					{
						selectionPd.dismiss();
					}	
				}
			}
			
		}
	
	/**
	 * Runs after getSelection succeeds: sorts the selection, then closes the dialog and opens
	 * SelectedImageActivity.
	 */
	class removenullObject extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params) 
		{
			 Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
					@Override
					public int compare(ImageSelect s1, ImageSelect s2) {
						// Orders picks by ascending imgPos; values 3, 0 and 1 end up as 0, 1 and
						// 3.
						return Integer.valueOf(s1.getImgPos()).compareTo(Integer.valueOf(s2.getImgPos()));
					}
				};
			Collections.sort(Utils.selectImageList, listComparator);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// The isFinishing and isShowing checks guard against dismissing a dialog whose window
			// is already gone.
			if(!DisplayAlbumActivity.this.isFinishing() && selectionPd!=null && selectionPd.isShowing())
			{
				selectionPd.dismiss();
			}
			Intent in=new Intent(DisplayAlbumActivity.this,SelectedImageActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);	
		}
		
		
	}		
}
