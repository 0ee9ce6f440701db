/*
 * Lists video themes from the Themes folder under the app folder on external storage and, when
 * online, adds themes named by a SOAP web service, then lets the user filter, download and pick
 * one. getThemeName rebuilds the theme list, name list and filter words from thumbnail files whose
 * names start with the mode prefix in sufixstr. It then either shows them at once or hands copies
 * to load_theme_from_url, which appends the remote themes off the main thread and swaps the lists
 * back in. downloadTheme chains two downloadThemeTask runs, thumbnail then full image, with
 * noOfImg as the step counter. callEditIntent returns the chosen name to the host activity.
 */
package images.tovideo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.activity.ThemeTabActivity;
import images.tovideo.adapter.SpinnerListAdapter;
import images.tovideo.adapter.ThemesListAdapter;
import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AllThemeFragment extends Fragment{ 

	/**
	 * Static and shared: the adapter built in load_theme_from_url reads AllThemeFragment.themeArr,
	 * the spinner listener filters it, and downloadThemeTask patches entries in it.
	 */
	public static ArrayList<ThemeListObject> themeArr;
	/**
	 * One-letter prefix (n, p or l) for the current image mode; it selects which thumbnail files,
	 * remote names and download paths belong to this mode.
	 */
	static String sufixstr = "";
	private static String folderPath = null;
	ArrayList<String> themeNameArr; 
	RecyclerView recyclerView;
	ImageLoader imageLoder;
	public static ThemesListAdapter themeListAdapter;
	SwipeRefreshLayout swipeRefreshLayout;
	Context mContext;
	LinearLayout llspinner;
	Spinner spFilter;
	ArrayList<String> themeFilter;
	SpinnerListAdapter spinAdapter;
	/**
	 * Running count of themes across the local scan and the remote parse; a theme gets an extra
	 * isAdd entry after it when this count is in Utils.addViewPosition.
	 */
	int k = 0;
	/**
	 * Step of the current download: 0 fetches the thumbnail, 1 the full image; the chained
	 * downloadThemeTask instances share it.
	 */
	int noOfImg = 0;
	public AllThemeFragment(){
		super();
	}


	public AllThemeFragment(Context scontext, ImageLoader sImageLoader){
		if(scontext == null){
			Log.d("context","cNull");
		}
		this.mContext = scontext;
		if(scontext == null){
			Log.d("context","cNull");
		}
		imageLoder = sImageLoader;
	}
 

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Replaces any context passed to the constructor; with setRetainInstance the same instance
		// is attached again to a new activity after recreation.
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_theme_list, container, false);
		FindByID(v);
		spFilter = (Spinner)v.findViewById(R.id.spFilter);
		String imgmode = PreferenceManager.getImageMode();
		// Square gives n, portrait gives p, anything else gives l; instaidx 2 then forces n
		// whatever the mode.
		if (imgmode.equals("square")) {
			sufixstr = "n";
		}else if(imgmode.equals("portrait")){
			sufixstr = "p";
		}else{
			sufixstr = "l";
		}
		if(VideoMakerActivity.instaidx == 2){
			sufixstr = "n";
		}  
		folderPath = Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.app_folder_name); 
		if(mContext == null){
			Log.d("context","mNull");
		}

		// Only portrait and square show this fragment's own spinner; in landscape the filter is
		// ThemeTabActivity.spFilter, which the refresh and load paths fill instead.
		if(PreferenceManager.getImageMode().equals("portrait") || PreferenceManager.getImageMode().equals("square")){
			llspinner.setVisibility(View.VISIBLE);
			spinAdapter = new SpinnerListAdapter(mContext, sufixstr);
			spFilter.setAdapter(spinAdapter);
			spFilter.getBackground().setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);
			spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);

					// Keeps themes whose lowercased name contains the selected word, so selecting
					// love keeps Love_1.png; the first item, Select Theme, restores the full list.
					if(!spFilter.getSelectedItem().toString().equals("Select Theme")){
						ArrayList<ThemeListObject> themeFilter = new ArrayList<ThemeListObject>();
						int length =  themeArr.size();
						String selstr = spFilter.getSelectedItem().toString();
						for(int i = 0 ; i< length ; i++){ 
							String str = themeArr.get(i).themeName.toLowerCase();
							if(str.indexOf(selstr) != -1){
								themeFilter.add(themeArr.get(i));
							} 
						}
						if(themeListAdapter != null){
							themeListAdapter.addAll(themeFilter);  
						}
					}else{
						if(themeListAdapter != null){
							themeListAdapter.addAll(themeArr);  
						}
					} 
				}
				public void onNothingSelected(AdapterView<?> arg0) { 
				}
			});
		}else{
			llspinner.setVisibility(View.GONE);
		}
		recyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);
		setupRecyclerFeed();

		// Posted, so it runs after onCreateView returns and the refresh indicator shows while the
		// first load starts.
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
		if(folderPath == null){
			folderPath = Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.app_folder_name); 
		}
	} 
	private void FindByID(View v){
		llspinner = (LinearLayout)v.findViewById(R.id.llSpinner);
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);  
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads, then moves the active filter spinner back to its first item, Select
				// Theme, so the list and the filter match again.
				getThemeName(); 
				if(PreferenceManager.getImageMode().equals("landscape")){
					if(ThemeTabActivity.spFilter != null){ 
						ThemeTabActivity.spFilter.setSelection(0);
					}
				}else{
					if(spFilter != null){ 
						spFilter.setSelection(0);
					}
				}
			}
		});
		swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);

	} 

	private void setupRecyclerFeed() {    
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Lays out 300 extra pixels beyond the visible area, so rows just off screen are
				// ready before scrolling reaches them.
				return 300;
			}
		};
		recyclerView.setLayoutManager(linearLayoutManager);  
	
	}

	private void getThemeName(){
		swipeRefreshLayout.setRefreshing(true);
		// Fresh lists on every call mean a refresh never keeps entries from an earlier scan;
		// Select Theme is always the first filter word.
		themeNameArr = new ArrayList<String>();
		themeFilter = new ArrayList<String>();
		themeFilter.add("Select Theme");
		themeArr = new ArrayList<ThemeListObject>();
		if(folderPath == null || folderPath.equals("")){
			folderPath = Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.app_folder_name); 
		}
		Utils.addViewPosition.clear();
		k = 0;
		// Fills addViewPosition with 0, 10, 20 … 110: the check comes after each add, so 110 is
		// added before the loop stops, giving twelve positions.
		for(int i = 0, j = 0; i < 100; i++,j+=10){
			Utils.addViewPosition.add(j);
			if(j > 100)
				break;
		}
		String StorePath = folderPath + "/Themes";
		File mfile = new File(StorePath);
		if(mfile.exists()){
			File[] files = mfile.listFiles();
			String tempName = "";
			if(files.length > 0){
				for (File file: files){
					tempName = ""+file.getName();
					if(!tempName.equals(".nomedia")){

						// In portrait mode, p_thumb_love_1.png gives the name p_thumb_love_1, the
						// theme_name love_1.png once the prefix is removed, the filter word love
						// (the text before the first underscore) and the display name Love_1.png.
						if(tempName.startsWith(sufixstr+  "_thumb")){
							String theme_name = "";
							themeNameArr.add(tempName.replace(".png", ""));
							ThemeListObject obj = new ThemeListObject(); 
							theme_name  = tempName.replace(sufixstr+  "_thumb_","");
							int idx = theme_name.indexOf("_");
							String filtername = idx < 0 ? theme_name : theme_name.substring(0,idx);
							if(!themeFilter.contains(filtername)){
								themeFilter.add(filtername);
							}
							obj.themeName =theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
							obj.themeUrl = "file://"+StorePath+"/"+tempName;
							// Local entries count as already downloaded (isDownload false) and
							// point at the file itself.
							obj.isDownload = false;
							obj.isAdd = false;
							themeArr.add(obj); 
							// When online, a theme whose count k is in addViewPosition gets a
							// second entry straight after it with isAdd set.
							if(Utils.isInternetConnected(getActivity())){
								if(Utils.addViewPosition.contains(k)){
									ThemeListObject obj1 = new ThemeListObject(); 
									obj1.themeName = theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
									obj1.themeUrl = "file://"+StorePath+"/"+tempName;
									obj1.isDownload = false;
									obj1.isAdd = true;
									themeArr.add(obj1);
								}
							}
							k++;
						}	
					} 
				}
			} 
		}  
		// Online, the remote load fills the spinner and sets the adapter; offline, both happen
		// here with only the local themes.
		if(Utils.isInternetConnected(mContext)){
			new load_theme_from_url().execute();
		}else{
			if(PreferenceManager.getImageMode().equals("landscape")){
				if(ThemeTabActivity.spinAdapter != null){
					ThemeTabActivity.spinAdapter.addall(themeFilter);
				}else{
					ThemeTabActivity.spinAdapter = new SpinnerListAdapter(mContext, sufixstr);
					ThemeTabActivity.spFilter.setAdapter(ThemeTabActivity.spinAdapter);
					ThemeTabActivity.spinAdapter.addall(themeFilter);
				}
			}else{
				if(spinAdapter != null){
					spinAdapter.addall(themeFilter);
				}
			} 
			swipeRefreshLayout.setRefreshing(false);
			Toast.makeText(mContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
			themeListAdapter = new ThemesListAdapter(this, mContext, themeArr, imageLoder); 
			recyclerView.setAdapter(themeListAdapter);
		}
	}


	boolean getThemeList() {
		return getThemeList(themeArr, themeNameArr, themeFilter);
	}

	/**
	 * Runs on load_theme_from_url's background thread with that task's own copies of the lists. It
	 * sends the mode prefix as the name parameter. It returns false on any call failure, a null
	 * response or a parse error, and entries added before a parse error stay in the lists.
	 */
	private boolean getThemeList(ArrayList<ThemeListObject> themeArr, ArrayList<String> themeNameArr, ArrayList<String> themeFilter) {

		String SOAP_ACTIONname = "ns_songlist/get_themelist_byfirstletter";
		String METHOD_NAMEname = "get_themelist_byfirstletter"; 
		String NAMESPACE = "ns_songlist";   
		String URL = "http://themes.example/vm/ws_songlist.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);   
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		PropertyInfo p = new PropertyInfo();
		p.setName("name");
		p.setValue(sufixstr);
		p.setType(String.class);
		request.addProperty(p); 
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true; 
		int timeoutSocket = 5000;
		// The transport timeout is 5000 milliseconds.
		final HttpTransportSE se = new HttpTransportSE(URL, timeoutSocket);
		try {
			se.call(SOAP_ACTIONname, envelope);
		} catch(SocketTimeoutException e){
			return false;
		}catch (IOException|XmlPullParserException e) {
			return false;
		}catch (Exception e) {
			return false;
		} 
		try {
			SoapObject result = null;
			result = (SoapObject) envelope.getResponse();
			if(result !=null){
				for(int i = 0 ; i < result.getPropertyCount(); i++ ){
					String themename = ""+result.getProperty(i).toString();
					// Names are lowercased before the duplicate check, so a theme whose thumbnail
					// is already on disk (its name entered themeNameArr during the scan) is not
					// listed twice.
					if(!themeNameArr.contains(themename.toLowerCase())){ 

						themeNameArr.add(""+themename.toLowerCase());
						ThemeListObject obj = new ThemeListObject(); 
						String theme_name  = themename.replace(sufixstr+  "_thumb_","");
						int idx = theme_name.indexOf("_");
						String filtername = idx < 0 ? theme_name : theme_name.substring(0,idx);
						if(!themeFilter.contains(filtername)){
							themeFilter.add(filtername);
						}
						obj.themeName =theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
						obj.themeUrl = "http://themes.example/vm/themes/"+themename+".png"; 
						// isDownload true marks a theme that exists only on the server; its image
						// is the server thumbnail.
						obj.isDownload = true;
						themeArr.add(obj);
						if(Utils.isInternetConnected(getActivity())){
							if(Utils.addViewPosition.contains(k)){
								ThemeListObject obj1 = new ThemeListObject(); 
								obj1.themeName = theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
								obj1.themeUrl = "http://themes.example/vm/themes/" +themename+".png";
								obj1.isDownload = true;
								obj1.isAdd = true;
								themeArr.add(obj1);
							}
						}
						k++;
					}
				}
			}else{
				return false;
			}
		}catch (SoapFault e) {
			return false;
		} catch (Exception e) {
			return false;
		} 
		return true;
	}

	/**
	 * Resets noOfImg to 0 so the first task fetches the thumbnail, creates the Themes folder if it
	 * is missing and starts the chain; offline it only shows a toast.
	 */
	public void downloadTheme(String themename,int position, ArrayList<ThemeListObject> data){
		if(Utils.isInternetConnected(mContext)){
			noOfImg = 0;
			if(folderPath == null){
				folderPath = Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.app_folder_name); 
			}
			String FolderName = folderPath + "/Themes";
			File themefile1 = new File(FolderName);
			if(!themefile1.exists()){
				themefile1.mkdirs();
			}
			new downloadThemeTask(themename,position, data).execute();
		}else{
			Toast.makeText(mContext, "Contect Internet for more Themes", Toast.LENGTH_SHORT).show();
		}

	}



	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean>{

		ProgressDialog mProgressDialog = null;
		String themename;
		int position;
		ArrayList<ThemeListObject> data = new ArrayList<ThemeListObject>();
		public downloadThemeTask(String tmname,int pos,ArrayList<ThemeListObject> data) {
			themename = tmname.toLowerCase();
			position = pos; 
			// Copies the given list; each task in the chain passes its copy on to the next, and
			// the last one hands it to the adapter.
			this.data.addAll(data);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext,R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The user cannot dismiss the dialog; onPostExecute closes it on both outcomes.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}
		@Override
		protected Boolean doInBackground(Void... params) {
			String uri = "";
			String StorePath = "";
			// Step 0 fetches the thumbnail prefix_thumb_name.png and step 1 the full image
			// prefix_name.png, each stored under the same file name in the Themes folder.
			switch (noOfImg) {
			case 0:
				uri = "http://themes.example/vm/themes/"+ sufixstr + "_thumb_"+ themename +".png";
				StorePath = folderPath + "/Themes/"+ sufixstr + "_thumb_"+ themename +".png"; 
				break;
			case 1:
				uri = "http://themes.example/vm/themes/"+ sufixstr + "_"+ themename +".png";
				StorePath = folderPath + "/Themes/"+ sufixstr + "_"+ themename +".png"; 
				break;
			default:
				break;
			}
			InputStream input = null;
			OutputStream output = null;
			URLConnection conexion = null;
			try {
				// No write happens unless the canonical target path lies under the Themes folder,
				// so a name containing ../ that resolves outside it returns false.
				if (!isInsideFolder(new File(folderPath + "/Themes"), new File(StorePath))) {
					return false;
				}
				URL url = new URL(uri);
				conexion = url.openConnection();
				conexion.connect(); 
				int lenghtOfFile = conexion.getContentLength();
				input = new BufferedInputStream(url.openStream()); 
				output = new FileOutputStream(StorePath);
				byte data[] = new byte[1024];
				long total = 0; 
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;

					// Publishes progress as a percentage of the reported length: 512 of 2048 bytes
					// publishes 25.
					publishProgress((int)(total*100/lenghtOfFile));

					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// Any failure closes both streams, disconnects an HTTP connection and returns
				// false, which onPostExecute turns into an error toast.
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
				if (conexion instanceof HttpURLConnection) {
					((HttpURLConnection) conexion).disconnect();
				}
				return false;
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

				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// After the thumbnail step the counter moves to 1 and a new task fetches the full
				// image with the same list; after the full image, the entry switches to the local
				// thumbnail.
				if(noOfImg >= 1){

					noOfImg=0;
					String storePath = Uri.parse("file://"+ folderPath + "/Themes/"+ sufixstr + "_thumb_"+ themename +".png").toString();

					data.get(position).isDownload = false;
					data.get(position).themeUrl = storePath;
					int length = themeArr.size();
					for(int i = 0;i<length;i++){ 
						 
						// Matches on display name so the same theme is also marked downloaded in
						// the shared themeArr, which the spinner filter reads.
						if(data.get(position).themeName.equals(themeArr.get(i).themeName)){
							
		 					themeArr.get(i).isDownload = false;
							themeArr.get(i).themeUrl = storePath;
						} 
					}
					if(themeListAdapter != null){
						themeListAdapter.addAll(data);  
					}
				}else{
					noOfImg++;
					new downloadThemeTask(themename, position,data).execute();
				}
			}else{

				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}  
				Toast.makeText(mContext, "File Download Error", Toast.LENGTH_SHORT).show();

			}
		}
	}

	class load_theme_from_url extends AsyncTask<Void, Void, Boolean>{
		ProgressDialog pd = null;
		/**
		 * The copies are taken when the task is created on the main thread; the background work
		 * fills only these, and onPostExecute installs them as the fragment's lists.
		 */
		ArrayList<ThemeListObject> arr = new ArrayList<ThemeListObject>(themeArr);
		ArrayList<String> names = new ArrayList<String>(themeNameArr);
		ArrayList<String> filters = new ArrayList<String>(themeFilter);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			Boolean b = false;
			try{
				b = getThemeList(arr, names, filters);
			}catch(Exception e){
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The lists are replaced even when the call failed, so local themes and any remote
			// entries read before the failure are still shown.
			themeArr = arr;
			themeNameArr = names;
			themeFilter = filters;
			swipeRefreshLayout.setRefreshing(false); 
			if(!result){

				Toast.makeText(mContext,"Please connect to internet for more Themes...",Toast.LENGTH_SHORT).show();


			}
			if(PreferenceManager.getImageMode().equals("landscape")){
				if(ThemeTabActivity.spinAdapter != null){
					ThemeTabActivity.spinAdapter.addall(themeFilter);
				}else{
					ThemeTabActivity.spinAdapter = new SpinnerListAdapter(mContext, sufixstr);
					ThemeTabActivity.spFilter.setAdapter(ThemeTabActivity.spinAdapter);
					ThemeTabActivity.spinAdapter.addall(themeFilter);
				}
			}else{
				if(spinAdapter != null){
					spinAdapter.addall(themeFilter);
				}
			}

			themeListAdapter = new ThemesListAdapter(AllThemeFragment.this, mContext, AllThemeFragment.themeArr, imageLoder); 
			recyclerView.setAdapter(themeListAdapter);

		}
	}



	/**
	 * Canonical paths resolve .. and links; the added separator means base itself, or a sibling
	 * such as Themes2, does not count as inside.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * mContext must be a ThemeTabActivity; the chosen name travels through the static
	 * Utils.themeName, and the activity closes with RESULT_OK.
	 */
	public void callEditIntent(String string) {
		Utils.themeName = string; 
		((ThemeTabActivity)mContext).setResult(Activity.RESULT_OK);
		((ThemeTabActivity)mContext).finish();
	}

}
