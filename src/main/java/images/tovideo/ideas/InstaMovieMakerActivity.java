/*
 * Builds a photo movie from the user's Instagram photos within a time window taken from the
 * intent. The extras "sdate" and "edate" must be present, because they are parsed as numbers.
 * InstagramApp authorises if needed, then fetches the photos. The listener copies up to 51 of them
 * into the shared Utils.instaPhoto list and numbers the first 16 as chosen. Next turns the chosen
 * photos into ImageSelect records, stores them in the assets database and in Utils.selectImageList
 * in position order, and opens SelectImageActivity as a new task.
 */
package images.tovideo.ideas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.video.maker.R;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

import br.com.dina.oauth.instagram.InstagramApp;
import images.tovideo.activity.SelectImageActivity;
import images.tovideo.adapter.FbImageListAdapter;
import images.tovideo.instagram.InstaImageDetail;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

/**
 * The Instagram photo movie: the user's Instagram photos of a period ("type" "all", or between
 * "sdate" and "edate"), the first 16 chosen; Next puts the chosen ones on the edit board.
 */
public class InstaMovieMakerActivity extends FragmentActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window and type are kept in shared Utils fields as well as handed to InstagramApp.
        Utils.startDate = Long.parseLong(getIntent().getStringExtra("sdate"));
        Utils.endDate = Long.parseLong(getIntent().getStringExtra("edate"));
        Utils.condition = getIntent().getStringExtra("type");
        setContentView(R.layout.activity_album_list);
        findViewById(R.id.vRevealBackground).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Instagram Photos");
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivBtnNext).setOnClickListener(v -> getselection());
        recyclerView = findViewById(R.id.rvAlbumList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ImageLoader loader = Utils.imageLoader(this);
        // The last argument turns date filtering off only when the type is "all".
        InstagramApp app = new InstagramApp(this, "", "", "", false, Utils.startDate, Utils.endDate, !"all".equals(Utils.condition));
        app.setListener(new InstagramApp.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                Utils.instaPhoto.clear();
                // At most 51 photos are kept. Both lists are read at the same index, so each URL
                // is paired with its thumbnail.
                for (int i = 0; i < app.lowimglist.size() && i < 51; i++) {
                    InstaImageDetail photo = new InstaImageDetail();
                    photo.ImgUrl = app.lowimglist.get(i);
                    photo.ImgPicture = app.thmlist.get(i);
                    // Indices 0 to 15 get positions 1 to 16, so they start out chosen. The rest
                    // get -1, meaning not chosen.
                    photo.imgPos = i <= 15 ? i + 1 : -1;
                    Utils.instaPhoto.add(photo);
                }
                if (Utils.instaPhoto.isEmpty())
                    Toast.makeText(InstaMovieMakerActivity.this, "No images", Toast.LENGTH_SHORT).show();
                PreferenceManager.setCounter(17);
                // The adapter reads the photos from Utils.instaPhoto, so it is created only once
                // that list is filled.
                recyclerView.setAdapter(new FbImageListAdapter(InstaMovieMakerActivity.this, loader));
            }

            @Override
            public void onFail(String error) {
                // A failed authorisation or fetch closes the screen.
                finish();
            }
        });
        // A stored token skips the login step.
        if (app.hasAccessToken()) app.fetchThumeurl();
        else app.authorize();
    }

    /** Stores the chosen photos as the selection, in their order, and opens the edit board. */
    private void getselection() {
        try {
            AssetsDataBaseHelper db = new AssetsDataBaseHelper(getApplicationContext());
            // The stored selection is wiped first, so only this run's photos remain.
            db.deleteAll();
            Utils.selectImageList.clear();
            for (InstaImageDetail photo : Utils.instaPhoto) {
                // Unchosen photos (position -1) are skipped.
                if (photo.imgPos < 0) continue;
                ImageSelect image = new ImageSelect();
                image.indexId = PreferenceManager.getIndexId();
                // Each image takes the next stored index id, and the counter moves on by one, so
                // ids stay unique across runs.
                PreferenceManager.setIndexId(image.indexId + 1);
                image.imgId = -1;
                image.imgUri = photo.ImgUrl;
                image.cropIndex = -1;
                image.isFb = true;
                image.imgPos = photo.imgPos;
                db.addImageDetail(image);
                Utils.selectImageList.add(image);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With nothing chosen the user stays here, and Utils.instaPhoto is kept for another try.
        if (Utils.selectImageList.isEmpty()) {
            Toast.makeText(this, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.instaPhoto.clear();
        // The sort by position gives the order the user chose, not the fetch order.
        Collections.sort(Utils.selectImageList, Comparator.comparingInt(ImageSelect::getImgPos));
        startActivity(new Intent(this, SelectImageActivity.class).putExtra("instaidx", 2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
