package images.tovideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.video.maker.R;

import java.util.Calendar;

import images.tovideo.ideas.FbMovieMakerActivity;
import images.tovideo.ideas.InstaMovieMakerActivity;

/**
 * Ideas for a video: a week-end story from the device's photos, or a movie of last month's
 * Facebook or Instagram photos.
 */
public class IdeasSelectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas);
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> finish());
        findViewById(R.id.ideaWeekend).setOnClickListener(v ->
                AlbumListActivity.startAlubmListFromLocation(new int[2], this, 0));
        findViewById(R.id.ideaFacebook).setOnClickListener(v -> startActivity(lastMonth(this, FbMovieMakerActivity.class)));
        findViewById(R.id.ideaInstagram).setOnClickListener(v -> startActivity(lastMonth(this, InstaMovieMakerActivity.class)));
    }

    /** Opens a movie maker for the photos of last month (extras "type", "sdate", "edate" in ms). */
    static Intent lastMonth(Context context, Class<? extends Activity> maker) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long end = start.getTimeInMillis() - 1;
        start.add(Calendar.MONTH, -1);
        return new Intent(context, maker).putExtra("type", "lastmonth")
                .putExtra("sdate", String.valueOf(start.getTimeInMillis())).putExtra("edate", String.valueOf(end));
    }
}
