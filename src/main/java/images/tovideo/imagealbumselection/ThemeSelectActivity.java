/*
 * Lists video themes by merging folders already stored under the gallery folder's Themes directory
 * with theme names returned by a SOAP web service, and downloads the images of a chosen theme.
 * Each onResume clears themeNameArr and themeArr, scans the local folders, and then either binds a
 * ThemeGridAdapter at once (offline) or first runs load_theme_from_url to append the remote names.
 * downloadTheme creates the theme's folder and starts downloadThemeTask, which restarts itself
 * once per image, with the activity-level noOfImg counter selecting the image to fetch. The static
 * Utils.mGalleryFolder is filled in lazily from external storage plus the app folder name wherever
 * a path is needed.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.adapter.ThemeGridAdapter;
import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeSelectActivity extends Activity {
	ListView lvThemeList;
	ImageLoader	imageLoader;
	/**
	 * Lower-cased theme names already listed; getThemeList checks it so a remote theme that is
	 * also stored locally is not listed twice.
	 */
	ArrayList<String> themeNameArr;
	/**
	 * Backing list for the adapter: local themes carry isDownload false and remote-only themes
	 * true.
	 */
	ArrayList<ThemeListObject> themeArr;
	ThemeGridAdapter adapter;
	/**
	 * Index of the next image to download for the current theme, 0 to 2; it is shared across the
	 * chained downloadThemeTask instances rather than held by each one.
	 */
	int noOfImg=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.theme_select_layout);
		AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
		initImageLoader();
		findByID();
		if(!Utils.isInternetConnected(this)){
			Toast.makeText(ThemeSelectActivity.this, "Please connect to Internet For More Themes...", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void findByID() {
		lvThemeList = (ListView)findViewById(R.id.lvThemeList);
	}
	
	/**
	 * Fills both lists from local folders, then picks the adapter binding path: online, the
	 * binding waits for the remote list in load_theme_from_url; offline, it happens here with
	 * local themes only.
	 */
	private void getThemeName(){
		if(Utils.mGalleryFolder==null){
			Utils.mGalleryFolder = new File(new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(getResources().getString(R.string.app_folder_name)).toString());
		}
		String StorePath =  Utils.mGalleryFolder +"/Themes";
		File mfile = new File(StorePath);
		if(mfile.exists()){
			// Each entry is a bare folder name, so the File built from it below is used only to
			// read that name back.
			String listfile[] = mfile.list();
			if(listfile.length>0){
				for (String file : listfile) {
					File f = new File(file);
					String tempName = ""+f.getName();
					if(!tempName.equals(".nomedia")){
						themeNameArr.add(""+tempName);
						ThemeListObject obj = new ThemeListObject();
						obj.themeName = ""+tempName;
						obj.themeUrl = "file://"+StorePath+"/"+tempName+"/thumb_"+tempName+".png";
						obj.isDownload = false;
						themeArr.add(obj);
					}
				}
			}
		}
		if(Utils.isInternetConnected(this)){
			new load_theme_from_url().execute();
		} else {
			adapter = new ThemeGridAdapter(this, themeArr, imageLoader);
			lvThemeList.setAdapter(adapter);			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fresh lists on every resume, so themes downloaded since the last visit are picked up by
		// the rescan below.
		themeNameArr = new ArrayList<String>();
		themeArr = new ArrayList<ThemeListObject>();
		if(Utils.mGalleryFolder==null){
			String imgpath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(getResources().getString(R.string.app_folder_name)).toString();
			Utils.mGalleryFolder = new File(imgpath);
		}
		getThemeName();
		if(imageLoader==null){
			initImageLoader();
		}
	}
	
	/**
	 * Clears the image loader's disk and memory caches before closing, so thumbnails are fetched
	 * again on the next visit.
	 */
	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(imageLoader!=null){
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(imageLoader!=null){
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Caches images in memory (held weakly) and on disk, decodes them as RGB_565 and fades them in
	 * over 400 ms; ImageLoader is a singleton, so init configures the shared instance.
	 */
	private void initImageLoader(){
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()    
		.cacheOnDisc() 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400))
		.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new  WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Works only while online; the target folder is checked against the Themes directory before it
	 * is created.
	 */
	public void downloadTheme(String themename, int position) {
		if(Utils.isInternetConnected(this)){
			noOfImg = 0;
			if(Utils.mGalleryFolder==null){
				Utils.mGalleryFolder = new File(new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(getResources().getString(R.string.app_folder_name)).toString());
			}
			// The folder name is lower-cased to match downloadThemeTask, which lower-cases the
			// name in its constructor.
			String FolderName = Utils.mGalleryFolder +"/Themes/"+themename.toLowerCase();
			File themefile = new File(FolderName);
			if(!isInsideThemesFolder(themefile)){
				Toast.makeText(this, "File Download Error", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!themefile.exists()){
				themefile.mkdirs();	
			}
			new downloadThemeTask(themename, position).execute();
		} else {
			Toast.makeText(this, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Resolves both paths canonically so segments such as ".." are applied before comparing; for
	 * example Themes/../x resolves beside Themes and fails the prefix test. The Themes directory
	 * itself also fails, because the base is given a trailing separator.
	 */
	private boolean isInsideThemesFolder(File file) {
		try {
			String base = new File(Utils.mGalleryFolder + "/Themes").getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Downloads one image per run; on success onPostExecute starts a new instance for the next
	 * noOfImg, so one theme takes three runs in sequence.
	 */
	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
		String themename;
		ProgressDialog mProgressDialog = null;
		int position;
		String sufixstr = "";
		public downloadThemeTask(String tmname, int pos) {
			themename = tmname.toLowerCase();
			position = pos;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				mProgressDialog = new ProgressDialog(ThemeSelectActivity.this);  
				mProgressDialog.setMessage("Downloading Themes.."); 
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
			// The prefix follows the saved image mode: square gives "n_", portrait "p_", and any
			// other value "l_". For theme rain in portrait mode the three files are
			// thumb_rain.png, p_thumb_rain_1.png and p_rain_1.png.
			String imgMode = PreferenceManager.getImageMode();
			if(imgMode.equals("square")){ 
				sufixstr = "n_";
			} else if(imgMode.equals("portrait")){
				sufixstr = "p_";
			} else {
				sufixstr = "l_";
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			String uri = "";
			String StorePath = "";
			// each run fetches one of the theme's three images, chosen by noOfImg
			switch (noOfImg) {
			case 0:
				uri = "http://themes.example/vm/themes/thumb_"+themename+".png";
				StorePath =  Utils.mGalleryFolder +"/Themes/"+themename+"/thumb_"+themename+".png";
				break;
			case 1:
				uri = "http://themes.example/vm/themes/"+sufixstr+"thumb_"+themename+"_1.png";
				StorePath =  Utils.mGalleryFolder +"/Themes/"+themename+"/"+sufixstr+"thumb_"+themename+"_1.png";
				break;
			case 2:
				uri = "http://themes.example/vm/themes/"+sufixstr+themename+"_1.png";
				StorePath =  Utils.mGalleryFolder +"/Themes/"+themename+"/"+sufixstr+themename+"_1.png";
				break;

			default:
				break;
			}
			// Re-checks the final file path, since the theme name forms part of the file name as
			// well as the folder.
			if(!isInsideThemesFolder(new File(StorePath))){
				return false;
			}
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(uri);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(StorePath);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Percent of the reported content length received so far; for example 512 of
					// 2048 bytes gives 25.
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				Utils.closeQuietly(output);
				if(output!=null){
					new File(StorePath).delete();
				}
				return false;
			} finally {
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(mProgressDialog!=null){
				mProgressDialog.setProgress(values[0]);
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(!isFinishing()){
					if(mProgressDialog!=null)
						mProgressDialog.dismiss();
				}
				// After images 0 and 1 the counter advances and the next run starts; after image 2
				// it resets and the entry is marked as stored locally before the adapter is
				// refreshed.
				if(noOfImg<2){
					noOfImg++;
					new downloadThemeTask(themename, position).execute();
				} else {
					noOfImg=0;
					themeArr.get(position).isDownload = false;
					adapter.addAll(themeArr);
				}
			} else {
				// On failure the chain stops and noOfImg stays at the failed index; the next
				// downloadTheme call resets it to 0.
				if(!isFinishing()){
					if(mProgressDialog!=null)
						mProgressDialog.dismiss();
				}
				Toast.makeText(ThemeSelectActivity.this, "File Download Error", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class getTotalLengthOfImage extends AsyncTask<Void, Void, Boolean> {
		String themename;
		int position;
		public getTotalLengthOfImage(String tmname, int pos) {
			themename = tmname.toLowerCase();
			position = pos;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			return null;
		}
	}
	
	/**
	 * Shows a non-cancelable dialog while the remote list loads, then binds the adapter whether or
	 * not the load succeeded, so local themes are always shown.
	 */
	class load_theme_from_url extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				pd = new ProgressDialog(ThemeSelectActivity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Calls getThemeList's work directly, so it runs on this task's background thread
			// instead of being started as a task of its own.
			return new getThemeList().doInBackground();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!isFinishing()){
				if(pd!=null)
					pd.dismiss();
			}
			if(!result){
				Toast.makeText(ThemeSelectActivity.this, "Error in Downloading File...", Toast.LENGTH_SHORT).show();
			}
			// A new adapter is built over themeArr, which now holds any remote themes appended by
			// getThemeList.
			adapter = new ThemeGridAdapter(ThemeSelectActivity.this, themeArr, imageLoader);
			lvThemeList.setAdapter(adapter);
		}
	}
	
	/**
	 * Calls the get_theme_name_list SOAP 1.1 operation and appends every returned name not already
	 * in themeNameArr; it reports false on transport or parse errors, or when no response object
	 * is obtained.
	 */
	class getThemeList extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			String SOAP_ACTIONname = "ns_songlist/get_theme_name_list";
			String METHOD_NAMEname = "get_theme_name_list";
			SoapObject result =null;
			String NAMESPACE = "ns_songlist";
			String URL= "http://themes.example/vm/ws_songlist.asmx";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			// Sets ksoap2's .NET-compatible encoding for the request envelope.
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			try {
				androidHttpTransport.call(SOAP_ACTIONname, envelope);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			}
			// A SOAP fault is only logged here; result then stays null and the check below returns
			// false.
			try {
				result = (SoapObject) envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}
			if(result==null){
				return false;
			}
			for (int i = 0; i < result.getPropertyCount(); i++) {
				String themename = ""+result.getProperty(i).toString();
				// The name is lower-cased before it is checked and stored, so a remote "Rain"
				// matches a local folder named rain.
				if(!themeNameArr.contains(themename.toLowerCase())){
					themeNameArr.add(""+themename.toLowerCase());
					ThemeListObject obj = new ThemeListObject();
					obj.themeName = themename;
					obj.themeUrl = "http://themes.example/vm/themes/thumb_" + themename.toLowerCase() + ".png";
					// Marks the entry as not yet stored, and its thumbnail URL points at the
					// server rather than a local file.
					obj.isDownload = true;
					themeArr.add(obj);
				}
			} 
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
