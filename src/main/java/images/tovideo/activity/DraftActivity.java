/*
 * Shows the saved drafts by placing MyDraftsFragment in the generic fragment host, with a back
 * button that ends the activity.
 */
package images.tovideo.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.utils.Utils;

import images.tovideo.fragment.MyDraftsFragment;

/**
 * The saved drafts: reopen one on the edit board, or delete it.
 */
public class DraftActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        ((TextView) findViewById(R.id.toolbar_title)).setText("My drafts");
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> finish());
        // One image loader is built here and handed to the fragment.
        ImageLoader loader = Utils.imageLoader(this);
        // On recreation the fragment manager restores the fragment, so it is added only on a first
        // start, to avoid a duplicate.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MyDraftsFragment(this, loader)).commit();
    }
}
