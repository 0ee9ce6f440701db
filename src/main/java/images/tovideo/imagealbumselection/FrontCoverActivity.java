package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.video.maker.R;

import images.tovideo.utils.Utils;

/**
 * Shows a cover ("coverurl", a file); Use takes it as the video's cover and closes the cover list
 * too, Back keeps the list open.
 */
public class FrontCoverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        String cover = getIntent().getStringExtra("coverurl");
        ((ImageView) findViewById(R.id.ivCover)).setImageBitmap(BitmapFactory.decodeFile(cover));
        findViewById(R.id.btnUse).setOnClickListener(v -> {
            use(cover);
            setResult(RESULT_OK, new Intent().putExtra("isstay", false));
            finish();
        });
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("isstay", true));
            finish();
        });
    }

    /** Takes the cover as the video's front cover. */
    protected void use(String cover) {
        Utils.frontCover = cover;
    }
}
