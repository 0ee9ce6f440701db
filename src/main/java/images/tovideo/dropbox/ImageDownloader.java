/*
 * Downloads every path in Utils.arrlink into a temp folder on external storage on a background
 * thread, behind a non-cancelable "Downloading" dialog. For each path it adds a DropImageDetail to
 * Utils.dropPhoto holding the local file path and the pos of the Utils.arraySelList entry at the
 * same index, so the two lists must be index-aligned and arraySelList at least as long as arrlink.
 * Files already present locally are not downloaded again but are still recorded. When all paths
 * are done, the dialog is dismissed and callexit is called on the context, which must be a
 * DropBoxMainActivity.
 */
package images.tovideo.dropbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dropbox.client2.DropboxAPI;
import com.video.maker.R;

import images.tovideo.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloader extends AsyncTask<Void, Long, Void> {

	 Context mContext;
	
	private DropboxAPI<?> mApi;
	private Long mFileLen;
    private final ProgressDialog mDialog;

   
    /**
     * The dialog is shown as soon as the task is constructed, before execute is called; an
     * exception from show is swallowed so it does not stop construction.
     */
    public ImageDownloader(Context context, DropboxAPI<?> api) {
        
	   
    	mContext= context;
        mApi = api;
        
        mDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
        mDialog.setMessage("Downloading");
        mDialog.setCancelable(false);

        // This dialog can't be canceled.
        try {
        	mDialog.show();
        }
        catch(Exception e)

        {

        } 

    }

    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream os = null;
        
        
        
        for(int i=0;i<Utils.arrlink.size();i++)
        {
        	BufferedOutputStream outs = null;
            BufferedInputStream ins = null;
        	try {
        		
        		
        		
        		File sdCard = Environment.getExternalStorageDirectory();
        		
        		 // The local name is the last path segment, e.g. "/Photos/a.jpg" gives "a.jpg", so
        		 // two remote files with the same name map to the same local file.
        		 String []fname=Utils.arrlink.get(i).split("/");
            	File backupDB = new File(Environment.getExternalStorageDirectory()+"/temp");
         		// The folder and its .nomedia marker, which tells the media scanner to skip the
         		// folder, are created only when the folder is missing.
         		if (!backupDB.exists())
         		{
         			backupDB.mkdirs();
         			File nomedia=new File(backupDB.getAbsolutePath()+"/.nomedia");
         			nomedia.createNewFile();
         		}
         		
                final File file = new File(sdCard.getAbsolutePath()+"/temp/"+fname[fname.length - 1]);
                DropImageDetail obj = new DropImageDetail();
                obj.ImgUrl = file.getAbsolutePath();
                obj.ImgPicture="";
                obj.imgPos = Utils.arraySelList.get(i).pos ;
                // The entry is added before the download, carrying its selection order in imgPos,
                // and is removed again if the download fails.
                Utils.dropPhoto.add(obj);
                // An existing file is reused without downloading, and the entry added above stays
                // in dropPhoto.
                if (!file.exists()) {
                    file.createNewFile();
                    try {
                        DropboxAPI.DropboxInputStream fd = mApi.getFileStream(Utils.arrlink.get(i), null);
                        ins = new BufferedInputStream(fd);
                        os = new FileOutputStream(file);
                        outs = new BufferedOutputStream(os);
                        // Copies in 4 KB chunks until read returns no more bytes.
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        while ((len = ins.read(buffer)) > 0) {
                            outs.write(buffer, 0, len);
                        }


                    } catch (Exception e) {
                        System.out.println("Something went wrong: " + e);
                        // After a failed transfer, the partial file is deleted so a later run does
                        // not reuse it as if complete, and its entry is taken back out of
                        // dropPhoto.
                        file.delete();
                        Utils.dropPhoto.remove(obj);
                    }
                }

                


            } catch (Exception e) {
                System.out.println("Something went wrong: " + e);
            } finally {
                // Closing outs also closes the FileOutputStream it wraps; both streams are
                // declared per iteration so each file is closed before the next one starts.
                if (outs != null) {
                    try {
                        outs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }


    @Override
    protected void onProgressUpdate(Long... progress) {
        // Rounds to the nearest whole percent of mFileLen, e.g. 1023 of 2048 bytes gives 49.95 +
        // 0.5 = 50.45, cast down to 50.
        int percent = (int)(100.0*(double)progress[0]/mFileLen + 0.5);
        mDialog.setProgress(percent);
    }

    @Override
    protected void onPostExecute(Void result) {
    	try {
        	mDialog.dismiss();
        }
        catch(Exception e)
        {
        	
        }
    	

       ((DropBoxMainActivity)mContext).callexit();
    }

   
}
