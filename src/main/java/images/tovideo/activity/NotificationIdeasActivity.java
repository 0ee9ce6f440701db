package images.tovideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import images.tovideo.ideas.FbMovieMakerActivity;
import images.tovideo.ideas.InstaMovieMakerActivity;

/**
 * Opens the idea a daily notification offers ("msg" extra): the week-end story from the device's
 * photos, or the Facebook or Instagram movie of last month.
 */
public class NotificationIdeasActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("msg");
        if ("fbmovie".equals(msg) || "instamovie".equals(msg)) {
            Intent movie = IdeasSelectionActivity.lastMonth(this,
                    "fbmovie".equals(msg) ? FbMovieMakerActivity.class : InstaMovieMakerActivity.class);
            startActivity(movie);
        } else {
            AlbumListActivity.startAlubmListFromLocation(new int[2], this, 0);
        }
        finish();
    }
}
