/*
 * Finds unfinished slideshow drafts, kept as subfolders of the app's folder on external storage,
 * and reopens one for editing. When the view is created, getRemainingProjectList scans that folder
 * and fills the static remainigProjectList. It deletes any candidate folder that lacks its first
 * frame, then attaches a new DraftListAdapter. Picking a draft goes through callEditIntent, which
 * runs prepareEditdata. That task shows a progress dialog, and on a worker thread
 * getFileListOnFolder copies the draft's frames into tmp and rebuilds Utils.selectImageList and
 * the image database. On success the draft folder is deleted and SelectImageActivity starts as a
 * new task.
 */
package images.tovideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.adapter.DraftListAdapter;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class MyDraftsFragment extends Fragment {

    RecyclerView rvVideoList;

    ProgressDialog selectionPd = null;

    Context pageContext;

    ImageLoader imageLoder;

    DraftListAdapter draftListAdapter;
    /**
     * Rebuilt from scratch each time the view is created. Because it is static, every instance
     * shares it, and other classes can read it without a reference to this fragment.
     */
    public static ArrayList<String> remainigProjectList;


    public MyDraftsFragment() {
    }

    /**
     * Context and image loader are set only through this constructor; the no-argument one leaves
     * both null.
     */
    public MyDraftsFragment(Context context, ImageLoader imageloader) {
        pageContext = context;
        imageLoder = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        getRemainingProjectList();
        return v;
    }


    private void setupRecyclerFeed(View view) {
        rvVideoList = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        // Asks the layout manager to lay out 300 extra pixels beyond the visible area, so rows
        // just off screen are ready before scrolling reaches them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(pageContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvVideoList.setLayoutManager(linearLayoutManager);
    }

    private void getRemainingProjectList() {
        remainigProjectList = new ArrayList<>();
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        File folder = new File(folderPath);
        if (folder.exists()) {
            String[] files = folder.list();
            // list() returns null when the folder cannot be read; the empty array turns that case
            // into no drafts instead of a failure.
            for (String file : files != null ? files : new String[0]) {
                File f = new File(folder.getAbsolutePath() + "/" + file);
                if (f.isDirectory()) {

                    // These names are the app's own working folders, not drafts, so they are
                    // neither listed nor deleted here.
                    if (!f.getName().equals("music") && !f.getName().equals("Themes")
                            && !f.getName().equals("tmp") && !f.getName().equals("FrontCover")
                            && !f.getName().equals("BackCover") && !f.getName().equals("MyFbImage")
                            && !f.getName().equals("Square") && !f.getName().equals("Portrait")
                            && !f.getName().equals("Landscape")) {
                        // A draft without its first frame is incomplete and gets removed
                        File f1 = new File(f, "frame_00001.jpg");
                        if (f1.exists()) {
                            remainigProjectList.add(file);
                        } else {
                            deleteProjectFolder(file);
                        }
                    }

                }

            }
        }

        // The adapter is created even when the app folder does not exist, and the list is then
        // empty.
        draftListAdapter = new DraftListAdapter(pageContext, imageLoder, MyDraftsFragment.this);
        rvVideoList.setAdapter(draftListAdapter);


    }


    /**
     * Runs on the AsyncTask worker thread. It clears Utils.selectImageList and calls deleteAll on
     * the image database before refilling both, so only the chosen draft's frames remain selected.
     */
    private void getFileListOnFolder(String foldername) {


        if (Utils.selectImageList.size() > 0) {
            Utils.selectImageList.clear();

        }

        AssetsDataBaseHelper db = null;
        try {
            db = new AssetsDataBaseHelper(pageContext);
            db.deleteAll();
        } catch (IOException e1) {

            e1.printStackTrace();
        }

        String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        File tmpFolder = new File(tmppath);
        // An existing tmp folder is emptied of images left by an earlier session. A new one gets a
        // .nomedia file, so the media scanner skips the copied frames.
        if (tmpFolder.exists()) {

            removeFrameImage();
        } else {
            tmpFolder.mkdirs();
            File file = new File(tmpFolder, ".nomedia");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String imgpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + foldername;
        File appimages = new File(imgpath);
        if (appimages.exists()) {


            // listFiles order is unspecified, so the files are sorted by name and imgPos follows the
            // frame number.
            File[] files = appimages.listFiles();
            // File ordering compares path names, so zero-padded names such as frame_00002.jpg sort
            // before frame_00010.jpg.
            if (files != null) java.util.Arrays.sort(files);
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith("frame_")) {

                        // frame_00000.jpg is left out of the selection and deleted from the draft
                        // instead of copied.
                        if (!f.getName().equals("frame_00000.jpg")) {

                            ImageSelect selval = new ImageSelect();
                            selval.imgId = -1;
                            File t = new File(tmpFolder, f.getName());

                            // transferFrom copies the whole source from position 0. A failed
                            // copy aborts the preparation, so the draft folder is kept.
                            try (FileChannel source = new FileInputStream(f).getChannel();
                                 FileChannel destination = new FileOutputStream(t).getChannel()) {
                                destination.transferFrom(source, 0, source.size());
                            } catch (Exception e) {

                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }

                            // imgUri points at the tmp copy, not the draft, because the draft
                            // folder is deleted once preparation succeeds.
                            selval.imgUri = tmppath + "/" + f.getName();
                            selval.cropIndex = -1;
                            selval.isFb = false;
                            selval.isDropBox = true;
                            // Each frame takes the stored counter as both position and id, then
                            // advances it by one. With the counter at 5 and three frames, they get
                            // 5, 6 and 7, and the counter is left at 8.
                            int counter = PreferenceManager.getCounter();
                            selval.imgPos = counter;
                            selval.indexId = counter;
                            PreferenceManager.setCounter(counter + 1);
                            Utils.selectImageList.add(selval);
                            // The database receives the same object as the in-memory list, so both
                            // hold the same entries in the same order.
                            db.addImageDetail(selval);

                        } else {
                            f.delete();
                        }
                    }


                }

            }
        }

        if (db != null) {
            db.close();
        }

    }

    /**
     * Must be called on the main thread, because AsyncTask.execute and the dialog shown in
     * onPreExecute need it.
     */
    public void callEditIntent(String foldername) {


        new prepareEditdata(foldername).execute();
    }


    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. The
     * dialog is kept in the fragment field selectionPd so onPostExecute can dismiss it.
     */
    class prepareEditdata extends AsyncTask<Void, Void, Boolean> {

        String foldername = "";

        public prepareEditdata(String fname) {
            foldername = fname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selectionPd = new ProgressDialog(pageContext, R.style.AppDialogTheme);
            selectionPd.setMessage("Preparing data...");
            selectionPd.setCancelable(false);
            selectionPd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Any exception, including the RuntimeException thrown for a failed copy, becomes
            // false. That leaves the draft folder and the current screen in place.
            try {
                getFileListOnFolder(foldername);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            // The draft folder is deleted only when preparation succeeded; its frames then
            // survive only as copies in tmp.
            if (result) deleteProjectFolder(foldername);
            if (selectionPd != null && selectionPd.isShowing()) {
                selectionPd.dismiss();
            }
            if (result) {
                Intent in = new Intent(pageContext, SelectImageActivity.class);
                in.putExtra("foldername", "" + foldername);
                // NEW_TASK together with CLEAR_TASK removes the activities of the existing task,
                // and finish() also ends the hosting activity.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                getActivity().finish();
            }
        }

    }


    public void deleteProjectFolder(String foldername) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + foldername;
        File f = new File(path);
        deleteDir(f);

    }

    /**
     * Deletes depth first, children before their folder, because File.delete fails on a non-empty
     * directory. The first child that cannot be deleted stops the walk and returns false, leaving
     * the rest in place. A plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Only .jpg and .png files are removed, so the .nomedia marker created beside them survives.
     */
    private void removeFrameImage() {

        String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        File appimages = new File(tmppath);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                        f.delete();
                    }
                }
            }
        }
    }

}
