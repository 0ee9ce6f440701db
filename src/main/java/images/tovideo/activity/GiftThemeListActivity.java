/*
 * Shows a three-page pager of gift themes and downloads a chosen theme's images into the app's
 * Themes folder. On create, if the device is online it shows a blocking dialog, fetches theme
 * names over SOAP into the static themeNameArr on a background task, and builds the pager only
 * when that task finishes; offline it builds the pager at once. The stored image mode picks the
 * starting tab, and tab clicks and page swipes both clear every tab before highlighting one.
 * downloadTheme chains two downloads, counted by the shared noOfImg, then broadcasts the list
 * position so a listener can refresh.
 */
package images.tovideo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.fragment.ViewPageGiftThemeAdapter;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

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

public class GiftThemeListActivity extends AppCompatActivity
{
	/**
	 * Page count handed to the adapter; the three tab labels and underline views below match pages
	 * 0, 1 and 2.
	 */
	int Numboftabs =3;

	Context mContext;

	/**
	 * Static, so it is shared across instances. load_theme_from_url appends one entry per response
	 * property, and it is replaced by a fresh list only on the online path of onCreate.
	 */
	public static ArrayList<String> themeNameArr;


	/**
	 * Created and shown only on the online path of onCreate; load_theme_from_url dismisses it when
	 * the fetch ends.
	 */
	ProgressDialog pDialog;

	/**
	 * Set by initImageLoader, passed to the adapter, and released in onDestroy.
	 */
	ImageLoader imageLoader;

	CustomTextView tvTabFirst,tvTabSecond,tvTabThird;

	View viewFirst,viewSecond,viewThird;

	ViewPager pager;
	ViewPageGiftThemeAdapter adapter;

	Toolbar mToolBar;

	ImageButton ivBtnBack;


	View.OnClickListener onclickBack = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	};

	/**
	 * Each tab listener first calls setTabSelection to clear all tabs, so only the clicked tab
	 * ends up colored and underlined before the pager moves to its page.
	 */
	View.OnClickListener onclickFirstTab = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			setTabSelection();
			tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
			pager.setCurrentItem(0);

		}
	};

	View.OnClickListener onclickSecondTab = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			setTabSelection();
			tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
		}
	};

	View.OnClickListener onclickThirdTab = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			setTabSelection();
			tvTabThird.setTextColor(getResources().getColor(R.color.primary_color));
			viewThird.setVisibility(View.VISIBLE);
			pager.setCurrentItem(2);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_gifttheme_list);
		mContext = this;

		// A new instance starts with this field null, so the loader is configured here before
		// setViewPager gives it to the adapter.
		if (imageLoader == null) {
			initImageLoader();
		}

		mToolBar = (Toolbar) findViewById(R.id.toolbar);

		// Must run before setViewPager, because both it and the tab listeners use the tab and
		// underline views found here.
		FindByID();

		// The list is reset before the task appends to it, and setViewPager is deferred to the
		// task's onPostExecute so the adapter is built after the names arrive.
		if (Utils.isInternetConnected(mContext))
		{
			pDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
			themeNameArr = new ArrayList<>();
			new load_theme_from_url().execute();
		} else {
			// Offline, the pager is built immediately with whatever themeNameArr already holds
			// from an earlier run.
			setViewPager();
			Toast.makeText(mContext,"Please Connect to Internet...",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets all three tabs to black text with hidden underline; every caller then highlights
	 * exactly one tab.
	 */
	private void setTabSelection()
	{
		tvTabFirst.setTextColor(Color.BLACK);
		viewFirst.setVisibility(View.INVISIBLE);

		tvTabSecond.setTextColor(Color.BLACK);
		viewSecond.setVisibility(View.INVISIBLE);

		tvTabThird.setTextColor(Color.BLACK);
		viewThird.setVisibility(View.INVISIBLE);
	}

	private void FindByID() {

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		tvTabFirst = (CustomTextView) findViewById(R.id.tvTabFirst);
		tvTabFirst.setOnClickListener(onclickFirstTab);

		tvTabSecond = (CustomTextView) findViewById(R.id.tvTabSecond);
		tvTabSecond.setOnClickListener(onclickSecondTab);

		tvTabThird = (CustomTextView) findViewById(R.id.tvTabThird);
		tvTabThird.setOnClickListener(onclickThirdTab);

		viewFirst = findViewById(R.id.vFirstUnderline);
		viewSecond = findViewById(R.id.vSecondUnderline);
		viewThird = findViewById(R.id.vThirdUnderline);

	}

	/**
	 * Builds the adapter and picks the start page from the stored image mode: "square" selects
	 * page 0, "portrait" page 1, and any other value page 2.
	 */
	private void setViewPager()
	{
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter =  new ViewPageGiftThemeAdapter(getSupportFragmentManager(),Numboftabs,mContext,imageLoader);
		pager.setAdapter(adapter);

		if (PreferenceManager.getImageMode().equals("square")) {
			setTabSelection();
			pager.setCurrentItem(0);
			tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			setTabSelection();
			pager.setCurrentItem(1);
			tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);

		} else {
			setTabSelection();
			pager.setCurrentItem(2);
			tvTabThird.setTextColor(getResources().getColor(R.color.primary_color));
			viewThird.setVisibility(View.VISIBLE);
		}

		// Keeps the tab highlight in step with swipes; a position other than 0, 1 or 2 would leave
		// all tabs cleared.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTabSelection();
				if (position == 0) {
					tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
					viewFirst.setVisibility(View.VISIBLE);

				} else if (position == 1) {
					tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
					viewSecond.setVisibility(View.VISIBLE);

				} else if (position == 2) {
					tvTabThird.setTextColor(getResources().getColor(R.color.primary_color));
					viewThird.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Clears both the disk and memory caches of the ImageLoader singleton before dropping this
		// reference to it.
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}
	}

	/**
	 * Caches images in memory and on disk, decodes with RGB_565 (2 bytes per pixel rather than 4
	 * for ARGB_8888), fades each image in over 400 ms, and uses a weak-reference memory cache.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();

		// Custom configuration: weak memory cache plus the display options above.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Canonical paths resolve "." and ".." segments, and the trailing separator stops a sibling
	 * folder such as "Themes2" from matching. Example: folder "/s/Themes" with path
	 * "/s/Themes/../x.png" gives "/s/x.png", which does not start with "/s/Themes/", so the result
	 * is false.
	 */
	private static boolean isInsideFolder(String folderpath, String path) throws IOException {
		String base = new File(folderpath).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Resets the pass counter so the chain always starts with the first file.
	 */
	public void downloadTheme(String themename, int position)
	{
		if (Utils.isInternetConnected(mContext)) {
			noOfImg = 0;
			new downloadThemeTask(themename, position).execute();

		} else {
			Toast.makeText(mContext,"Please Connect to Internet...",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared pass counter for downloadThemeTask: 0 fetches the name as given, 1 fetches it with
	 * "thumb_" removed. onPostExecute increments it after the first pass and resets it after the
	 * second.
	 */
	int noOfImg = 0;

	/**
	 * Each instance downloads one file, chosen by noOfImg when doInBackground runs, and starts the
	 * next pass from onPostExecute.
	 */
	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean>
	{
		String themename;
		int position;
		ProgressDialog mProgressDialog = null;

		public downloadThemeTask(String tmname, int pos){
			// The lowercased name is used in the URL, the file name, and the first character of
			// the broadcast action.
			this.themename = tmname.toLowerCase();
			this.position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// storepath stays null if noOfImg is neither 0 nor 1, and the check below then returns
			// false.
			String uri = "" ,storepath=null;

			String folderpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name)+"/Themes";
			// First pass fetches the thumbnail, second pass the full theme image
			switch (noOfImg) {
				case 0:
					// The folder and its ".nomedia" marker are created only when the folder is
					// missing; a failure to create the marker is ignored.
					File themefile1 = new File(folderpath);
					if (!themefile1.exists()) {
						themefile1.mkdirs();
						File file = new File(folderpath, ".nomedia");
						try {
							file.createNewFile();
						} catch (IOException e) {
						}
					}
					uri = "http://media.example/vm/themes/" + themename + ".png";
					storepath = folderpath + "/" + themename + ".png";
					break;
				case 1:
					// The second pass strips "thumb_" from the name, so "thumb_rose" fetches and
					// stores "rose.png".
					uri = "http://media.example/vm/themes/" + themename.replace("thumb_","") + ".png";
					storepath = folderpath + "/" + themename.replace("thumb_","") + ".png";
					break;
			}

			try {
				// Refuses to write anywhere that does not resolve inside the Themes folder, for
				// example a theme name containing "../".
				if (storepath == null || !isInsideFolder(folderpath, storepath)) {
					return false;
				}
				URL url = new URL(uri);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				// used to show a 0-100% progress bar
				int lenghtOfFile = conexion.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(storepath);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				// Progress is the percent of bytes read so far; 512 of 2048 bytes publishes 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// Any failure in connecting, reading or writing ends the pass with false, and
				// onPostExecute shows the error toast.
				return false;
			}
			return true;
		}

		protected void onProgressUpdate(Integer... values) {
			if (mProgressDialog != null) {
				mProgressDialog.setProgress(values[0]);
			}
		}

		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if(result)
			{
				// Each pass shows its own dialog, so it is dismissed here in both branches.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// After the first pass, a second task starts with the same name and position;
				// after the second, the counter is reset and the broadcast is sent.
				if (noOfImg < 1) {
					noOfImg = noOfImg + 1;
					new downloadThemeTask(themename, position).execute();
				} else {
					noOfImg = 0;
					// The action is "refreshadapter" plus the first character of the lowercased
					// name, so "abc" sends "refreshadaptera", with "pos" carrying the list
					// position.
					Intent refreshthemeadp = new Intent("refreshadapter" + themename.charAt(0));
					refreshthemeadp.putExtra("pos", position);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshthemeadp);
				}
			}
			else
			{
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext, "File Download Error", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Calls the SOAP method with no parameters and appends each returned property to themeNameArr.
	 */
	class load_theme_from_url extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			String SOAP_ACTIONname = "ns_songlist/get_themelist_byfirstletter";
			String METHOD_NAMEname = "get_themelist_byfirstletter";
			String NAMESPACE = "ns_songlist";
			String URL = "http://media.example/vm/ws_songlist.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Sets ksoap2's .NET flag, which changes how the request is serialized to suit .NET
			// ASMX services.
			envelope.dotNet = true;

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try
			{
				// A timeout or any other transport or parse error ends the task with false before
				// the response is read.
				androidHttpTransport.call(SOAP_ACTIONname, envelope);
			}
			catch (SocketTimeoutException e) {
				return false;
			} catch (IOException | XmlPullParserException e) {
				return false;
			}

			Boolean isImgLoaded;
			try
			{
				// A null response or any exception while reading it yields false, leaving
				// themeNameArr with whatever was appended before the failure.
				SoapObject result = (SoapObject) envelope.getResponse();

				if (result != null)
				{
					String themename;
					for( int i =0; i < result.getPropertyCount(); i++)
					{
						themename = ""+ result.getProperty(i).toString();
						themeNameArr.add(themename);
					}
					isImgLoaded = true;
				}
				else
					isImgLoaded = false;
			} catch (SoapFault ex) {

				isImgLoaded = false;
			} catch (Exception ex) {

				isImgLoaded = false;
			}
			return isImgLoaded;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The pager is built on both success and failure, so the tabs still appear after a
			// failed fetch, shown together with an error toast.
			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();

			if (!result)
			{
				Toast.makeText(mContext,"Error in Downloading File...",Toast.LENGTH_SHORT).show();
			}
			setViewPager();
		}
	}
}
