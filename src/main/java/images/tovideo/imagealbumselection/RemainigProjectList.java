/*
 * Lists leftover project folders under the app folder on external storage, and lets the user
 * reopen or delete each one. onCreate loads a banner ad, sets up the shared image loader, then
 * scans the folder. The scan tries to delete project folders holding at most one entry and binds
 * the rest to the adapter. Tapping a row runs prepareEditdata, which copies the folder's frame
 * images into the tmp folder and records each in Utils.selectImageList and the assets database,
 * then opens SelectedImageActivity. The delete button drops the row and removes the folder;
 * remainigProjectList is shared by the scan, the adapter and this delete path.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class RemainigProjectList extends Activity{

	/**
	 * Folder names shown as rows; the adapter reads it by position, and deleteTmpFile removes
	 * entries from it.
	 */
	private ArrayList<String> remainigProjectList;
	ImageLoader imageLoader;
	/**
	 * Only created when the activity isn't finishing, so onPostExecute must check it for null
	 * before dismissing.
	 */
	ProgressDialog selectionPd = null;
	ListView lvRemainigList;
	listAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_myproject_list);

		AdView adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest1 = new AdRequest.Builder().build();
	    adView.loadAd(adRequest1);

		intadvmaker advMaker = new intadvmaker();
		advMaker.callad(this);
		
		// Order matters: the image loader must exist before the adapter is built with it, and the
		// list view must be found before the adapter is set on it.
		initImageLoader();
		FindByID();
		RemainingProjectList();
	}


	private void FindByID() {
		lvRemainigList = (ListView) findViewById(R.id.lvMyProjectList);
	}

	//To display remaining project list
	private void RemainingProjectList() {
		remainigProjectList = new ArrayList<String>();

		// Shared static path, filled lazily so other screens can reuse it.
		if (Utils.mGalleryFolder == null) {
			Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name));
		}
		if (Utils.mGalleryFolder != null && Utils.mGalleryFolder.exists()) {
			String[] files = Utils.mGalleryFolder.list();
			for (String file : files) {
				File f = new File(Utils.mGalleryFolder + "/" + file);
				// Only subdirectories count as projects, and the listed support folders are
				// skipped.
				if (f.isDirectory() && !f.getName().equals("music") && !f.getName().equals("Themes") && !f.getName().equals("tmp") && !f.getName().equals("FrontCover") && !f.getName().equals("BackCover") && !f.getName().equals("MyFbImage")) {

					String[] filess = f.list();

					// A folder with zero or one entry is not shown. For example, a folder holding
					// only ".nomedia" has length 1, so .nomedia is deleted first to empty it and
					// let f.delete() succeed. A folder with .nomedia plus frame_00001.jpg has
					// length 2 and is listed.
					if(filess.length <=1)
					{
						File f1 = new File(f,".nomedia");
						f1.delete();
						f.delete();
					}
					else
					{
						remainigProjectList.add(file);
					}
				}
			}
		}

		adapter = new listAdapter(this,imageLoader);
		lvRemainigList.setAdapter(adapter);
	}

	//When user click on remaining list then their images were display on next screen.
	private void getFileListOnFolder(String foldername) {
		// Records which project is being reopened, in shared static state.
		Utils.videoname = foldername;
		AssetsDataBaseHelper db = null;
		try {
			db = new AssetsDataBaseHelper(getApplicationContext());

		} catch (IOException e) {
			e.printStackTrace();
		}

		String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + "tmp";
		File tmpFolder =  new File(tmppath);
		// An existing tmp folder has its old .jpg files cleared so frames from an earlier project
		// don't mix in. A new tmp folder gets a .nomedia file instead.
		if(tmpFolder.exists())
		{
			removeFrameImage();
		}
		else {
			tmpFolder.mkdirs();
			File file = new File(tmpFolder,".nomedia");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		String imgpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + foldername;

		File appimages =  new File(imgpath);

		if (appimages.exists()) {

			File files[] = appimages.listFiles();

			if(files != null)
			{
				// listFiles gives no guaranteed order, so images are added in whatever order the
				// file system returns.
				for (File f:files) {

					// Only frame_ files are used. frame_00000.jpg is deleted from the project
					// folder rather than copied.
					if (f.getName().startsWith("frame_")) {

						if (!f.getName().equals("frame_00000.jpg")) {
							ImageSelect selval = new ImageSelect();
							selval.imgId=-1;

							// The copy uses FileChannel.transferFrom. If it fails, the error is
							// only printed and the entry is still added pointing at the tmp path.
							File t = new File(tmpFolder, f.getName());

							FileInputStream inStream = null;
							FileOutputStream outStream = null;
							try {
								inStream = new FileInputStream(f);
								outStream = new FileOutputStream(t);
								FileChannel source = inStream.getChannel();
								FileChannel destination = outStream.getChannel();
								destination.transferFrom(source, 0, source.size());
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								Utils.closeQuietly(inStream);
								Utils.closeQuietly(outStream);
							}

							selval.imgUri= tmppath +"/"+f.getName();
							selval.cropIndex = -1;
							selval.isFb = false;
							selval.isDropBox = true;

							// Each image takes the persisted counter as its position and bumps it.
							// For example, counter 5 gives imgPos 5 and stores 6, so numbering
							// continues across calls.
							int counter = PreferenceManager.getCounter();
							selval.imgPos = counter;
							PreferenceManager.setCounter(++counter);

							Utils.selectImageList.add(selval);

							// db is null when the helper constructor threw. Images then still
							// reach selectImageList but not the database.
							if (db != null) {
								db.addImageDetail(selval);
							}
						}else {
							f.delete();
						}
					}
				}
			}
		}

		if(db !=null)
		{
			db.close();
		}
	}


	/**
	 * path is the project folder name and pos its row in remainigProjectList.
	 */
	private void deleteTmpFile(String path, int pos) {
		String filepath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name)+"/"+path;

		File f = new File(filepath);

		// The row is dropped from the list before the files go. notifyDataSetChanged() then
		// refreshes the view.
		remainigProjectList.remove(pos);

		if (f.exists()) {
			deleteDir1(f);
		}
		adapter.notifyDataSetChanged();
	}

	// Recursively deletes the directory and its contents
	public  boolean deleteDir1(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir1(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		adapter.notifyDataSetChanged();

		return dir.delete();
	}

	private void removeFrameImage() {
		// Removes only .jpg files, so the tmp folder's .nomedia file stays.
		String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + "tmp";
		File appimages =  new File(tmppath);
		if (appimages.exists()) {
			File files[] = appimages.listFiles();
			if(files != null){
				for (File f : files) {
					if (f.getName().endsWith(".jpg")) {
						f.delete();
					}
				}
			}
		}
	}
	class listAdapter extends BaseAdapter
	{

		LayoutInflater inflater;
		ImageLoader iLoader;

		public listAdapter(Context context , ImageLoader imgloader) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iLoader = imgloader;

		}
		@Override
		public int getCount() {
			return remainigProjectList.size();
		}

		@Override
		public Object getItem(int position) {
			return remainigProjectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if(convertView==null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_myproject_list, null);
				holder.llProjectList = (LinearLayout)convertView.findViewById(R.id.llMyProjectList);
				holder.ivProjectThumb = (ImageView)convertView.findViewById(R.id.ivProjectThumb);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.tvMyProjectTitle);
				holder.btnProjectDelte = (Button)convertView.findViewById(R.id.btnProjectDelete);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			// Rows alternate backgrounds: position 0 dark, 1 light, 2 dark.
			if((position%2)==0)
			{
				holder.llProjectList.setBackgroundResource(R.drawable.myproject_list_dark);
			}
			else
			{
				holder.llProjectList.setBackgroundResource(R.drawable.myproject_list_light);
			}

			holder.tvTitle.setText(""+remainigProjectList.get(position).toString());

			// Listeners are set on every bind, not just when the row is inflated, because recycled
			// views must capture the current final position.
			holder.llProjectList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new prepareEditdata(remainigProjectList.get(position).toString()).execute();
				}
			});

			String path = Uri.parse("file://") + Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name)+"/"+remainigProjectList.get(position).toString()+"/frame_00001.jpg";
			iLoader.displayImage(path, holder.ivProjectThumb);

			holder.btnProjectDelte.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteTmpFile(remainigProjectList.get(position).toString(),position);
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			LinearLayout llProjectList;
			ImageView ivProjectThumb;
			TextView tvTitle;
			Button btnProjectDelte;
		}
	}

	/**
	 * Runs getFileListOnFolder off the main thread with a blocking progress dialog. Any exception
	 * yields false, and then no screen is opened.
	 */
	class prepareEditdata extends AsyncTask<Void, Void, Boolean> {
		String foldername = "";
		public prepareEditdata(String fname) {
			foldername = fname;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				selectionPd = new ProgressDialog(RemainigProjectList.this);
				selectionPd.setMessage("Preparing data...");
				selectionPd.setCancelable(false);
				selectionPd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				getFileListOnFolder(foldername);
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!RemainigProjectList.this.isFinishing() && selectionPd != null) selectionPd.dismiss();
			if (result) {
				Intent in = new Intent(RemainigProjectList.this, SelectedImageActivity.class);
				// CLEAR_TOP removes activities above an existing SelectedImageActivity in the
				// task, rather than stacking another copy on top of them.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The loader is a process-wide singleton, so leaving this screen clears both its disc and
		// memory caches.
		if (imageLoader !=null) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	private void initImageLoader() {
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888. Weak memory caching
		// lets the garbage collector reclaim bitmaps, and images fade in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}
