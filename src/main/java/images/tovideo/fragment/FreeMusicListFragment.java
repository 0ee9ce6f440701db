/*
 * Lists music tracks: names of files already in the app's music folder on external storage, merged
 * with names fetched from a SOAP song-list service. onCreateView scans the folder into arrList and
 * arrNameList, sets up the list with FreeAudioListAdapter and, when online, runs
 * load_media_from_url to append the remote names. downloadMusic takes a track name and fetches
 * that file into the music folder behind a progress dialog; on success it rescans the folder and
 * refreshes the list. arrList never holds a name twice, and arrNameList holds only the names that
 * were on disk at the last scan.
 */
package images.tovideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.video.maker.R;

import images.tovideo.adapter.FreeAudioListAdapter;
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

public class FreeMusicListFragment extends Fragment {

    Context mContext;

    ArrayList<String> arrList;
    /**
     * Public and static, so it holds the last scan made by any instance; it is rebuilt on every
     * scan, unlike arrList, which only grows.
     */
    public static ArrayList<String> arrNameList;
    RecyclerView rvAlubmPhotos;
    FreeAudioListAdapter freeAudioAdapter;
    /**
     * Static and shared between instances; it is set in onCreateView, and later uses recompute it
     * if it is still empty.
     */
    private static String folderPath = "";

    public FreeMusicListFragment() {
    }

    public FreeMusicListFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        // The folder path is set and arrList created before getMediaFileName runs, because the
        // scan needs the path and appends into the list.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        arrList = new ArrayList<>();
        getMediaFileName();
        setupRecyclerFeed(v);
        return v;
    }

    private void setupRecyclerFeed(View view) {
        rvAlubmPhotos = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        // Returning 300 pixels of extra layout space makes the list lay out rows beyond the
        // visible area ahead of scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvAlubmPhotos.setLayoutManager(linearLayoutManager);
        // The adapter is given arrList and this fragment, which exposes downloadMusic.
        freeAudioAdapter = new FreeAudioListAdapter(mContext, arrList, this);
        rvAlubmPhotos.setAdapter(freeAudioAdapter);

        // Offline, only the local files found by the scan are listed.
        if (Utils.isInternetConnected(mContext)) {
            new load_media_from_url().execute();
        } else {
            Toast.makeText(mContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getMediaFileName() {
        if (folderPath == null || folderPath.equals(""))
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        String StorePath = folderPath + "/music";

        File mfile = new File(StorePath);
        arrNameList = new ArrayList<>();
        if (mfile.exists()) {
            // list() returns null when the path cannot be read as a directory, so that case adds
            // nothing.
            String[] files = mfile.list();
            if (files != null && files.length > 0) {
                for (String file : files) {
                    // Entries from list() are bare names, so getName returns them unchanged.
                    File f = new File(file);
                    String musicname = "" + f.getName();
                    // The .nomedia marker file is never listed as a track.
                    if (!musicname.equals(".nomedia")) {
                        arrNameList.add(musicname);
                        // A name already listed, for example one from the service, is not added
                        // again. A rescan after a download therefore leaves arrList the same
                        // length and only refreshes arrNameList.
                        if (!arrList.contains(musicname)) {
                            arrList.add(musicname);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offline, only a toast is shown and no task starts.
     */
    public void downloadMusic(String mname) {
        if (Utils.isInternetConnected(mContext)) {
            new downloadMusicTask(mname).execute();
        } else {
            Toast.makeText(mContext, "Please Connect to Internet For Load More Music...", Toast.LENGTH_SHORT).show();
        }
    }

    class downloadMusicTask extends AsyncTask<Void, Integer, Boolean> {
        String musicname = "";
        ProgressDialog mProgressDialog = null;

        public downloadMusicTask(String mname) {
            musicname = mname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
            mProgressDialog.setMessage("Downloading Music..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String uri = "http://www.media-host.example/vm/songs/" + musicname;
            if (folderPath == null || folderPath.equals(""))
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
            // The caller's track name is joined into both the download address and the local path.
            String StorePath = folderPath + "/music/" + musicname;
            try {
                File musicDir = new File(folderPath + "/music");
                musicDir.mkdirs();
                File storeFile = new File(StorePath);
                String musicDirPath = musicDir.getCanonicalPath() + File.separator;
                // The resolved path must stay inside the music folder. A name such as "../x.mp3"
                // resolves outside it, so the task ends with false before any network access.
                if (!storeFile.getCanonicalPath().startsWith(musicDirPath)) {
                    return false;
                }
                URL url = new URL(uri);

                // This first connection is used only to read the content length for the
                // percentage; the bytes are read through a second stream opened from the same URL.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = null;
                try {
                output = new FileOutputStream(storeFile);
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of bytes received so far; for example, 512000 of 1024000 bytes gives
                    // 50.
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // Flush output
                output.flush();

                // Close streams
                output.close();
                input.close();
                } finally {
                    // The finally block passes both streams to Utils.closeQuietly whether the copy
                    // finished or threw.
                    Utils.closeQuietly(output);
                    Utils.closeQuietly(input);
                }

            } catch (Exception e) {
                // Any failure, whether in the connection, the read or the write, returns false and
                // leads to the error toast.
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

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result) {
                // The folder is rescanned so that arrNameList includes the new file before the
                // adapter redraws.
                getMediaFileName();
                freeAudioAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, "File Download Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class load_media_from_url extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // SOAP 1.1 call with .NET-style encoding and a 5-second socket timeout; every failure
            // of the call itself returns false.
            String SOAP_ACTIONname = "ns_songlist" + "/" + "get_song_name_list";
            String METHOD_NAMEname = "get_song_name_list";
            String NAMESPACE = "ns_songlist";
            String URL = "http://www.media-host.example/vm/ws_songlist.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            int timeoutSocket = 5 * 1000;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeoutSocket);
            try {
                androidHttpTransport.call(SOAP_ACTIONname, envelope);
            } catch (SocketTimeoutException sock) {
                return false;
            } catch (IOException | XmlPullParserException e) {
                return false;
            } catch (Exception e) {
                return false;
            }

            try {
                SoapObject result = (SoapObject) envelope.getResponse();
                if (result != null) {
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        // Each returned property is taken as a song name, and ".mp3" is appended
                        // so it matches the file names from the folder scan and the download path.
                        String musicname = result.getProperty(i).toString() + ".mp3";
                        if (!arrList.contains(musicname)) {
                            arrList.add(musicname);
                        }
                    }
                    // true means the service answered, even if the list has zero names.
                    return true;
                }
            } catch (SoapFault fault) {
                return false;
            } catch (Exception e) {
                return false;
            }
            // Reached only when the response is null.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Runs whatever the result, so local names stay listed after a failed fetch, along
            // with any remote names added before the failure.
            freeAudioAdapter.addAll(arrList);
            if (!result) {
                Toast.makeText(mContext, "Error in Downloading File...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
