/*
 * Lets the user reorder, duplicate and remove the chosen images and pick an aspect ratio for them,
 * then sends the final list to Unity. onCreate parses the JSON path list from the intent, plus any
 * paths kept in AndroidPlugin.OldSelectedPath, wraps each path in a RearrangeModel and gives the
 * models list to a ResizeableAdapter sized from the screen width. The ratio buttons resize the
 * items and wipe their edits. Tapping an item opens EditActivity, whose result replaces the model
 * at the position stored in it, so drops renumber those positions to match list indexes. The done
 * button turns each item's newest path and EXIF rotation into JSON for Unity.
 */
package com.video.makerlib.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.adapter.ResizeableAdapter;
import com.video.makerlib.ui.callbacks.AdapterMovementCallback;
import com.video.makerlib.ui.dialog.HintDialog;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RearrangeActivity extends AppCompatActivity implements AdapterMovementCallback {
    /**
     * Paths parsed from JSON, used only while building models.
     */
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Models in display order, passed to the adapter and later cleared by clearEdited.
     */
    ArrayList<RearrangeModel> models = new ArrayList<>();
    View back, done, square, landscape, portrait;
    ResizeableAdapter adapter;
    DragDropSwipeRecyclerView recyclerView;
    /**
     * Longest item side in pixels, 65% of the screen width, set in onCreate.
     */
    int max_size;
    /**
     * Created on the thread that builds the activity, which runs the delayed finish after the last
     * item is removed.
     */
    Handler handler = new Handler();
    View options;
    private AdView mAdView;
    /**
     * Ratio label sent to EditActivity and to Unity, kept in step with whichever ratio button is
     * selected.
     */
    private String ratio = "1:1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rearrange);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a width of 1080 px gives (int)(1080 * 0.65) = 702.
        max_size = (int) (displayMetrics.widthPixels * .65f);

        paths = StorageUtil.getInstance().serializeList(getIntent().getStringExtra("images"), String.class);

        for (int i = 0; i < paths.size(); i++) {
            models.add(new RearrangeModel(paths.get(i), i));
        }

        // Paths kept from an earlier session are added after the intent's images, and their
        // positions again count from 0.
        if (!AndroidPlugin.OldSelectedPath.equalsIgnoreCase("")) {
            paths = StorageUtil.getInstance().serializeList(AndroidPlugin.OldSelectedPath, String.class);
            for (int i = 0; i < paths.size(); i++) {
                models.add(new RearrangeModel(paths.get(i), i));
            }
        }

        // Views must be found before listeners and the adapter are attached to them, and the
        // adapter must exist before any ratio click below calls setSize on it.
        findIds();
        setEvents();
        setRecycler();
        checkAndShowHint();
        // Square is the starting choice; a stored ratio is then applied by clicking its button, so
        // the resize, clearEdited and the ratio string all run through the same click handlers.
        square.setSelected(true);
        if (!AndroidPlugin.Ratio.equalsIgnoreCase("1:1")) {
            if (AndroidPlugin.Ratio.equalsIgnoreCase("4:3")) {
                landscape.performClick();
            } else {
                portrait.performClick();
            }
        }

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void checkAndShowHint() {
        // The hint is shown once: the flag defaults to true and is stored as false right after the
        // dialog opens.
        if (StorageUtil.getInstance().getPreferences().getBoolean("SHOW_HINT", true)) {
            new HintDialog(getSupportFragmentManager(), RearrangeActivity.this).show();
            StorageUtil.getInstance().getPreferences().edit().putBoolean("SHOW_HINT", false).apply();
        }
    }

    private void findIds() {
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        recyclerView = findViewById(R.id.recyclerView);
        options = findViewById(R.id.options);
        square = findViewById(R.id.square);
        portrait = findViewById(R.id.portrait);
        landscape = findViewById(R.id.landscape);
    }

    private void setRecycler() {
        adapter = new ResizeableAdapter(RearrangeActivity.this, models, max_size, max_size, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOrientation(DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING);
        recyclerView.setReduceItemAlphaOnSwiping(false);

        // Swiping right duplicates the item, swiping left removes it
        recyclerView.setSwipeListener((position, direction, model) -> {
            if (direction == OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT) {
                // Duplicating stops at 30 items; the data set is refreshed so the swiped row
                // slides back, and returning true keeps the item in place.
                if (adapter.getItemCount() == 30) {
                    Log.e("size", "" + adapter.getItemCount());
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "Max images already added!", Toast.LENGTH_SHORT).show();
                    return true;
                }
                adapter.notifyDataSetChanged();
                // The copy goes right after the swiped item and refers to the same model object.
                adapter.insertItem(position + 1, model);
                return true;
            } else {
                // A count of 1 means the last item is being removed, so the screen closes after
                // 300 ms, letting the swipe animation finish.
                if (adapter.getItemCount() == 1) {
                    handler.postDelayed(new FinishActivityRunnable(RearrangeActivity.this), 300);
                }
                Log.e("size", "" + adapter.getItemCount());
                // Returning false lets the list remove the swiped item itself.
                return false;
            }
        });

        recyclerView.setDragListener(new OnItemDragListener<RearrangeModel>() {
            @Override
            public void onItemDragged(int previousPosition, int newPosition, RearrangeModel item) {
            }

            @Override
            public void onItemDropped(int initialPosition, int finalPosition, RearrangeModel item) {
                // Renumbers every model after a drop so that pos equals its index, which
                // onActivityResult relies on when it writes an edited model back.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.getDataSet().get(i).setPos(i);
                }
            }
        });
    }

    private void setEvents() {
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on the selected ratio does nothing, so edits are not wiped
                // needlessly.
                if (view.isSelected())
                    return;
                view.setSelected(true);
                landscape.setSelected(false);
                portrait.setSelected(false);
                clearEdited();
                adapter.setSize(max_size, max_size);
                ratio = "1:1";
            }
        });
        landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected())
                    return;
                view.setSelected(true);
                square.setSelected(false);
                portrait.setSelected(false);
                int newWidth = max_size;
                // Integer math rounds down: 702 * 3 / 4 = 526, so landscape items are 702 x 526.
                int newHeight = newWidth * 3 / 4;
                clearEdited();
                adapter.setSize(newWidth, newHeight);
                ratio = "4:3";
            }
        });
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected())
                    return;
                view.setSelected(true);
                square.setSelected(false);
                landscape.setSelected(false);
                int newHeight = max_size;
                // Mirror of landscape: 702 high and 526 wide.
                int newWidth = newHeight * 3 / 4;
                clearEdited();
                adapter.setSize(newWidth, newHeight);
                ratio = "3:4";
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Each entry is the item's most processed path, chosen by getSelectedList.
                ArrayList<String> lists = getSelectedList();
                Log.e("size", lists.size() + "," + adapter.getDataSet().size());
                JsonArray array = new JsonArray();
                for (int i = 0; i < lists.size(); i++) {
                    JsonObject object = new JsonObject();
                    object.addProperty("path", lists.get(i));
                    // Rotation is read from the chosen file's EXIF data, not from the original's.
                    object.addProperty("rotation", getOrientation(lists.get(i)));
                    array.add(object);
                }

                JsonObject main = new JsonObject();
                main.add("data", array);
                main.addProperty("ratio", ratio);
                Log.e("Data", main.toString());

                // Earlier screens in the flow are finished through their static instances, so that
                // no stale screen is left behind once Unity takes over.
                if (MyCreationActivity.CreationInstance != null) {
                    MyCreationActivity.CreationInstance.finish();
                }
                if (EditActivity.EditInstance != null) {
                    EditActivity.EditInstance.finish();
                }
                if (ImageSelectionActivity.ImageSelectionInstance != null) {
                    ImageSelectionActivity.ImageSelectionInstance.finish();
                }
                if (MainActivity.MainInstance != null) {
                    MainActivity.MainInstance.finish();
                }

                if (AndroidPlugin.isConnectedWithUnity) {
                    // The JSON has the form {"data":[{"path":…,"rotation":…}],"ratio":"4:3"} and
                    // goes to the ImageEdited method of the SlideshowManager object.
                    UnityPlayer.UnitySendMessage("SlideshowManager", "ImageEdited", main.toString());
                    finish();
                } else {
                    Toast.makeText(RearrangeActivity.this, "SelectImage will be sent to unity!", Toast.LENGTH_SHORT).show();

                }
                // The stored ratio and old paths are reset, so the next session starts square and
                // with only the intent's images.
                AndroidPlugin.Ratio="1:1";
                AndroidPlugin.OldSelectedPath ="";

            }
        });
    }

    /**
     * Picks one path per item in adapter order: the edited path if set, else the filtered path,
     * else the original.
     */
    private ArrayList<String> getSelectedList() {
        ArrayList<String> lists = new ArrayList<>();
        for (int i = 0; i < adapter.getDataSet().size(); i++) {
            if (TextUtils.isEmpty(adapter.getDataSet().get(i).getEdited())) {
                if (TextUtils.isEmpty(adapter.getDataSet().get(i).getFiltered())) {
                    lists.add(adapter.getDataSet().get(i).getOriginal());
                } else {
                    lists.add(adapter.getDataSet().get(i).getFiltered());
                }
            } else {
                lists.add(adapter.getDataSet().get(i).getEdited());
            }
        }
        return lists;
    }

    /**
     * Removes every per-image edit, because edits made under one aspect ratio would not fit the
     * new item size.
     */
    private void clearEdited() {
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setIsEdited("");
            models.get(i).setImageData("");
            models.get(i).setStickerData("");
            models.get(i).setTextStickers(new ArrayList<>());
            models.get(i).setDrawPaths(new LinkedHashMap<>());
            models.get(i).setIsEdited(false);
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees clockwise; any other tag value, a missing tag or a
     * read error gives 0.
     */
    public int getOrientation(String filePath) {

        int rotate = 0;

        try {
            File imageFile = new File(filePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on resume and on regaining focus, since the system bars can
        // come back while the window is away or unfocused.
        Constants.setFullScreen(getWindow());
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Constants.setFullScreen(getWindow());
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onMovementStarted() {
        // The ratio and option bar hides while an item is being moved and shows again when the
        // move ends.
        options.setVisibility(View.GONE);
    }

    @Override
    public void onMovementEnded() {
        options.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClicked(RearrangeModel model, int pos) {
        Intent intent = new Intent(RearrangeActivity.this, EditActivity.class);
        // The position travels with the serialized model, so the edited copy returned later knows
        // which slot to replace.
        model.setPos(pos);
        intent.putExtra("model", StorageUtil.getInstance().deserialize(model));
        intent.putExtra("ratio", ratio);
        // Request code 4 is matched in onActivityResult.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            RearrangeModel response = StorageUtil.getInstance().serializeObject(data.getStringExtra("model"), RearrangeModel.class);
            // Replaces the item in place using the position carried by the model; any other
            // request code or a cancelled result leaves the list unchanged.
            adapter.getDataSet().set(response.getPos(), response);
            adapter.notifyItemChanged(response.getPos());
        }
    }
}
