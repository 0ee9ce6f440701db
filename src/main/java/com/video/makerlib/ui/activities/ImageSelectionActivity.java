/*
 * Lets the user pick images album by album and hands the picks on to the rearrange screen. On
 * creation a background task scans the media store for jpg, jpeg and png files and groups them
 * into albums by folder. When it finishes, setAlbums builds one view pager page per album and an
 * album-picker dialog. onImageSelected opens a crop screen for a path, while the shared static
 * selection list feeds the horizontal strip of chosen images and the count text. The
 * ImagesCallback methods keep the count, strip and buttons in step and tell every album page about
 * removals.
 */
package com.video.makerlib.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.data.model.AlbumModel;
import com.video.makerlib.ui.adapter.SelectedImageAdapter;
import com.video.makerlib.ui.callbacks.ImagesCallback;
import com.video.makerlib.ui.callbacks.OnAlbumSelectCallback;
import com.video.makerlib.ui.dialog.AlbumDialog;
import com.video.makerlib.ui.fragments.ImageVideoFragment;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.StorageUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectionActivity extends AppCompatActivity implements ImagesCallback {
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static ImageSelectionActivity ImageSelectionInstance;
    /**
     * Static so the selection is reachable without an activity reference; onCreate clears it, so
     * each opening starts empty, and the strip adapter is given this same list, so its changes
     * show after a notify call.
     */
    public  static ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Replaced in onCreate by the MAX_COUNT intent extra, or by 30 when that extra is absent.
     */
    public static int MAX_COUNT = 6;
    View back;
    View done;
    TextView selectedText;
    TextView remove;
    RecyclerView selectedRecycler;
    TextView spinner;
    ViewPager imagesViewPager;
    SelectedImageAdapter selectedAdapter;
    AlbumDialog albumDialog;
    private AdView mAdView;
    ArrayList<ImageVideoFragment> imagesFragment = new ArrayList<>();
    /**
     * albums, albumpaths and albumimages are appended together for each new folder, so one index
     * points at the same album in all three; albumimages holds the first image found in each
     * album.
     */
    public ArrayList<AlbumModel> albums = new ArrayList<>();
    public ArrayList<String> albumpaths = new ArrayList<>();
    public ArrayList<String> albumimages = new ArrayList<>();
    public ArrayList<String> croppedImages = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageSelectionInstance = this;
        colorStatusBar();
        setContentView(R.layout.activity_image_selection);
        findIds();
        setEvents();
        selectedImages.clear();
        MAX_COUNT = getIntent().getIntExtra("MAX_COUNT", 30);
        selectedAdapter = new SelectedImageAdapter(ImageSelectionActivity.this, selectedImages, this);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(ImageSelectionActivity.this,LinearLayoutManager.HORIZONTAL,false));
        selectedRecycler.setAdapter(selectedAdapter);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Runs the media scan on the thread-pool executor; setAlbums runs only from onPostExecute
        // on the main thread, so the pager and album dialog are built after the album lists are
        // filled.
        new GetBuckets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void colorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // The translucent flag must be cleared for setStatusBarColor to take effect, and that
            // call exists only from Lollipop, hence the version check.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void findIds() {
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        selectedText = findViewById(R.id.selected_text);
        remove = findViewById(R.id.remove);
        spinner = findViewById(R.id.spinner);
        selectedRecycler = findViewById(R.id.selectedRecycler);
        imagesViewPager = findViewById(R.id.imagesViewPager);
    }

    private void setEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one pick is needed; otherwise the selection goes to RearrangeActivity
                // as the value StorageUtil's deserialize returns for it, and this screen finishes
                // so going back from there does not return here.
                if (selectedImages.isEmpty())
                {
                    Toast.makeText(ImageSelectionActivity.this, "Select atleast 1 image!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent = new Intent(ImageSelectionActivity.this,RearrangeActivity.class);
                    intent.putExtra("images",StorageUtil.getInstance().deserialize(selectedImages));
                    startActivity(intent);
                    finish();
                }
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied before clearing so each removed path can still be passed to the album
                // pages' checkRemoval.
                ArrayList<String> tempImages = new ArrayList<>(selectedImages);
                selectedImages.clear();
                selectedAdapter.notifyDataSetChanged();
                done.setVisibility(View.GONE);
                for (int i = 0; i< tempImages.size(); i++)
                {
                    for (ImageVideoFragment page : imagesFragment) page.checkRemoval(tempImages.get(i));
                }
                selectedText.setText("0 Selected");
                remove.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        selectedAdapter.notifyDataSetChanged();
        selectedText.setText(selectedImages.size()+" Selected");
        if (selectedImages.size()>0)
        {
            done.setVisibility(View.VISIBLE);
        }
        else
        {
            done.setVisibility(View.GONE);
        }
        if (selectedImages.size()>0)
        {
            remove.setVisibility(View.VISIBLE);
        }
        else
        {
            remove.setVisibility(View.GONE);
        }
    }

    @Override
    public void remove(int pos, String selectedImage) {
        // Removal is by value rather than by pos; the row at pos is then animated out and every
        // row from pos to the end is rebound so the shown positions stay current.
        selectedImages.remove(selectedImage);
        selectedAdapter.notifyItemRemoved(pos);
        selectedAdapter.notifyItemRangeChanged(pos, selectedAdapter.getItemCount() - pos);
        // The done button follows the adapter's getActualItemCount, while the remove button below
        // follows the list size.
        if (selectedAdapter.getActualItemCount()>0)
        {
            done.setVisibility(View.VISIBLE);
        }else {
            done.setVisibility(View.GONE);
        }
        for (ImageVideoFragment page : imagesFragment) page.checkRemoval(selectedImage);
        selectedText.setText(selectedImages.size()+" Selected");
        if (selectedImages.size()>0)
        {
            remove.setVisibility(View.VISIBLE);
        }
        else
        {
            remove.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageSelected(String path) {
        // Each pick is cropped first: the aspect ratio comes from the aspect_x and aspect_y intent
        // extras, 1:1 when absent, and the crop is written to a new path from getfilepath;
        // UCrop.start launches the crop screen for a result delivered back to this activity.
        Uri uri = Uri.fromFile(new File(path));
        int aspectX = getIntent().getIntExtra("aspect_x",1);
        int aspectY = getIntent().getIntExtra("aspect_y",1);

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.parseColor("#4F2B74"));
        options.setStatusBarColor(Color.parseColor("#4F2B74"));
        options.setActiveControlsWidgetColor(Color.parseColor("#FFFFFF"));
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        UCrop.of(uri, Uri.parse(getfilepath()))
                .withAspectRatio(aspectX,aspectY)
                .withOptions(options)
                .start(this);
    }

    private String getfilepath() {
        // Appending the current time in milliseconds gives each crop its own file name, for
        // example the string GetCroppedImagePath returns followed by 1234567890123.png.
        String filepath = AndroidPlugin.GetCroppedImagePath(this) + System.currentTimeMillis() + ".png";
        return filepath;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is reapplied on every resume and whenever focus returns, because
        // Android may show the system bars again after the window loses focus.
        Constants.setFullScreen(this.getWindow());
    }
    @Override
    protected void onDestroy () {
        // Cleared so the static handle does not keep a destroyed activity reachable.
        ImageSelectionInstance = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            Constants.setFullScreen(this.getWindow());}
    }

    public void setAlbums() {
        // Choosing an album jumps the pager, without animation, to the page with the same index;
        // this works because pages are created in albumpaths order and albums shares that order.
        albumDialog = new AlbumDialog(this, albums, new OnAlbumSelectCallback() {
            @Override
            public void onAlbumSelected(int pos) {
                spinner.setText(albums.get(pos).getName());
                imagesViewPager.setCurrentItem(pos,false);
                albumDialog.dismiss();
            }
        });
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumDialog.show();
            }
        });
        // Guards the name lookup when the scan found no images.
        if (!albums.isEmpty())
        {
            spinner.setText(albums.get(0).getName());
        }
        for (int i = 0; i< albumpaths.size(); i++)
        {
            // One page per album path, in scan order, so page index equals album index.
            imagesFragment.add(ImageVideoFragment.getInstance(albumpaths.get(i)));
        }
        imagesViewPager.setOffscreenPageLimit(1);
        imagesViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        imagesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps the album label in step when the user swipes between pages.
                spinner.setText(albums.get(pos).getName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        if(albumpaths.size() > 0)
        {
        refreshAlbum(0);
        }
    }

    public void refreshAlbum(int pos) {
        imagesViewPager.setCurrentItem(pos);
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to RESUMED;
            // neighbours kept by the offscreen limit of 1 stay STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the index instead of creating a new one.
            return imagesFragment.get(position);
        }

        @Override
        public int getCount() {
            return imagesFragment.size();
        }
    }


    private class GetBuckets extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strings1) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID,
            };
            // The selection keeps rows whose file path ends in .jpg, .jpeg or .png; no sort order
            // is given, so rows arrive in the provider's default order and albums are listed in
            // the order their first image appears.
            Cursor cursor = getContentResolver().query(uri, projection, MediaStore.MediaColumns.DATA +" like ? OR " +MediaStore.MediaColumns.DATA + " like ? OR " + MediaStore.MediaColumns.DATA + " like ? ", new String[]{"%.jpg", "%.jpeg","%.png"}, null);
            try {
                if (cursor.moveToFirst()) {
                    // A continue inside this do-while jumps to the moveToNext condition, so a
                    // skipped row still advances the cursor.
                    do {
                        String id, data;
                        data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                        String bname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        if (TextUtils.isEmpty(bname))
                        {
                            // A missing bucket name becomes "0", which is then searched for in the
                            // path like any other name.
                            bname = "0";
                        }
                        // Album path is the image path cut off after the bucket folder name
                        if (data.lastIndexOf(bname + "/") < 0) continue;
                        String bpath = data.substring(0, data.lastIndexOf(bname+"/" )) + bname;
                        // Example: data "/storage/emulated/0/DCIM/Camera/a.jpg" with bucket
                        // "Camera" gives bpath "/storage/emulated/0/DCIM/Camera". An image whose
                        // path lacks "bucket/" is skipped above.
                        if (!albumpaths.contains(bpath)) {
                            albumimages.add(data);
                            albumpaths.add(bpath);
                            albums.add(new AlbumModel(bname, data, bpath, 1));
                        } else {
                            // Later images look the album up by its path and add one to its
                            // count.
                            int index = albumpaths.indexOf(bpath);
                            albums.get(index).setSize(albums.get(index).getSize()+1);
                        }

                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception ex) {
                // Any exception is printed and the task still returns, so setAlbums runs with
                // whatever albums were gathered before the failure.
                ex.printStackTrace();
            }

            // The result is not read; onPostExecute ignores it.
            return "hello";
        }


        @Override
        protected void onPostExecute(String res) {
            setAlbums();

        }
    }


}
