/*
 * Shows a list of front-cover designs, combining covers already saved in the app's FrontCover
 * folder with names fetched from a SOAP web service, and lets the user open one for editing. Each
 * onResume rebuilds the list: getCoverName scans local thumbnails, then, when online,
 * load_theme_from_url runs getThemeList's request on its background thread and appends remote
 * entries before the adapter is set. downloadTheme starts a chain of downloadThemeTask runs that
 * share the noOfImg counter to fetch every size variant and the thumbnail in turn. callEditIntent
 * then opens FrontCoverActivity on the variant that matches the static sufixstr image-mode prefix.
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

import images.tovideo.adapter.FrontCoverGridAdapter;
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

public class FrontCoverListActivity extends Activity
{

	ListView lvFrontCoverList;
	ImageLoader imageLoader;
	int noOfImg = 0;
	/**
	 * File-name prefix for the current image mode, set in onCreate: "n_" for square, "p_" for
	 * portrait, "l_" for anything else. callEditIntent uses it to pick the matching full-size
	 * cover file.
	 */
	public static String sufixstr ="";
	/**
	 * Kept in step with the adapter's rows, so the position passed to downloadTheme indexes this
	 * list.
	 */
	ArrayList<FrontCoverObject> coverArr;
	/**
	 * Lower-cased cover names already listed, so a remote name that matches a local thumbnail is
	 * not added a second time.
	 */
	ArrayList<String> coverNameArr;
	FrontCoverGridAdapter adapter;
	private final static int BACK_FROM_EDIT = 99;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 setContentView(R.layout.frontcover_selection_layout);
			 AdView adView = (AdView)this.findViewById(R.id.adView);
			 AdRequest adRequest = new AdRequest.Builder().build();
			 adView.loadAd(adRequest); 
			 String imgMode = PreferenceManager.getImageMode();
				if (imgMode.equals("square")) {
					sufixstr = "n_";
				} else if (imgMode.equals("portrait")) {
					sufixstr = "p_";
				} else {
					sufixstr = "l_";
				}
				FindByID();
				initImageLoader();
	}

	private void FindByID()
	{
		lvFrontCoverList = (ListView) findViewById(R.id.lvFrontCoverList);
		
	}

	/**
	 * Starts with fresh lists on every call, because onResume calls it each time the screen
	 * returns.
	 */
	private void getCoverName()
	{
		coverArr = new ArrayList<FrontCoverObject>();
		coverNameArr = new ArrayList<String>();
		if (Utils.mGalleryFolder == null) {
			Utils.mGalleryFolder = new File(Environment
					.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name));
		}
		// If the folder is missing, the list holds no local entries and the remote list fills it
		// alone.
		String StorePath = Utils.mGalleryFolder + "/FrontCover";
		File mfile = new File(StorePath);
		if (mfile.exists()) {
			String files[] = mfile.list();
			if (files.length > 0) {
				for (String file : files) {
					File f = new File(file);
					String tempName = f.getName() + "";
					if (tempName.equals(".nomedia")) {
						continue;
					}
					// Only thumbnails become rows; the full-size l_/p_/n_ files in the same folder
					// are skipped. For example "thumb_rose.png" adds "rose" to coverNameArr and a
					// row whose URL is the local file.
					if (tempName.startsWith("thumb")) {
						coverNameArr.add(tempName.replace("thumb_", "")
								.replace(".png", ""));
						FrontCoverObject obj = new FrontCoverObject();
						obj.coverName = tempName + "";
						obj.coverUrl = ("file://" + StorePath) + "/"
								+ tempName;
						obj.isDownload = false;
						coverArr.add(obj);
					}
				}
			}
		}
		// The adapter is set either here or in load_theme_from_url.onPostExecute, but not both, so
		// the list appears only after the remote names have been merged.
		if (Utils.isInternetConnected(this)) {
			new load_theme_from_url().execute();
		} else {
			adapter = new FrontCoverGridAdapter(this, coverArr, imageLoader);
			lvFrontCoverList.setAdapter(adapter);
		}
	}
	/**
	 * noOfImg is reset so the download chain starts at the first size prefix. The folder is
	 * created first because FileOutputStream does not create missing directories.
	 */
	public void downloadTheme(final String themename, final int position) {
		if (Utils.isInternetConnected(this)) {
			noOfImg = 0;
			if (Utils.mGalleryFolder == null) {
				Utils.mGalleryFolder = new File(Environment
						.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name));
			}
			String FolderName = Utils.mGalleryFolder + "/" + "FrontCover";
			File themefile = new File(FolderName);
			if (!themefile.exists()) {
				themefile.mkdirs();
			}
			new downloadThemeTask(themename, position).execute();
		} else {
			Toast.makeText(FrontCoverListActivity.this, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
		}
	}
	public void callEditIntent(String string) {
		Intent intent=new Intent(this,FrontCoverActivity.class);
		File f=new File(string.replace("file://", ""));
		String name = sufixstr+f.getName().replace("thumb_", "");
		intent.putExtra("coverurl", Utils.mGalleryFolder+"/"+"FrontCover"+"/"+name);
		startActivityForResult(intent, BACK_FROM_EDIT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			if(!data.getBooleanExtra("isstay", false))
			{
				setResult(RESULT_OK);
				getParent().setResult(RESULT_OK);
				
				finish();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
			
		if (Utils.mGalleryFolder == null) {
			String imgpath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(
							R.string.app_folder_name);
			Utils.mGalleryFolder = new File(imgpath);
		}
		getCoverName();
		if (imageLoader == null) {
			initImageLoader();
		}
	}

	@Override
	public void onBackPressed() {
		// An empty Utils.frontCover means no cover was chosen, so a cancel is reported to this
		// activity and its parent.
		if(Utils.frontCover.equals(""))
		{
			setResult(RESULT_CANCELED);
			getParent().setResult(RESULT_CANCELED);
		}else{

			setResult(RESULT_OK);
			getParent().setResult(RESULT_OK);
		}
		finish();
	};

	class load_theme_from_url extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!FrontCoverListActivity.this.isFinishing()) {
				pd = new ProgressDialog(FrontCoverListActivity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs the SOAP request directly on this task's worker thread, so the remote entries
			// are appended to coverArr before onPostExecute builds the adapter.
			return new getThemeList().doInBackground();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (!isFinishing()) {
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
			}
			// The adapter is still built on failure, so locally stored covers stay usable offline
			// or when the service errors.
			if (!result) {
				Toast.makeText(FrontCoverListActivity.this, "Error in Downloading File...", Toast.LENGTH_SHORT).show();
			}
			adapter = new FrontCoverGridAdapter(FrontCoverListActivity.this, coverArr, imageLoader);
			lvFrontCoverList.setAdapter(adapter);
		}
	}
	class getThemeList extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String SOAP_ACTIONname = "ns_songlist/get_frontpage_name_list";
			String METHOD_NAMEname = "get_frontpage_name_list";
			SoapObject result = null;
			String NAMESPACE = "ns_songlist";
			String URL = "http://covers.example/vm/ws_songlist.asmx";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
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

			try {
				result = (SoapObject) envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
				return false;
			}
			// Remote rows get isDownload true and an HTTP thumbnail URL. A name is skipped when
			// its lower-case form is already in coverNameArr, which includes local thumbnails.
			for (int i = 0; i < result.getPropertyCount(); i++) {
				String themename = result.getProperty(i).toString()+"";
				if(!coverNameArr.contains(themename.toLowerCase())){
					coverNameArr.add(""+themename.toLowerCase());
				FrontCoverObject obj = new FrontCoverObject();
				obj.coverName = themename;
				obj.coverUrl = "http://covers.example/vm/pages/front/thumb_"
						+ themename.toLowerCase() + ".png";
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
	 * Each run downloads one file. onPostExecute starts the next run until all three size variants
	 * and the thumbnail are saved.
	 */
	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
		String themename, sufixstr = "";
		ProgressDialog mProgressDialog = null;
		int position;

		public downloadThemeTask(String tmname, int pos) {
			themename = tmname.toLowerCase();
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProgressDialog = new ProgressDialog(
						FrontCoverListActivity.this);
				mProgressDialog.setMessage("Downloading Themes..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// noOfImg 0, 1 and 2 select the "l_", "p_" and "n_" variants; at 3 the thumbnail is
			// fetched instead, for four downloads in all.
			String[] prefix = { "l_", "p_", "n_" };
			String uri = "";
			String StorePath = "";
			if (noOfImg < 3) {
				uri = "http://covers.example/vm/pages/front/" + prefix[noOfImg]
						+ themename.replace("thumb_", "") + ".png";
				StorePath = Utils.mGalleryFolder + "/" + "FrontCover" + "/"
						+ prefix[noOfImg] + themename.replace("thumb_", "")
						+ ".png";
			} else {
				uri = "http://covers.example/vm/pages/front/thumb_"
						+ themename.replace("thumb_", "") + ".png";
				StorePath = Utils.mGalleryFolder + "/" + "FrontCover"
						+ "/thumb_" + themename.replace("thumb_", "") + ".png";
			}
			InputStream input = null;
			OutputStream output = null;
			try {
				File coverFolder = new File(Utils.mGalleryFolder, "FrontCover");
				// Canonical paths resolve any ".." in the theme name, so a name that would write
				// outside FrontCover ends the task with false.
				if (!isInsideFolder(coverFolder, new File(StorePath))) {
					return false;
				}
				URL uurl = new URL(uri);
				URLConnection conexion = uurl.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();

				input = new BufferedInputStream(uurl.openStream());
				output = new FileOutputStream(StorePath);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {

					total += count;
					// Percentage of bytes received so far, e.g. 512 of 2048 bytes publishes 25.
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);

				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				return false;
			} finally {
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
			}

		
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mProgressDialog != null)
				mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (!isFinishing()) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
				// Chains the next download only after this one succeeded; a failure stops the
				// chain and leaves noOfImg at its current value.
				if (noOfImg < 3) {
					noOfImg++;
					new downloadThemeTask(themename, position).execute();
				} else {
					noOfImg = 0;
					String storePath = Uri.parse(
							("file://" + Utils.mGalleryFolder + "/"
									+ "FrontCover"
									+ "/thumb_" + themename.replace("thumb_", "")
									+ ".png")).toString();
					// After the thumbnail is saved, the row points at the local file and is marked
					// downloaded, so it no longer shows as needing a download.
					coverArr.get(position).coverUrl = storePath;
					coverArr.get(position).isDownload = false;
					adapter.addAll(coverArr);
				}
			} else {
				if (!isFinishing()) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
				Toast.makeText(FrontCoverListActivity.this,
						"File Download Error", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imageLoader != null) {
			// Both image caches are cleared, so thumbnails are loaded again the next time the
			// screen opens.
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * The trailing separator stops a sibling such as "FrontCoverX" from matching the "FrontCover"
	 * folder prefix.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String folderPath = folder.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(folderPath);
	}

	/**
	 * Uses the shared ImageLoader singleton with RGB_565 bitmaps, a weak-reference memory cache, a
	 * disk cache and a 400 ms fade-in.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions2 = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions2).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
