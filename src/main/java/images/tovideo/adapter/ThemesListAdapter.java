/*
 * Feeds a RecyclerView with theme cards, each showing the theme thumbnail over one shared
 * background image, the formatted name, a download or select icon and a selection marker; flagged
 * rows turn into a native express ad while online. onCreateViewHolder sizes cards by image mode
 * into shared width and height fields that bindDefaultFeedItem reads for the ad size. Each
 * clickable view is tagged with its holder, so onClick reads the row position at click time.
 * Clicks work with the static Utils.themename: when it is null, the image or name selects the item
 * and opens or downloads it through AllThemeFragment; otherwise any handled click clears the
 * selection.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.fragment.AllThemeFragment;
import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.util.ArrayList;

public class ThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnClickListener {
    ArrayList<ThemeListObject> data = new ArrayList<>();
    ImageLoader imageLoader;
    private final static int VIEW_TYPE_DEFAULT = 1;
    private final static int VIEW_TYPE_LOADER = 2;
    AllThemeFragment allFragment;
    private final Context mContext;
    String name = "";
    /**
     * Card size in pixels, rewritten for each new holder and read when sizing ads; in the last
     * image mode the two fields are stored swapped relative to the card.
     */
    int width = 0, height = 0;
    /**
     * URI of the shared background image shown behind every card.
     */
    String firstimgpath;

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCard, ivBCard, ivSelection;
        ImageButton ivBtnCard;
        CustomTextView tvCard;
        LinearLayout llBtnCard, ll_addview, ll_cardview;
        FrameLayout flCard;
        CardView cardView;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    public ThemesListAdapter(AllThemeFragment fg, Context context,
                             ArrayList<ThemeListObject> themedata,
                             ImageLoader imgloader) {
        this.mContext = context;
        this.data.addAll(themedata);
        imageLoader = imgloader;
        allFragment = fg;
        if (Utils.themeName != null) {
            File file = new File(Utils.themeName.replace("file://", ""));
            if (file.exists()) {
                name = file.getName()
                        .replace("thumb_", "").replace(".png", "");
            }
        }

        firstimgpath = "file://" + Environment
                .getExternalStorageDirectory().getPath()
                + "/" + mContext.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp" +
                "/" + 0
                + ".jpg";
    }

    /**
     * Swaps in a fresh copy of themedata and rebinds every row.
     */
    public void addAll(ArrayList<ThemeListObject> themedata) {
        data = new ArrayList<>();
        this.data.addAll(themedata);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only builds CellFeedViewHolder instances.
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }

    }

    private void bindDefaultFeedItem(int position, final CellFeedViewHolder holder) {
        // Transparent placeholder while loading, memory and disk caching, and RGB_565 decoding at
        // two bytes per pixel.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(data.get(position).themeUrl.toString(),
                holder.ivCard, imgoptions);
        // The same background is loaded into every row, beneath the theme thumbnail in ivCard.
        imageLoader.displayImage(firstimgpath,
                holder.ivBCard, imgoptions);

        // Downloadable items show the download button; other items hide the row but keep its
        // space.
        if (!data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        } else {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
        }

        String themename;
        // themeName keeps the thumb_ prefix for the selected-file check, while themename is the
        // display form, e.g. "thumb_happy_birthday.png" gives "Happy birthday"; the stripped name
        // must not be empty, because charAt(0) is read.
        String themeName = data.get(position).themeName.replace(".png", "");
        themename = Character.toUpperCase(themeName.replace("thumb_", "").charAt(0))
                + themeName.replace("thumb_", "").substring(1).replace("_", " ");
        // A match with the chosen theme file shows the select icon whatever the download state.
        if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_select_photo);
        } else {
            if (!data.get(position).isDownload) {
                holder.llBtnCard.setVisibility(View.INVISIBLE);
            }
        }
        // Utils.themename is set from tvCard's text in onClick, so both sides are in display form;
        // when it is null no row matches and every marker is hidden.
        if (themename.equalsIgnoreCase(Utils.themename)) {
            holder.ivSelection.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelection.setVisibility(View.GONE);
        }

        // Reset on every bind because holders are reused and may last have shown an ad.
        holder.ll_cardview.setVisibility(View.VISIBLE);
        holder.ll_addview.setVisibility(View.GONE);

        if (Utils.isInternetConnected(mContext) && data.get(position).isAdd) {
            holder.ll_cardview.setVisibility(View.GONE);
            holder.ll_addview.setVisibility(View.VISIBLE);

            NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(mContext);
            // The ad is the card size minus dpToPx(16), converted with pxToDp. In the swapped mode
            // below, the fields hold the card's height in width and its width in height, so they
            // are swapped back here.
            String imgmode = PreferenceManager.getImageMode();
            // Worked example for the swapped mode: if dpToPx(80) is 240 and dpToPx(100) is 300 on
            // a 1080 by 1920 screen, width is 1680 and height 780, so the ad gets pxToDp(780 -
            // dpToPx(16)) across and pxToDp(1680 - dpToPx(16)) down.
            boolean swapped = !imgmode.equals("square") && !imgmode.equals("portrait");
            int widthad = Utils.pxToDp((swapped ? height : width) - Utils.dpToPx(16));
            int heightad = Utils.pxToDp((swapped ? width : height) - Utils.dpToPx(16));
            mNativeExpressAdView.setAdSize(new AdSize(widthad, heightad));

            mNativeExpressAdView.setAdUnitId(mContext.getResources().getString(R.string.mainthemelist));
            AdRequest adRequestBuilder = new AdRequest.Builder().build();

            // Removing before adding leaves exactly one ad view in the container.
            holder.ll_addview.removeAllViews();
            holder.ll_addview.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(adRequestBuilder);
        }

        // onClick later copies this exact text into Utils.themename.
        holder.tvCard.setText(themename);

        // Every clickable view carries the holder, so onClick can reach the marker and the current
        // position from whichever view was tapped.
        holder.ivCard.setTag(holder);
        holder.ivBtnCard.setTag(holder);
        holder.tvCard.setTag(holder);
        holder.ivCard.setTag(holder);
        holder.ivSelection.setTag(holder);
        holder.flCard.setTag(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(
                    mContext).inflate(R.layout.row_card_themelist,
                    parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            cellFeedViewHolder.ll_cardview = (LinearLayout) view.findViewById(R.id.llCard);
            cellFeedViewHolder.ivSelection = (ImageView) view
                    .findViewById(R.id.ivSelection);
            cellFeedViewHolder.ll_addview = (LinearLayout) view.findViewById(R.id.ll_addview);

            // The mode is read for every new holder, and each branch both sizes the card and
            // overwrites the shared width and height.
            String imgmode = PreferenceManager.getImageMode();
            if (imgmode.equals("square")) {
                width = Utils.getScreenWidth() - Utils.dpToPx(16);
                height = width;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);

                FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.ll_cardview.setLayoutParams(paramschild);

            } else if (imgmode.equals("portrait")) {
                width = Utils.getScreenWidth() - Utils.dpToPx(80);
                height = Utils.getScreenWidth() + Utils.dpToPx(20);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                // Centres the narrower card: e.g. screen 1080 and dpToPx(80) of 240 give width 840
                // and 120 px on each side.
                int sidepadding = (Utils.getScreenWidth() - width) / 2;
                params.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, 0);
                cellFeedViewHolder.cardView.setLayoutParams(params);

                FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.ll_cardview.setLayoutParams(paramschild);
            } else {
                width = Utils.getScreenHeight() - Utils.dpToPx(80);
                height = Utils.getScreenWidth() - Utils.dpToPx(100);

                // The card is height wide and width tall, with 50 dp side margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(50), Utils.dpToPx(8), Utils.dpToPx(50), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);

                FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.ll_cardview.setLayoutParams(paramschild);
            }

            cellFeedViewHolder.ivBCard = (ImageView) view.findViewById(R.id.ivBCard);
            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            // Clicks on the image, frame and name go to onClick; the download button gets no
            // listener here.
            cellFeedViewHolder.ivCard.setOnClickListener(this);
            cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
            cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);
            cellFeedViewHolder.flCard = (FrameLayout) view.findViewById(R.id.flCard);
            cellFeedViewHolder.flCard.setOnClickListener(this);
            cellFeedViewHolder.tvCard = (CustomTextView) view.findViewById(R.id.tvCard);
            cellFeedViewHolder.tvCard.setOnClickListener(this);
        }
        return cellFeedViewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(final CellFeedViewHolder holder) {

    }

    /* ************ Listeners ************ */

    @Override
    public void onClick(View view) {
        CellFeedViewHolder holder;
        // The tag is the holder set during binding, and getPosition gives the row it currently
        // shows.
        holder = (CellFeedViewHolder) view.getTag();
        if (Utils.themename == null) {
            switch (view.getId()) {
                case R.id.ivCard:
                case R.id.tvCard: {
                    // The marker appears at once on the tapped row, before the item is opened or
                    // downloaded.
                    holder.ivSelection.setVisibility(View.VISIBLE);
                    if (!data.get(holder.getPosition()).isDownload) {
                        // Recording the display name makes bindDefaultFeedItem mark this row as
                        // selected on later binds.
                        Utils.themename = "" + holder.tvCard.getText();
                        allFragment
                                .callEditIntent("" + data.get(holder.getPosition()).themeUrl.replace("_thumb", ""));
                        return;
                    } else if (data.get(holder.getPosition()).isDownload) {
                        // The name loses " Theme" and is lower-cased, e.g. "Love Theme" becomes
                        // "love", and the whole list is passed along with the position.
                        String themeName = data.get(holder.getPosition()).themeName.replace(" Theme", "").toLowerCase();
                        allFragment.downloadTheme(themeName, holder.getPosition(), data);
                    }
                }
                break;
            }
        } else {
            // Any click while a theme is selected clears the selection
            Utils.themename = null;
            // Only the tapped row's marker is hidden here; other rows hide theirs at their next
            // bind, since a null Utils.themename matches none.
            holder.ivSelection.setVisibility(View.GONE);
            // Clearing Utils.themeName as well means adapters built later show no select icon, and
            // filterIndex is set to -1.
            Utils.themeName = null;
            Utils.filterIndex = -1;
        }
    }

}
