/*
 * Lists music tracks for selection, combining audio files already stored in the app gallery
 * folder's "music" subfolder with song names fetched from a SOAP web service. It lets the user
 * download a listed track and opens a stored one in an external edit activity. onCreate scans
 * storage first, filling the static arrNameList with stored names and arrList with displayed
 * names. If online, load_media_from_url then appends the remote names to arrList on a worker
 * thread. Opening a track is gated on arrNameList, so a track can be opened only after
 * downloadMusicTask has saved it and rescanned storage. A successful edit result is handed to the
 * parent activity, and this screen closes.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.maker.R;

import images.tovideo.adapter.MusicGridAdapter;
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

public class MediaSelectLibrary extends Activity {

	ListView lvItem;
	MusicGridAdapter adapter;
	
	/**
	 * Matched in onActivityResult so that only the edit screen's result is forwarded.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	/**
	 * Names of files found on storage by the most recent getMediaFileName call; each scan replaces
	 * it with a new list.
	 */
	public static ArrayList<String> arrNameList;
	/**
	 * Every name shown in the list: stored names plus remote names, each added only if not already
	 * present.
	 */
	ArrayList<String> arrList;

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Cleared again in onBackPressed and onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.media_select_own);
		AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
		
		lvItem = (ListView) findViewById(R.id.listItem);
		lvItem.setOnItemClickListener(onclicklvitem);
		
		arrList = new ArrayList<String>();
		
		// Runs before the adapter is built so the list starts with the stored files, even when
		// offline.
		getMediaFileName();
		adapter = new MusicGridAdapter(this, arrList);
		lvItem.setAdapter(adapter);
		
		if(Utils.isInternetConnected(this))
		{
			new load_media_from_url().execute();
		}
		else {
			Toast.makeText(this, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	AdapterView.OnItemClickListener onclicklvitem = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			
			// String concatenation turns the element into a String, so a null entry would become
			// the text "null".
			String musicname = ""+arrList.get(pos);
			
			// The gallery folder is created lazily here and in each method below that needs it, so
			// whichever runs first sets the shared Utils value.
			if (Utils.mGalleryFolder == null) {
				Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name));
			}
			String StorePath = Utils.mGalleryFolder + "/music/"+musicname;
			
			// Set before the stored-file check, so it changes even when only the toast is shown;
			// for example, "song.mp3" becomes "song".
			Utils.audioName = musicname.replace(".mp3", "");
			
			// Names known only from the web service are not on storage yet, so they get a toast
			// instead of the editor.
			if(arrNameList.contains(musicname))
			{
				startRingdroidEditor(StorePath);
			}
			else {
				Toast.makeText(getApplicationContext(), "Please Download Music", 0).show();
			}

		}
	};

	private void startRingdroidEditor(String path) {
		try {
			// The file path travels as the intent's data Uri to an explicitly named activity; any
			// exception, such as the activity being absent, is swallowed.
			Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(path));
			intent.putExtra("was_get_content_intent", true);
			intent.setClassName("com.video.maker", "com.ringdroid.RingdroidEditActivity");	
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		} catch (Exception e) {
		}
	}
	
	//after the edit screen finishes
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves this screen open; only a successful edit is passed up to the
		// parent and closes it.
		if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
			getParent().setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	//get store music file in sd and display list.
		private void getMediaFileName() {

			if (Utils.mGalleryFolder == null) {
				Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name));
			}
			String StorePath = Utils.mGalleryFolder + "/music";
			File mfile = new File(StorePath);

			// Because this list is rebuilt on each scan, removed files drop out of it, while
			// arrList only ever grows.
			arrNameList = new ArrayList<String>();
			
			if (mfile.exists()) {
				String[] files = mfile.list();
				if (files.length > 0) {
					for (String file : files) {
						File f = new File(file);
						String musicname = "" + f.getName();
						

						arrNameList.add(musicname);
						
						// Keeps a rescan after a download from adding a second row for a name the
						// web service already supplied.
						if(!arrList.contains(musicname))
						{
							arrList.add(musicname);
						}
						
					}
				}
			}
		}
	
		/**
		 * Same lookup and dispatch as the item click listener, but driven by a list position
		 * passed in.
		 */
		public void callMusic(int pos)
		{
			String musicname = ""+arrList.get(pos);
			
			if (Utils.mGalleryFolder == null) {
				Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name));
			}
			String StorePath = Utils.mGalleryFolder + "/music/"+musicname;
			
			Utils.audioName = musicname.replace(".mp3", "");
			
			if(arrNameList.contains(musicname))
			{
				startRingdroidEditor(StorePath);
			}
			else {
				Toast.makeText(getApplicationContext(), "Please Download Music", 0).show();
			}
		}

		//start download music form Url link
		public void downloadMusic(String mname)
		{
			// The connectivity check happens before the task starts, so no progress dialog appears
			// when offline.
			if(Utils.isInternetConnected(this))
			{
				new downloadMusicTask(mname).execute();
			}
			else {
				Toast.makeText(this, "Please Connect to Internet For Load More Music...", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Canonical paths resolve ".." and symbolic links, and the trailing separator stops a
		 * sibling such as "music2" from matching "music"; a name like "../x.mp3" resolves outside
		 * the folder and yields false.
		 */
		private boolean isInsideFolder(File folder, File file) throws IOException {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		
		//start download music form Url link
		class downloadMusicTask extends AsyncTask<Void, Integer, Boolean> {
			
			/**
			 * Serves both as the last segment of the download URL and as the local file name.
			 */
			String musicname = "";
			ProgressDialog mProgressDialog = null;

			public downloadMusicTask(String mname) {
				super();
				this.musicname = mname;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (!MediaSelectLibrary.this.isFinishing()) {
					
					mProgressDialog = new ProgressDialog(MediaSelectLibrary.this);
					mProgressDialog.setMessage("Downloading Music..");
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();

				}
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				
				int count = -1;
				String uri = "http://media-host.example/vm/songs/"+musicname;
				
				if (Utils.mGalleryFolder == null) {
					Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name));
				}
				String StorePath = Utils.mGalleryFolder + "/music/"+musicname;
				
				int lenghtOfFile = 0;
				InputStream input = null;
				OutputStream output = null;
				try
		        {
					// Checked before any network access; a name that escapes the music folder ends
					// the task with false and the error toast.
					if (!isInsideFolder(new File(Utils.mGalleryFolder + "/music"), new File(StorePath))) {
						return false;
					}

					URL url = new URL(uri);
					URLConnection conexion = url.openConnection();
					conexion.connect();

					// The length comes from this first connection; the data is then read through a
					// separate stream opened from the same URL.
					lenghtOfFile = conexion.getContentLength();
					
					input = new BufferedInputStream(url.openStream());
					output = new FileOutputStream(StorePath);

					byte data[] = new byte[1024];
					long total = 0;

					// When the length is unknown (zero or negative), no progress is published and
					// the bar stays at zero.
					while ((count = input.read(data)) != -1) {
						total += count;
						// total is a long, so total * 100 cannot overflow; for example, 512000 of
						// 1024000 bytes gives 50.
						if (lenghtOfFile > 0)
							publishProgress((int) (((total * 100) / lenghtOfFile)));
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
					
				} catch (Exception e) {
					Utils.closeQuietly(output);
					Utils.closeQuietly(input);
					// The file is removed only if it was opened for writing, so failures before
					// that point leave any existing file untouched.
					if (output != null) {
						new File(StorePath).delete();
					}
					return false;
				}
				return true;
			}
			
			protected void onProgressUpdate(Integer... progress) {
				if (mProgressDialog != null)
					mProgressDialog.setProgress(progress[0]);
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					if (!MediaSelectLibrary.this.isFinishing()) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
					
					// The rescan puts the new file into arrNameList, which is what lets a later
					// click open it.
					getMediaFileName();
					adapter.notifyDataSetChanged();
				} else {
					if (!MediaSelectLibrary.this.isFinishing()) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
					Toast.makeText(MediaSelectLibrary.this, "File Download Error",Toast.LENGTH_SHORT).show();
				}
			}
		}

		//get song name list from webservice
		class getSongList extends AsyncTask<Void, Void, Boolean>
		{

			@Override
			protected Boolean doInBackground(Void... params) {
				// The action, namespace and method name must match the service; the request is
				// sent as a SOAP 1.1 envelope with .NET-style encoding.
				String SOAP_ACTIONname = "ns_songlist/get_song_name_list";
				String METHOD_NAMEname = "get_song_name_list";
				String NAMESPACE = "ns_songlist";
				String URL = "http://media-host.example/vm/ws_songlist.asmx";
		
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
				
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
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
				SoapObject result = null;
				try {
					result = (SoapObject) envelope.getResponse();
				} catch (SoapFault e) {
					e.printStackTrace();
				}

				// a SOAP fault leaves no response to read
				if (result == null) {
					return false;
				}
			
				// Each property is a bare song name, and ".mp3" is appended so it matches stored
				// file names; for example, "abc" becomes "abc.mp3".
				for(int i=0; i<result.getPropertyCount();i++)
				{
					String musicname = ""+result.getProperty(i).toString()+".mp3";
					
					if(!arrList.contains(musicname))
					{
						arrList.add(musicname);
					}
					
				}
				
				return true;
			}
			
			protected void onProgressUpdate(Void... progress) {
				super.onProgressUpdate(progress);
			}

			
		}
		
		class load_media_from_url extends AsyncTask<Void, Void, Boolean> {
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (!MediaSelectLibrary.this.isFinishing()) {
					pd = new ProgressDialog(MediaSelectLibrary.this);
					pd.setMessage("Loading...");
					pd.setCancelable(false);
					pd.show();
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Calls getSongList's work directly on this task's worker thread, so this task
				// alone handles the dialog and the result.
				return new getSongList().doInBackground();

			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (!MediaSelectLibrary.this.isFinishing()) {
					if (pd != null) {
						pd.dismiss();
					}
				}
				
				// Runs whether or not the fetch succeeded, so stored files are still offered after
				// a failure.
				adapter.addAll(arrList);
				
				if(!result)
				{
					Toast.makeText(MediaSelectLibrary.this, "Error in Downloading File...", Toast.LENGTH_SHORT).show();
				}
			}

		}
		
		public void onBackPressed() {
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// Tells the caller that no track was chosen.
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
			
		protected void onDestroy() {
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			super.onDestroy();
		}
}
