/*
 * Shows theme thumbnails as cards in a RecyclerView, sizing each card for the "square", "portrait"
 * or any other mode string passed in. The constructor and addAll copy the given list, and
 * bindDefaultFeedItem reads each row's isDownload, themeUrl and themeName to choose the image
 * source and the button icon. Taps on the image or the button come back through onClick, which
 * finds the row from the view's tag and calls setThemeSelection or downloadTheme on the hosting
 * NotifyThemeListActivity. The highlighted row is held in that activity's static selPosition,
 * which the fragments reset when they build their views.
 */
package images.tovideo.theme.notify;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.util.ArrayList;

public class NotifyThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Only VIEW_TYPE_DEFAULT is ever returned by getItemViewType, so the loader branch in
     * onBindViewHolder is not reached.
     */
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    /**
     * The list object belongs to this adapter, but its elements are the same ThemeListObject
     * instances the caller holds, so changes made by the fragments show up here on the next bind.
     */
    ArrayList<ThemeListObject> data = new ArrayList<>();
    private final Context mContext;
    ImageLoader imageLoader;
    String imode;
    String name = "";

    public NotifyThemeListAdapter(Context context, ArrayList<ThemeListObject> themedata, ImageLoader imgloader, String mode) {
        mContext = context;
        data.addAll(themedata);
        imageLoader = imgloader;
        imode = mode;
        if (Utils.themeName != null) {
            File file = new File(Utils.themeName.replace("file://", ""));
            if (file.exists()) {
                name = file.getName().replace("thumb_", "").replace(".png", "");
            }
        }
    }

    /**
     * Replaces the whole list with a fresh copy and redraws every row; the fragments call this
     * after a download finishes.
     */
    public void addAll(ArrayList<ThemeListObject> themedata) {
        data = new ArrayList<>();
        data.addAll(themedata);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_DEFAULT:
                bindDefaultFeedItem(position, holder);
                break;
            case VIEW_TYPE_LOADER:
                bindLoadingFeedItem(holder);
                break;
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        // Thumbnails are cached in memory and on disk and decoded as RGB_565, which uses half the
        // memory of ARGB_8888.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        if (!data.get(position).isDownload){
            holder.llBtnCard.setVisibility(View.INVISIBLE);
            imageLoader.displayImage("file://"+data.get(position).themeUrl.toString(), holder.ivCard,imgoptions);
        } else {
            imageLoader.displayImage(data.get(position).themeUrl.toString(), holder.ivCard,imgoptions);
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
        }

        String themeName = data.get(position).themeName.replace(".png", "");

        // A row is the current theme when its name, without ".png" and "thumb_", equals name
        // ignoring case, e.g. "thumb_N_City.png" matches "n_city"; the select icon then replaces
        // the download icon.
        if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_select_photo);
        } else if (!data.get(position).isDownload){
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        }
        // Only the row whose index equals the shared selPosition shows the selection mark; a value
        // of -1 hides it on every row.
        if (NotifyThemeListActivity.selPosition == position) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }
        // Drops the first two characters after removing "thumb_", upper-cases the next one and
        // turns underscores into spaces, e.g. "thumb_p_sunset_glow" becomes "p_sunset_glow" and
        // then "Sunset glow".
        holder.tvCard.setText((""+Character.toUpperCase(themeName.replace("thumb_", "").substring(2).charAt(0))) + themeName.replace("thumb_", "").substring(3).replace("_", " "));
        // The row index is stored as a string tag so onClick can find the row, since both views
        // share one listener.
        holder.ivCard.setTag(""+position);
        holder.ivBtnCard.setTag(""+position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_card_themelist, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            cellFeedViewHolder.llCard = (LinearLayout) view.findViewById(R.id.llCard);
            int width;
            int height;
            // In square mode the card is as wide as the screen less 16 dp and just as tall, with 8
            // dp on every side.
            if (imode.equals("square")) {
                width = Utils.getScreenWidth() - Utils.dpToPx(16);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                android.widget.FrameLayout.LayoutParams paramschild = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.llCard.setLayoutParams(paramschild);
            } else if (imode.equals("portrait")) {
                // Portrait cards are narrower and taller than the screen width; with a 1080 px
                // screen and 80 dp equal to 240 px, the width is 840 and the side margins are
                // (1080 - 840) / 2 = 120 px each, which centers the card.
                width = Utils.getScreenWidth() - Utils.dpToPx(80);
                height = Utils.getScreenWidth() + Utils.dpToPx(20);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                int sidepadding = (Utils.getScreenWidth() - width) / 2;
                params.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, 0);
                cellFeedViewHolder.cardView.setLayoutParams(params);
                android.widget.FrameLayout.LayoutParams paramschild = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.llCard.setLayoutParams(paramschild);
            } else {
                // Any other mode gets a wide card that is 100 dp shorter than the screen width.
                width = Utils.getScreenWidth() - Utils.dpToPx(16);
                height = Utils.getScreenWidth() - Utils.dpToPx(100);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                android.widget.FrameLayout.LayoutParams paramschild = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.llCard.setLayoutParams(paramschild);
            }
            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            cellFeedViewHolder.ivSelect = (ImageView) view.findViewById(R.id.ivSelection);
            // The adapter itself handles the clicks and tells the image and the button apart by
            // view id in onClick.
            cellFeedViewHolder.ivCard.setOnClickListener(this);
            cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
            cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);
            cellFeedViewHolder.ivBtnCard.setOnClickListener(this);
            cellFeedViewHolder.tvCard = (CustomTextView) view.findViewById(R.id.tvCard);
        }
        return cellFeedViewHolder;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }


    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * The fields are filled by onCreateViewHolder right after the layout is inflated.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        public CellFeedViewHolder(View view) {
            super(view);
        }

        ImageView ivCard, ivSelect;
        CardView cardView;
        LinearLayout llCard, llBtnCard;
        ImageButton ivBtnCard;
        CustomTextView tvCard;
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCard:
                // The tag was set in bindDefaultFeedItem, so it holds the index from the last bind
                // of this view.
                int position = Integer.parseInt(""+view.getTag());
                // Only a theme that is already local can be chosen; "thumb_" is removed from its
                // path so the full image is used, not the thumbnail.
                if (!data.get(position).isDownload) {
                    NotifyThemeListActivity.selPosition = position;
                    ((NotifyThemeListActivity) mContext).setThemeSelection("file://" + data.get(position).themeUrl.replace("thumb_", ""));
                    // Redraws every row so the old selection mark goes away and the new one
                    // appears.
                    notifyDataSetChanged();
                }
                break;
            case R.id.ivBtnCard:
                position = Integer.parseInt(""+view.getTag());
                if (data.get(position).isDownload) {
                    // The download name is the theme name with " Theme" removed and lower-cased;
                    // the position is passed on so the finished download can be matched to this
                    // row.
                    String themeName = data.get(position).themeName.replace(" Theme", "").toLowerCase();
                    ((NotifyThemeListActivity) mContext).downloadTheme(themeName,position);
                }
                break;
        }
    }
}
