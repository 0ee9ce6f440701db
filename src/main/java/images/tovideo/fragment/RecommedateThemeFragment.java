/*
 * Fetches theme names from a SOAP web service in the background, keeps those whose first letter
 * matches the current image-mode prefix, and shows them in a RecyclerView through
 * ReThemesListAdapter. A refresh, either the initial posted one or a swipe, goes through
 * getThemeName, which resets the lists and starts load_theme_from_url. That task runs getThemeList
 * off the UI thread and then builds the adapter on it. downloadTheme downloads a theme's thumbnail
 * and then its full image by chaining two downloadThemeTask runs, using the shared noOfImg
 * counter, and marks the list entry as local once both succeed. callEditIntent hands the chosen
 * name back through Utils and closes the hosting ThemeTabActivity.
 */
package images.tovideo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.activity.ThemeTabActivity;
import images.tovideo.adapter.ReThemesListAdapter;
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
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RecommedateThemeFragment extends Fragment{

	Context mContext;
	RecyclerView recyclerView;
	ArrayList<ThemeListObject> themeArr;
	ImageLoader imageLoder;
	SwipeRefreshLayout swipeRefreshLayout;
	ReThemesListAdapter themeListAdapter;
	int noOfImg = 0;

	ArrayList<String> themeNameArr;
	/**
	 * Static, so every instance shares one value. It is null until onCreateView or onResume sets
	 * it, and getThemeList and downloadTheme rebuild it whenever they find it null.
	 */
	private static String folderPath=null;
	/**
	 * One-letter prefix that accepted theme names must start with: "n" for square, "p" for
	 * portrait, "l" for anything else. It is static and is overwritten on each onCreateView.
	 */
	static String sufixstr = "";

	/**
	 * When this constructor is used, mContext and imageLoder stay null.
	 */
	public RecommedateThemeFragment(){
		
	}
	/**
	 * mContext is used for toasts and the layout manager, and callEditIntent casts it to
	 * ThemeTabActivity.
	 */
	public RecommedateThemeFragment(Context context,ImageLoader imageloader){
		mContext=context;
		imageLoder = imageloader;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A retained instance survives configuration changes, so the context and loader set by the
		// two-argument constructor are kept.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

		View v = inflater.inflate(R.layout.activity_theme_list, container, false);

		String imgmode = PreferenceManager.getImageMode();
		// For example, the mode "portrait" gives the prefix "p", so only names starting with "p"
		// are listed.
		if (imgmode.equals("square")) {
			sufixstr = "n";
		} else if (imgmode.equals("portrait")) {
			sufixstr = "p";
		}else{
			sufixstr = "l";
		}
		
		// When instaidx is 2, the square prefix replaces whatever the image mode chose.
		if (VideoMakerActivity.instaidx == 2) {
			sufixstr = "n";
		}
		
		folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);

		FindByID(v);
		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		setupRecyclerFeed();
		// Posting queues the spinner and the first load until after the view hierarchy is set up,
		// so setRefreshing acts on an attached layout.
		swipeRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				getThemeName();

			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		}

	}

	private void FindByID(View v) {

		LinearLayout llSpinner =  (LinearLayout) v.findViewById(R.id.llSpinner);
		llSpinner.setVisibility(View.GONE);
		swipeRefreshLayout =  (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);  
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getThemeName();
			}
		});
		swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
	}

	private void setupRecyclerFeed() {
		// A vertical list; returning 300 from getExtraLayoutSpace makes rows beyond the visible
		// area get laid out ahead of time.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false){
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		};
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	private void getThemeName() {
		swipeRefreshLayout.setRefreshing(true);
		// Both lists are replaced rather than cleared, so a refresh never appends to the previous
		// results. The offline branch shows an adapter over the new empty list.
		themeNameArr=new ArrayList<String>();
		themeArr = new ArrayList<ThemeListObject>();
		

		if (Utils.isInternetConnected(mContext)) {
			new load_theme_from_url().execute();
		}else{
			swipeRefreshLayout.setRefreshing(false);
			Toast.makeText(mContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
			themeListAdapter = new ReThemesListAdapter(RecommedateThemeFragment.this, mContext, themeArr, imageLoder );
			recyclerView.setAdapter(themeListAdapter);
		}

	}


	/**
	 * Runs on the background thread and fills themeNameArr and themeArr from the service reply. It
	 * returns true only when a non-null response was read without an exception; any network, parse
	 * or SOAP fault error gives false.
	 */
	boolean getThemeList()
	{

		SoapObject response;
		int k=0;
		String themename;
		
		// Fills Utils.addViewPosition with 0, 10, 20 and so on. Each value is added before the
		// check, so the list ends at 110: j=110 is added, then 110>100 breaks. These are the theme
		// counts after which an ad entry is inserted.
		Utils.addViewPosition.clear();
		int j = 0;
		for (int i = 0; i < 100; i++) {
			Utils.addViewPosition.add(j);
			if (j > 100) {
				break;
			}
			j = j + 10;
		}
		
		final String SOAP_ACTIONname = "ns_songlist/get_themelist_byname_bytimezone";
		final String  METHOD_NAMEname = "get_themelist_byname_bytimezone";
		final String NAMESPACE = "ns_songlist";
		final String URL = "http://www.app-service.example/vm/ws_songlist.asmx";

		// Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo p = new PropertyInfo();
		// Sends the device's time zone ID, for example "America/New_York", as the timezone
		// parameter.
		String myTimezone=Calendar.getInstance().getTimeZone().getID();
		p.setName("timezone");
		p.setValue(myTimezone);
		p.setType(String.class);
		request.addProperty(p);

		envelope.setOutputSoapObject(request);
		// The dotNet flag makes ksoap2 encode the request the way a .NET ASMX service expects.
		envelope.dotNet = true;
		// Connection timeout of 5000 ms; a timeout ends in the SocketTimeoutException branch and a
		// false return.
		int timeoutSocket=5000;

		HttpTransportSE se = new HttpTransportSE(URL,timeoutSocket);

		try{
			se.call(SOAP_ACTIONname, envelope);
		}
		catch (SocketTimeoutException t)
		{
			return false;
		}
		catch(IOException | XmlPullParserException e)
		{
			return false;
		}
		catch(Exception e)
		{
			return false;
		}

		try{
			response = (SoapObject) envelope.getResponse();

			if(response != null){

				if (folderPath == null || folderPath.equals("")) {
					folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
				}

				String StorePath = folderPath + "/Themes";
				int size = response.getPropertyCount();
				for (int i = 0; i < size; i++) {

					themename = "" + response.getProperty(i).toString();

					// Only names whose first character equals the prefix pass, for example
					// "n_thumb_love" when sufixstr is "n".
					if (themename.charAt(0) == sufixstr.charAt(0)) {
						// The duplicate check uses the lower-cased name, so names differing only
						// in case are listed once.
						if (!themeNameArr.contains(themename.toLowerCase())) {
							themeNameArr.add(""+themename.toLowerCase());
							ThemeListObject obj = new ThemeListObject();

							// The display name drops "<prefix>_thumb_" and capitalises the first
							// letter: "n_thumb_love" becomes "love" and then "Love".
							String theme_name=themename.replace(sufixstr+"_thumb_", "");

							File mfile =new File(StorePath,themename+".png");
							obj.themeName = theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
							if (mfile.exists()) {
								obj.themeUrl =  "file://"+StorePath+ "/" + themename+".png";
								obj.isDownload = false;
							}else{
								obj.themeUrl =  "http://www.app-service.example/vm/themes/" + themename+".png";
								obj.isDownload = true;
							}

							obj.isAdd = false;
							themeArr.add(obj);

							// k counts accepted themes. When online and k is in addViewPosition,
							// an isAdd copy is inserted right after the theme, for example after
							// the 1st, 11th and 21st themes.
							if (Utils.isInternetConnected(getActivity()) && Utils.addViewPosition.contains(k)) {
								ThemeListObject obj1 = new ThemeListObject();
								obj1.themeName =  theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
								obj1.themeUrl =  "http://www.app-service.example/vm/themes/" + themename+".png";
								obj1.isDownload = true;
								obj1.isAdd = true;
								themeArr.add(obj1);
							}

							k++;

						}

					}

				}
				return true;
			}
			else{
				return false;
			}
		}
		catch(SoapFault e) {
			return false;
		}
		catch(Exception error){
			return false;
		}

	}

	class load_theme_from_url extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd=null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean b;
			try
			{
				// Any exception escaping getThemeList is turned into a false result.
				b = getThemeList();
			}
			catch(Exception ex)
			{
				b = false;
			}
			return b;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// The adapter is rebuilt even on failure, so whatever entries were collected before
			// the error, possibly none, are shown.
			swipeRefreshLayout.setRefreshing(false);
			if (!result) {
				Toast.makeText(mContext, "Please connect to internet for more Themes...", Toast.LENGTH_SHORT).show();
			}
			themeListAdapter = new ReThemesListAdapter(RecommedateThemeFragment.this,  mContext, themeArr, imageLoder );
			recyclerView.setAdapter(themeListAdapter);
		}
	}
	
	
	//---------------------------For Download Theme----------------------------
	public void downloadTheme(String themename,int position){

		// noOfImg is reset so the chain always starts with the thumbnail. The Themes folder is
		// created first because FileOutputStream does not create parent directories.
		if (Utils.isInternetConnected(mContext)) {
			noOfImg = 0;
			if (folderPath == null) {
				folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
			}

			String FolderName = folderPath + "/Themes";
			File themefile1 = new File(FolderName);

			if(!themefile1.exists()){
				themefile1.mkdirs();
			}
			new downloadThemeTask(themename,position).execute();

		}else{
			Toast.makeText(mContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Downloads one file per run, chosen by noOfImg: 0 gets "<prefix>_thumb_<name>.png" and 1 gets
	 * "<prefix>_<name>.png", both into folderPath/Themes. The name is lower-cased in the
	 * constructor.
	 */
	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {

		String themename;
		ProgressDialog mProgressDialog = null;
		int position;

		public downloadThemeTask(String tmname,int pos) {
			themename = tmname.toLowerCase();
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A non-cancelable horizontal dialog shows progress for the current file; a new dialog
			// is created for each of the two runs.
			mProgressDialog = new ProgressDialog(getActivity(), R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String uri = "";
			String StorePath = "";
			switch (noOfImg) {
			case 0:
				uri = "http://www.app-service.example/vm/themes/" + sufixstr+ "_thumb_"+ themename + ".png";
				StorePath = folderPath + "/Themes/" + sufixstr + "_thumb_"+ themename + ".png";
				break;
			case 1:
				uri = "http://www.app-service.example/vm/themes/" + sufixstr + "_"+ themename + ".png";
				StorePath = folderPath + "/Themes/" + sufixstr + "_" + themename+ ".png";
				break;
			default:
				break;
			}

			int count;
			InputStream input = null;
			OutputStream output = null;
			boolean done = false;
			try {
				// Canonical paths are compared, so a name containing segments such as "../" that
				// resolves outside the Themes folder is refused before any connection is made.
				if (!isInsideFolder(new File(folderPath, "Themes"), new File(StorePath))) {
					return false;
				}
				URL url = new URL(uri);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				// The content length is the base for the percentage: 512 bytes read of 2048 gives
				// publishProgress(25).
				int lenghtOfFile = conexion.getContentLength();

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(StorePath);

				byte data[] = new byte[1024];
				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				done = true;
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				// The streams are closed again quietly for the error paths. If the output file was
				// opened but the copy did not finish, the partial file is deleted.
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
				if (!done && output != null) {
					new File(StorePath).delete();
				}
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			if (mProgressDialog != null) {
				mProgressDialog.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// After the thumbnail run (noOfImg 0) succeeds, the counter goes to 1 and a fresh
				// task fetches the full image. After that run succeeds, the counter returns to 0
				// and the list entry is updated.
				if (noOfImg < 1) {
					noOfImg++;
					RecommedateThemeFragment.this.new downloadThemeTask(themename,position).execute();
				} else {
					noOfImg = 0;
					String storePath = Uri.parse("file://"+ folderPath + "/Themes/" + sufixstr + "_thumb_"
							+ themename + ".png").toString();
					// position indexes themeArr, which also holds the isAdd entries. The entry
					// switches to the local thumbnail and stops showing as downloadable.
					themeArr.get(position).themeUrl = storePath;
					themeArr.get(position).isDownload = false;

					if (themeListAdapter != null) {
						themeListAdapter.addAll(themeArr);
					}
				}
			} else {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// A failure at either step ends the chain; noOfImg keeps its value until the next
				// downloadTheme resets it.
				Toast.makeText(mContext, "File Download Error", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The trailing separator keeps a sibling folder such as "Themes2" from passing the prefix
	 * test. Canonicalisation resolves ".." and symbolic links on both paths.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	public void callEditIntent(String string)
	{
		// The chosen name goes back through the static Utils.themeName. mContext must be a
		// ThemeTabActivity, or the cast throws.
		Utils.themeName = string;
		((ThemeTabActivity) mContext).setResult(Activity.RESULT_OK);
		((ThemeTabActivity) mContext).finish();
		
	}
	
}
