/*
 * Lets the user pick the video shape (square, portrait or landscape) and the background colour
 * (white or black), both kept in PreferenceManager. The radio buttons show the stored values
 * first, and each change is written back at once.
 */
package images.tovideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.video.maker.R;

import images.tovideo.utils.PreferenceManager;

/**
 * The shape of the videos (square, portrait or landscape) and the colour behind the photos.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> finish());
        RadioGroup mode = findViewById(R.id.rgMode);
        String current = PreferenceManager.getImageMode();
        // Any stored mode other than portrait or landscape shows as square.
        mode.check(current.equals("portrait") ? R.id.rbPortrait : current.equals("landscape") ? R.id.rbLandscape : R.id.rbSquare);
        // The listener is attached after the initial check, so showing the stored value does not
        // write it back.
        mode.setOnCheckedChangeListener((group, id) -> PreferenceManager.setImageMode(
                id == R.id.rbPortrait ? "portrait" : id == R.id.rbLandscape ? "landscape" : "square"));
        RadioGroup back = findViewById(R.id.rgBack);
        // Any stored colour other than white shows the black button.
        back.check(PreferenceManager.getBackColor() == Color.WHITE ? R.id.rbWhite : R.id.rbBlack);
        back.setOnCheckedChangeListener((group, id) -> PreferenceManager.setBackColor(id == R.id.rbWhite ? Color.WHITE : Color.BLACK));
    }
}
