/*
 * Lists the .mp4 videos in the app's creation folder as a two-column grid and lets the user open
 * one in PreviewActivity or multi-select several to delete or share. getData builds filesList from
 * the folder and hands it to MyCreationAdapter. The adapter reports selection changes back through
 * the MyCreationCallback methods, which drive the selection bar, the count label and the
 * select-all toggle. Deletion runs in the startDeleting background task, whose result is removed
 * from filesList before the selection UI is reset. The static CreationInstance lets
 * PreviewActivity finish this screen and reopen it with a fresh listing.
 */
package com.video.makerlib.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.ui.adapter.MyCreationAdapter;
import com.video.makerlib.ui.callbacks.MyCreationCallback;
import com.video.makerlib.utils.AndroidPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements MyCreationCallback {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance of this
     * screen exists.
     */
    public static MyCreationActivity CreationInstance;
    View back, notFound;
    RecyclerView recyclerView;
    /**
     * Starts empty, so the empty-state view is shown when the folder is missing or cannot be
     * listed.
     */
    ArrayList<File> filesList = new ArrayList<>();
    MyCreationAdapter adapter;
    View selectAll, delete, share;
    View selectionBar;
    TextView selectCount;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#070707"));
        CreationInstance=this;
        setContentView(R.layout.activity_my_creation);
        findIds();
        // Shows a count of zero before the user has selected anything.
        setCount(0);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Must run after findIds, because getData switches the visibility of notFound and
        // recyclerView.
        getData();

        delete.setOnClickListener(v -> {
            if (adapter != null) {
                // Snapshot of the selection taken when Delete is tapped, so the files passed to
                // the task are fixed at that moment.
                ArrayList<File> files = new ArrayList<>(adapter.getMultiSelected());
                new AlertDialog.Builder(MyCreationActivity.this)
                        .setMessage("Do you want to delete selected videos?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new startDeleting().execute(files);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
        share.setOnClickListener(v -> {
            ArrayList<File> files = new ArrayList<>(adapter.getMultiSelected());
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                // Each selected file becomes a content Uri through FileProvider with this
                // authority, so receiving apps are sent Uris instead of raw file paths.
                Uri uri = FileProvider.getUriForFile(MyCreationActivity.this, "com.video.maker.provider", files.get(i));
                uris.add(uri);
            }


            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.putExtra(Intent.EXTRA_TEXT
                    , "This video was created in " + getResources().getString(R.string.app_name) + " . Download this app and create your own video https://play.google.com/store/apps/details?id=com.video.maker");
            startActivity(Intent.createChooser(intent, "Share Video(s)"));
            // The selection is cleared right after the chooser is launched, not when sharing
            // finishes.
            adapter.closeMultiSelected();
            changeMultiSelectMode(false);
            onMultiSelectItemSelectionChange(0);
        });
        back.setOnClickListener(v -> onBackPressed());
        // The view's selected state mirrors whether every item is selected, and
        // onMultiSelectItemSelectionChange keeps it in step when items are picked one by one.
        selectAll.setOnClickListener(v -> {
            if (selectAll.isSelected()) {
                selectAll.setSelected(false);
                adapter.setSelectAll(false);
            } else {
                selectAll.setSelected(true);
                adapter.setSelectAll(true);

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Preloads the full-screen ad that onBackPressed shows later.
        AndroidPlugin.instance().LoadFullAd(this);
    }

    private void findIds() {
        back = findViewById(R.id.back);
        selectAll = findViewById(R.id.select_all);
        recyclerView = findViewById(R.id.recyclerView);
        notFound = findViewById(R.id.not_found);
        selectionBar = findViewById(R.id.selection_bar);
        selectCount = findViewById(R.id.select_count);
        delete = findViewById(R.id.delete);
        share = findViewById(R.id.share);
    }

    /**
     * Reads the creation folder, sorts it, attaches the adapter and chooses between the grid and
     * the empty-state view.
     */
    private void getData() {
        String path = AndroidPlugin.GetCreationPath(this);
        File file = new File(path);
        if (file.exists()) {
            // Keeps only names ending in exactly ".mp4", so the case-sensitive check skips a name
            // such as "clip.MP4".
            File[] files = file.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".mp4");
                }
            });
            // listFiles returns null if the path is not a directory or cannot be read, and
            // filesList then stays empty.
            if (files != null) {
                filesList = new ArrayList<>(Arrays.asList(files));
            }
            // File ordering compares path names, so reversing it lists the names in descending
            // order, for example "b.mp4" before "a.mp4".
            Collections.sort(filesList, Collections.reverseOrder());
        }
        adapter = new MyCreationAdapter(this, filesList, this);
        recyclerView.setAdapter(adapter);
        if (filesList.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            notFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // onChanged fires on notifyDataSetChanged, so the empty-state check is repeated after a
        // full refresh, for example once the last video has been deleted.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (filesList.isEmpty()) {
                    notFound.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    notFound.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (adapter != null) {
            if (adapter.isMultiSelected()) {
                adapter.closeMultiSelected();
            } else {
                if (MainActivity.MainInstance != null) {
                    MainActivity.MainInstance.finish();
                }
                AndroidPlugin.instance().ShowFullAd(this, new AndroidPlugin.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Intent intent = new Intent(MyCreationActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });
            }
        } else {
            if (MainActivity.MainInstance != null) {
                MainActivity.MainInstance.finish();
            }
            AndroidPlugin.instance().ShowFullAd(this, new AndroidPlugin.MyCallback() {
                @Override
                public void callbackCall() {
                 Intent intent = new Intent(MyCreationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                }
            });
        }

    }

    @Override
    public void changeMultiSelectMode(boolean multiSelect) {
        // The selection bar and the select-all button are shown together, and only in multi-select
        // mode.
        selectionBar.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        selectAll.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMultiSelectItemSelectionChange(int count) {
        setCount(count);
        // For example, 3 selected out of 3 files marks select-all as checked. An empty list with a
        // count of 0 also marks it checked.
        selectAll.setSelected(count == filesList.size());
    }

    private void setCount(int count) {
        selectCount.setText(count + " Video Selected");
    }

    @Override
    public void onItemClicked(File file) {
        // fromCreation set to true makes PreviewActivity simply finish on back, which returns the
        // user to this grid.
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("filepath", file.getPath());
        intent.putExtra("fromCreation", true);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        CreationInstance=null;
        super.onDestroy();
    }

    // AsyncTask to delete the selected videos
    private class startDeleting extends AsyncTask<ArrayList<File>, Void, ArrayList<File>> {
        /**
         * Non-cancelable dialog, shown from onPreExecute until onPostExecute, that blocks input
         * while files are deleted.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setMessage("Deleting Videos...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<File> doInBackground(ArrayList<File>... arrayLists) {
            // Only the first list is processed, and the results of delete() are ignored, so every
            // file passed in is returned and later removed from the grid.
            if (arrayLists.length != 0) {
                for (int i = 0; i < arrayLists[0].size(); i++) {
                    arrayLists[0].get(i).delete();
                }
                return arrayLists[0];
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<File> arrayList) {
            super.onPostExecute(arrayList);
            // removeAll matches entries by File.equals, which compares paths.
            filesList.removeAll(arrayList);
            // Leaves selection mode and resets the count and select-all state to zero before
            // closing the progress dialog.
            adapter.closeMultiSelected();
            changeMultiSelectMode(false);
            onMultiSelectItemSelectionChange(0);
            progressDialog.dismiss();
        }
    }
}
