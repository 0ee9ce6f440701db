/*
 * Lets the user pick a theme from three tabs (square, portrait, landscape) in a ViewPager and
 * download its images. onCreate takes a theme keyword from the launching intent's message (or a
 * built-in sentence) and, when online, fetches the matching theme names over SOAP into the static
 * themeNameArr; the pager and its fragments are built only after that load ends. The fragments
 * call back into setThemeSelection and downloadTheme. A download runs as a chain of two AsyncTasks
 * driven by the shared noOfImg counter, and it ends with a local broadcast that tells the right
 * fragment to update one entry.
 */
package images.tovideo.theme.notify;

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
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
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
import com.parse.ParseAnalytics;
import com.video.maker.R;

import images.tovideo.activity.AlbumListActivity;
import images.tovideo.object.ThemeListObject;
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
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NotifyThemeListActivity extends AppCompatActivity {

	Toolbar mToolBar;
	CustomTextView tvTabFirst, tvTabSecond, tvTabThird, tvHeaderTitle;
	View viewFirst, viewSecond, viewThird;
	ImageButton ivBtnBack, ivBtnNext;
	ViewPager pager;
	ViewPageNotifyThemeAdapter adapter;
	int Numboftabs = 3;
	ImageLoader imageLoader;
	/**
	 * Shared with the fragments: -1 means no theme is chosen, and setThemeSelection reads it to
	 * decide whether Next is shown.
	 */
	public static int selPosition = -1;
	Context mContext;
	private static final int RESULT_FROM_ALBUM_ACTIVITY = 98;
	String themeName;
	ProgressDialog pDialog;
	/**
	 * Static list read by the tab fragments in onCreateView; onCreate replaces it with an empty
	 * list before each online load, and the load fills it in the background.
	 */
	public static ArrayList<ThemeListObject> themeNameArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_gifttheme_list);
		mContext = this;
		if (imageLoader == null) {
			initImageLoader();
		}
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		FindByID();
		// The keyword is the second-to-last word of the notification text; runs of whitespace are
		// collapsed first, so split(" ") yields no empty words.
		if (getIntent() != null && getIntent().getStringExtra("message") != null) {
			String str = getIntent().getStringExtra("message");
			str = str.replaceAll("\\s+", " ");
			String[] themesarr = str.split(" ");
			themeName = themesarr[themesarr.length - 2].toLowerCase();
			Utils.notifymessege = str;
			ParseAnalytics.trackAppOpenedInBackground(getIntent());
		} else {
			// This text is not collapsed, yet the result holds: split gives Create, an empty word,
			// story, with, birthday and themes (six items), and index 4 is birthday.
			String str = "Create  story with birthday themes";
			String[] themesarr = str.split(" ");
			themeName = themesarr[themesarr.length - 2].toLowerCase();
			Utils.notifymessege = str;
		}
		// Online, the pager is built only in load_theme_from_url.onPostExecute; offline, it is
		// built at once from whatever themeNameArr already holds.
		if (Utils.isInternetConnected(mContext)) {
			pDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Must be assigned before the task is created, because the task captures this list in
			// its field initializer.
			themeNameArr = new ArrayList<ThemeListObject>();
			new load_theme_from_url().execute();
		} else {
			setViewPager();
			Toast.makeText(mContext, "Please Connect to Internet...",
					Toast.LENGTH_SHORT).show();
		}

	}

	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	View.OnClickListener onclickNext = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the on-screen point at the horizontal center of the Next button's top edge as
			// the starting location for the album screen.
			int[] startingLocation = new int[2];
			ivBtnNext.getLocationOnScreen(startingLocation);
			startingLocation[0] += ivBtnNext.getWidth() / 2;
			AlbumListActivity.startAlubmListFromLocationAdd(startingLocation,
					NotifyThemeListActivity.this, RESULT_FROM_ALBUM_ACTIVITY,
					11);
			// Zero animation resources replace the default window transition.
			overridePendingTransition(0, 0);
		}
	};
	View.OnClickListener onclickFirstTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			setTabSelection();
			tvTabFirst.setTextColor(getResources()
					.getColor(R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
			pager.setCurrentItem(0);

		}
	};
	View.OnClickListener onclickSecondTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setTabSelection();
			tvTabSecond.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);

		}
	};
	View.OnClickListener onclickThirdTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setTabSelection();
			tvTabThird.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewThird.setVisibility(View.VISIBLE);
			pager.setCurrentItem(2);
		}
	};

	/**
	 * Sets all three tabs to black text with hidden underlines; callers then highlight one tab, so
	 * this must run first.
	 */
	private void setTabSelection() {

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

		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);

		tvHeaderTitle = (CustomTextView) findViewById(R.id.tvHeader);
		tvHeaderTitle.setText("Themes");

		tvTabFirst = (CustomTextView) findViewById(R.id.tvTabFirst);
		tvTabFirst.setOnClickListener(onclickFirstTab);
		tvTabSecond = (CustomTextView) findViewById(R.id.tvTabSecond);
		tvTabSecond.setOnClickListener(onclickSecondTab);

		tvTabThird = (CustomTextView) findViewById(R.id.tvTabThird);
		tvTabThird.setOnClickListener(onclickThirdTab);

		viewFirst = (View) findViewById(R.id.vFirstUnderline);
		viewSecond = (View) findViewById(R.id.vSecondUnderline);
		viewThird = (View) findViewById(R.id.vThirdUnderline);
	}

	private void setViewPager() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPageNotifyThemeAdapter(getSupportFragmentManager(),
				Numboftabs, mContext, imageLoader);
		pager.setAdapter(adapter);
		// The starting tab follows the saved image mode: "square" opens tab 0, "portrait" opens
		// tab 1, and any other value opens tab 2.
		if (PreferenceManager.getImageMode().equals("square")) {
			setTabSelection();
			pager.setCurrentItem(0);
			tvTabFirst.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			setTabSelection();
			pager.setCurrentItem(1);
			tvTabSecond.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);

		} else {
			setTabSelection();
			pager.setCurrentItem(2);
			tvTabThird.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewThird.setVisibility(View.VISIBLE);
		}
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected
				setTabSelection();
				// Keeps the tab highlight in step with swipes and asks the pager adapter to
				// refresh for the new page.
				if (position == 0) {
					tvTabFirst.setTextColor(getResources().getColor(
							R.color.primary_color));
					viewFirst.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else if (position == 1) {
					tvTabSecond.setTextColor(getResources().getColor(
							R.color.primary_color));
					viewSecond.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else if (position == 2) {
					tvTabThird.setTextColor(getResources().getColor(
							R.color.primary_color));
					viewThird.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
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
	protected void onDestroy() {
		super.onDestroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Clears the image loader's disk and memory caches when the screen is destroyed.
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}
	}

	/**
	 * Images are decoded as RGB_565 (two bytes per pixel), cached in memory and on disk, and faded
	 * in over 400 ms; the memory cache holds weak references.
	 */
	private void initImageLoader() {
		// Create global configuration and initialize ImageLoader with this
		// configuration

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	/**
	 * Compares canonical paths, so ".", ".." and symbolic links are resolved before the prefix
	 * test; the appended separator stops a sibling folder such as Themes2 from matching Themes.
	 * Any IOException counts as outside.
	 */
	private boolean isInsideFolder(String folderpath, String path) {
		try {
			String base = new File(folderpath).getCanonicalPath()
					+ File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Button visibility follows selPosition, not themename, so callers set selPosition first.
	 * themename is the chosen theme's frame (a file:// URI), which frames the video; null for none.
	 */
	public void setThemeSelection(String themename) {
		Utils.themeName = themename;
		if (selPosition == -1) {
			ivBtnNext.setVisibility(View.GONE);
		} else {
			ivBtnNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the shared step counter so that downloadThemeTask starts with its first file.
	 */
	public void downloadTheme(String themename, int position) {
		if (Utils.isInternetConnected(mContext)) {
			noOfImg = 0;
			new downloadThemeTask(themename, position).execute();
		} else {
			Toast.makeText(mContext, "Please Connect to Internet...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Step of the two-file download chain: 0 fetches the name as given and 1 fetches it with
	 * "thumb_" removed. doInBackground reads it and onPostExecute advances it.
	 */
	int noOfImg = 0;

	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog mProgressDialog;
		String themename;
		int position;

		public downloadThemeTask(String tmname, int pos) {
			mProgressDialog = null;
			// Lowercased so that file names, server paths and the "p"/"l" prefix test in
			// onPostExecute all agree.
			themename = tmname.toLowerCase();
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext,
					R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String storepath = null;
			String uri = "";

			String folderpath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ mContext.getResources().getString(R.string.app_folder_name)
					+ "/Themes";
			// Example: for "thumb_l5", step 0 stores thumb_l5.png and step 1 stores l5.png, both
			// in the Themes folder. Any other step value leaves storepath null, and the task
			// returns false.
			switch (noOfImg) {
			case 0:
				File themefile = new File(folderpath);
				// The .nomedia file is created only together with the folder, which keeps these
				// images out of media scans.
				if (!themefile.exists()) {
					themefile.mkdirs();
					File file = new File(folderpath, ".nomedia");
					try {
						file.createNewFile();
					} catch (IOException e) {
					}
				}
				uri = "http://www.themeserver.example/vm/themes/" + themename
						+ ".png";
				storepath = folderpath + "/" + themename + ".png";

				break;
			case 1:
				uri = "http://www.themeserver.example/vm/themes/"
						+ themename.replace("thumb_", "") + ".png";
				storepath = folderpath + "/"
						+ themename.replace("thumb_", "") + ".png";

				break;
			}

			try {
				// Rejects any name that would place the file outside the Themes folder, such as
				// one holding "../".
				if (storepath == null || !isInsideFolder(folderpath, storepath)) {
					return false;
				}
				URL url = new URL(uri);

				URLConnection conexion = url.openConnection();
				conexion.connect();

				// This is -1 when the server sends no length; progress is then not published, but
				// the copy still runs.
				int lenghtOfFile = conexion.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = null;
				try {
					output = new FileOutputStream(storepath);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						if (lenghtOfFile > 0) {
							// Long arithmetic keeps total * 100 from overflowing; for example, 512
							// of 2048 bytes gives 25.
							publishProgress((int) (total * 100 / lenghtOfFile));
						}
						output.write(data, 0, count);
					}
					output.flush();
				} finally {
					try {
						if (output != null) {
							output.close();
						}
					} finally {
						input.close();
					}
				}

			} catch (Exception e) {
				return false;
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
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// After step 0 succeeds, a new task runs step 1 with the same name and position.
				// Only after step 1 does the counter return to 0 and the refresh broadcast go out.
				// On failure the counter keeps its value until the next downloadTheme call.
				if (noOfImg < 1) {
					noOfImg = noOfImg + 1;
					new downloadThemeTask(themename, position).execute();
				} else {
					noOfImg = 0;
					Intent intent = null;
					// The broadcast action is chosen from the name's first letter; the landscape
					// fragment listens for "lrefreshadapter".
					if (themename.startsWith("p")) {
						intent = new Intent("prefreshadapter");

					} else if (themename.startsWith("l")) {
						intent = new Intent("lrefreshadapter");

					} else {
						intent = new Intent("nrefreshadapter");

					}

					intent.putExtra("pos", position);
					// The path sent to the fragment is the step-0 file, built from the name as
					// given.
					String themeurl = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ mContext.getResources().getString(
									R.string.app_folder_name)
							+ "/Themes/"
							+ themename + ".png";
					intent.putExtra("themeurl", "" + themeurl);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);
				}
			} else {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext, "File Download Error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class load_theme_from_url extends AsyncTask<Void, Void, Boolean> {
		// The list that was current when this task was created.
		final ArrayList<ThemeListObject> targetList = themeNameArr;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ArrayList<ThemeListObject> list = targetList;
			Boolean b = false;
			String SOAP_ACTIONname = "ns_songlist/get_themelist_bythemename";
			String METHOD_NAMEname = "get_themelist_bythemename";
			String NAMESPACE = "ns_songlist";
			String URL = "http://www.themeserver.example/vm/ws_songlist.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			PropertyInfo p = new PropertyInfo();

			p.setName("name");
			// The request carries the keyword parsed in onCreate as its "name" parameter.
			p.setValue("" + themeName);
			p.setType(String.class);
			request.addProperty(p);

			envelope.setOutputSoapObject(request);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				androidHttpTransport.call(SOAP_ACTIONname, envelope);
			} catch (SocketTimeoutException e) {
				return false;
			} catch (IOException e) {
				return false;
			} catch (XmlPullParserException e) {
				return false;
			}
			try {

				SoapObject response = (SoapObject) envelope.getResponse();
				if (response != null) {

					// Each returned property becomes one theme. A local PNG inside the Themes
					// folder is used directly and marked as not needing a download; otherwise the
					// remote image is used and isDownload is set.
					for (int i = 0; i < response.getPropertyCount(); i++) {
						String t = "" + response.getProperty(i).toString();
						ThemeListObject obj = new ThemeListObject();
						obj.themeName = t;
						String uri = "";
						String folderpath = Environment
								.getExternalStorageDirectory().getPath()
								+ "/"
								+ mContext.getResources().getString(
										R.string.app_folder_name) + "/Themes/";
						File file = new File(folderpath + t + ".png");
						if (file.exists()
								&& isInsideFolder(folderpath, file.getPath())) {
							obj.themeUrl = file.getAbsolutePath();
							obj.isDownload = false;
						} else {
							uri = "http://www.themeserver.example/vm/themes/"
									+ t + ".png";
							obj.themeUrl = uri;
							obj.isDownload = true;
						}

						list.add(obj);
					}
					// A non-null response with no properties still counts as success and leaves
					// the list empty.
					b = true;
				} else
					b = false;

			} catch (SoapFault e) {
				b = false;
			} catch (Exception e) {
				b = false;
				e.printStackTrace();
			}

			return b;
		}// end backgnd

		@Override
		protected void onPostExecute(Boolean result) {

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// The pager is built whether or not the load succeeded, so the tabs appear even with a
			// partial or empty list.
			if (!result) {
				Toast.makeText(mContext, "Error in Downloading File...",
						Toast.LENGTH_SHORT).show();

			}
			setViewPager();
		}
	}

}
