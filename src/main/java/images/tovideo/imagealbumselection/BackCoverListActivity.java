/*
 * Lists back-cover images for selection by merging thumbnails already saved in the gallery
 * folder's BackCover directory with names fetched from a SOAP service, and lets the user download
 * or edit one. onResume rebuilds both lists through getCoverName. That either shows the local
 * covers at once or starts load_theme_from_url, which appends the remote entries before binding
 * the adapter. Downloading a remote cover runs downloadThemeTask four times in a chain, driven by
 * the shared noOfImg counter, then marks the entry as local. Choosing a local cover opens
 * BackCoverActivity, and its OK result is passed up to the hosting tab activity.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import images.tovideo.adapter.BackCoverGridAdapter;
import images.tovideo.object.FrontCoverObject;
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

public class BackCoverListActivity extends Activity {
	/**
	 * Request code passed to startActivityForResult when BackCoverActivity is opened.
	 */
	private static final int	BACK_FROM_EDIT = 99;
	ListView					lvFrontCoverList;
	ArrayList<FrontCoverObject>	coverArr;
	/**
	 * Bare cover names already in coverArr, such as "blue" for thumb_blue.png. Remote names are
	 * lowercased and checked against this list, so a cover saved locally is not listed twice.
	 */
	ArrayList<String>			coverNameArr;
	BackCoverGridAdapter		adapter;
	ImageLoader					imageLoader;
	public static String		sufixstr = "";
	/**
	 * Step of the four-file download chain: 0, 1 and 2 select the l_, p_ and n_ variants, and 3
	 * selects the thumbnail. It is reset to 0 when a chain starts or finishes.
	 */
	int							noOfImg = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.frontcover_selection_layout);

		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
		
        // Maps the saved image mode to a file prefix: "square" gives n_, "portrait" gives p_, and
        // any other value gives l_.
        String imgMode = PreferenceManager.getImageMode();
		if(imgMode.equals("square")){
			sufixstr = "n_";
		}else if(imgMode.equals("portrait")){
			sufixstr = "p_";
		}else{
			sufixstr = "l_";
		}
		
		FindByID();
		// Set up here so the loader exists before onResume calls getCoverName, which hands it to
		// the adapter.
		initImageLoader();
	}
	
	private void FindByID(){
		lvFrontCoverList = (ListView)findViewById(R.id.lvFrontCoverList);
	}
	
	private void getCoverName(){
		// Both lists are recreated on each call, because onResume runs this every time the screen
		// returns.
		coverArr = new ArrayList<FrontCoverObject>();
		coverNameArr = new ArrayList<String>();
		
		if(Utils.mGalleryFolder == null){	
			Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name));
		}
		
		String StorePath=Utils.mGalleryFolder+"/BackCover";
		
		File mfile=new File(StorePath);
		if(mfile.exists()){
			String[] files=mfile.list();
			if (files.length>0){
				// mfile.list() returns bare names, so f.getName() is the name itself. Only names
				// starting with "thumb" become entries, one per cover.
				for (String file : files){
		            File f = new File(file);
		            String tempName = ""+f.getName();
		            if(!tempName.equals(".nomedia") && tempName.startsWith("thumb")){
		            	// For example, "thumb_blue.png" is recorded as "blue", matching the
		            	// lowercased names the service returns.
		            	coverNameArr.add(tempName.replace("thumb_","").replace(".png",""));
		            	FrontCoverObject obj = new FrontCoverObject();
			            obj.coverName = ""+tempName;
			            obj.coverUrl = "file://"+StorePath+"/"+tempName;
			            
			            obj.isDownload = false;
			            coverArr.add(obj);
		            }
		        }
		    }
		}		
		// When offline, the adapter is bound to the local covers only. When online,
		// load_theme_from_url binds it after the remote names are appended.
		if(Utils.isInternetConnected(this)){
			new load_theme_from_url().execute();
		}else{
			adapter = new BackCoverGridAdapter(this, coverArr,imageLoader);
			lvFrontCoverList.setAdapter(adapter);
		}

	}

	/**
	 * Starts downloading the named cover into BackCover, creating the folder if needed. position
	 * is the coverArr index that is updated once all four files have arrived.
	 */
	public void downloadTheme(String themename,int position){
		if(Utils.isInternetConnected(this)){
			// Restarts the chain at the first variant, even if an earlier chain stopped part-way
			// after a failure.
			noOfImg = 0;
			if(Utils.mGalleryFolder == null){
				Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name));
			}
			String FolderName=Utils.mGalleryFolder+"/BackCover";
			File themefile1=new File(FolderName);
			if(!themefile1.exists()){
				themefile1.mkdirs();
			}
			new downloadThemeTask(themename,position).execute();
		}else{
			Toast.makeText(this, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void callEditIntent(String string){		
		Intent intent = new Intent(this,BackCoverActivity.class);
		intent.putExtra("coverurl", ""+string.replace("file://",""));
		startActivityForResult(intent, BACK_FROM_EDIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if(resultCode == RESULT_OK){	
			// Unless the editor asks to stay, OK is also set on the parent, the tab activity
			// hosting this screen, so the whole cover selection closes with success.
			if(!data.getBooleanExtra("isstay", false)){
				setResult(RESULT_OK);
				getParent().setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Utils.mGalleryFolder == null){
			String imgpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
			Utils.mGalleryFolder = new File(imgpath);
		}
		getCoverName();
		if(imageLoader==null){
			initImageLoader();
		}		
	}
	
	@Override
 	public void onBackPressed() { 
		// Whether back counts as success depends on whether Utils.frontCover was set, not on
		// anything chosen in this tab.
		if(Utils.frontCover.equals("")){
			setResult(RESULT_CANCELED);
			getParent().setResult(RESULT_CANCELED);
		}else{
			setResult(RESULT_OK);
			getParent().setResult(RESULT_OK);
		}		
		finish();
 	}
		 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both of the loader's caches are emptied when this screen goes away.
		if(imageLoader!=null){
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}
	
	/**
	 * Fetches back-page names from the SOAP service and appends new ones to coverArr as
	 * not-yet-downloaded entries that point at remote thumbnails. It returns false on a transport,
	 * parse or null-response failure. It changes the activity's lists and is run only from
	 * load_theme_from_url's background thread.
	 */
	class getThemeList extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {			SoapObject result = null;
			String SOAP_ACTIONname = "ns_songlist/get_backpage_name_list";
			String METHOD_NAMEname = "get_backpage_name_list";
			String NAMESPACE = "ns_songlist";
			String URL = "http://media.example/vm/ws_songlist.asmx";					
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname); 
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
	        envelope.setOutputSoapObject(request);  
	        envelope.dotNet = true;  
	
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL); 
	        
			try{
				androidHttpTransport.call(SOAP_ACTIONname, envelope);
	        }catch (SocketTimeoutException e){
				e.printStackTrace();  
				return false;
			}catch (IOException e){
				e.printStackTrace(); 
				return false;
			}catch (XmlPullParserException e) {
				e.printStackTrace(); 
				return false;
			}
			
	        // A SoapFault leaves result null, which the next check turns into false.
	        try{
				result = (SoapObject)envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}
			if(result == null){
				return false;
			}
			
	        for(int i=0;i<result.getPropertyCount();i++){
				String themename = ""+result.getProperty(i).toString();
				if(!coverNameArr.contains(themename.toLowerCase())){
					coverNameArr.add(""+themename.toLowerCase());
					
					FrontCoverObject obj = new FrontCoverObject();
					obj.coverName = themename;
					// Remote entries show the server's thumbnail until they are downloaded, and
					// isDownload true sets them apart from local files.
					obj.coverUrl = "http://media.example/vm/pages/back/thumb_"+themename.toLowerCase()+".png";
				    obj.isDownload = true;
				    coverArr.add(obj);
				}
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Shows a non-cancelable progress dialog while getThemeList runs, then binds the adapter even
	 * on failure so the local covers still appear.
	 */
	class load_theme_from_url extends AsyncTask<Void, Void, Boolean>{
		ProgressDialog pd = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			if(!isFinishing()){
				pd = new ProgressDialog(BackCoverListActivity.this);	
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			}  
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Calls getThemeList's doInBackground directly, so its work runs on this task's
			// background thread rather than as a separate task.
			return new getThemeList().doInBackground();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!isFinishing() && pd!=null){
				pd.dismiss();
			}
			if(!result){
				Toast.makeText(BackCoverListActivity.this, "Error in Downloading File...", Toast.LENGTH_SHORT).show();
			}
			adapter = new BackCoverGridAdapter(BackCoverListActivity.this, coverArr,imageLoader);
			lvFrontCoverList.setAdapter(adapter);
		}
	}
	
	/**
	 * Downloads one file of a cover per run. onPostExecute starts the next run until the three
	 * variants and the thumbnail are all saved.
	 */
	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean>{
		String themename;
		int position;
			
		String sufixstr = "";
		ProgressDialog mProgressDialog = null;
		
		public downloadThemeTask(String tmname,int pos) {
			themename = tmname.toLowerCase();
			position = pos;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
			if(!isFinishing()){
				mProgressDialog = new ProgressDialog(BackCoverListActivity.this);
				mProgressDialog.setMessage("Downloading Themes..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {   
			String uri = "",StorePath="";
			String[] prefix = {"l_","p_","n_"};
			// The three orientation variants come first, the thumbnail last
			if(noOfImg<3){
				// For example, themename "blue" with noOfImg 1 fetches .../back/p_blue.png into
				// BackCover/p_blue.png.
				uri = "http://media.example/vm/pages/back/"+prefix[noOfImg]+themename.replace("thumb_","")+".png";
				StorePath=Utils.mGalleryFolder+"/BackCover/"+prefix[noOfImg]+themename.replace("thumb_","")+".png";
			}else{
				uri = "http://media.example/vm/pages/back/thumb_"+themename.replace("thumb_","")+".png";
				StorePath=Utils.mGalleryFolder+"/BackCover/thumb_"+themename.replace("thumb_","")+".png";
			}
			InputStream input = null;
			OutputStream output = null;
			try{
				// Rejects names whose canonical path falls outside BackCover, such as one
				// containing "../".
				if(!isInsideFolder(new File(Utils.mGalleryFolder+"/BackCover"), new File(StorePath))){
					return false;
				}
				URL url = new URL(uri);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// Used only to scale the progress value.
				int lenghtOfFile = conexion.getContentLength();
				
				input = new BufferedInputStream(url.openStream());
	 
				output = new FileOutputStream(StorePath);
	 
				byte data[] = new byte[1024];
				
				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
				    total += count;
				    // Percentage received so far: 1024 of 2048 bytes gives 50.
				    publishProgress((int) ((total * 100) / lenghtOfFile));
				    output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			}catch (Exception e) {
				// A non-null output means the file was created, so the partial file is removed.
				if(output != null){
					Utils.closeQuietly(output);
					new File(StorePath).delete();
				}
				return false;
			}finally{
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
			// Each successful run dismisses its own dialog, and the next run opens a new one.
			if(result){
				if(!isFinishing() && mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				// After runs 0 to 2, the counter goes up and the next variant is fetched. After
				// run 3, the thumbnail is in place.
				if(noOfImg<3){
					noOfImg++;
					new downloadThemeTask(themename,position).execute();
				}else{
					noOfImg = 0;
					// Points the entry at the saved thumbnail, marks it as local, then refreshes
					// the adapter with coverArr.
					String storePath = Uri.parse("file://"+Utils.mGalleryFolder+"/BackCover/thumb_"+themename.replace("thumb_","")+".png").toString();
					coverArr.get(position).coverUrl	= storePath;
					coverArr.get(position).isDownload	= false;			
					adapter.addAll(coverArr);
				}				
			}else {
				if(!isFinishing() && mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				Toast.makeText(BackCoverListActivity.this, "File Download Error", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns true only if the file's resolved path lies below the folder. Appending the separator
	 * keeps a sibling such as "BackCover2" from matching.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	private void initImageLoader(){
		// RGB_565 uses two bytes per pixel instead of four, and images fade in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();	
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}
