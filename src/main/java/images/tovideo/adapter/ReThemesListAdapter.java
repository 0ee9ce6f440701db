/*
 * Feeds a RecyclerView with one card per ThemeListObject, each showing a thumbnail and a formatted
 * theme name, and swaps flagged rows for a native express ad while the device is online.
 * onCreateViewHolder sizes each new card from the stored image mode and writes that size into the
 * shared width and height fields, which bindDefaultFeedItem later reads to size the ad. Binding
 * tags the image and button with the row position as a string, and onClick parses it back to pass
 * the item to RecommedateThemeFragment, either to download it or to open the editor.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import images.tovideo.fragment.RecommedateThemeFragment;
import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.util.ArrayList;

public class ReThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnClickListener {
    /**
     * Holds the adapter's own list: the constructor and addAll copy the caller's items into it, so
     * adding to or removing from the caller's list later does not change the rows.
     */
    ArrayList<ThemeListObject> data = new ArrayList<>();
    ImageLoader imageLoader;
    private final static int VIEW_TYPE_DEFAULT = 1;
    private final static int VIEW_TYPE_LOADER = 2;
    RecommedateThemeFragment allFragment;
    private final Context mContext;
    String name = "";
    /**
     * Card size in pixels, written by onCreateViewHolder for each new holder and read by
     * bindDefaultFeedItem for the ad size; both are zero until the first holder has been created.
     */
    int width = 0, height = 0;

    /**
     * Its view fields are filled in by onCreateViewHolder rather than by the constructor, so the
     * constructor only hands the row view to the base class.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCard;
        ImageButton ivBtnCard;
        CustomTextView tvCard;
        LinearLayout llBtnCard, ll_addview, ll_cardview;

        CardView cardView;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }

    public ReThemesListAdapter(RecommedateThemeFragment fg, Context context,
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
    }

    /**
     * Swaps in a fresh copy of themedata and rebinds every row, which also refreshes the position
     * tags that onClick reads.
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
        // Shows a transparent placeholder while loading, caches in memory and on disk, and decodes
        // to RGB_565, which uses two bytes per pixel instead of four.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(data.get(position).themeUrl.toString(),
                holder.ivCard, imgoptions);
        // Downloadable items show the download button; other items hide the button row but keep
        // its space, since INVISIBLE still takes part in layout.
        if (!data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        } else {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
        }
        String themeName = data.get(position).themeName.replace(".png", "");
        // The selected theme takes priority over the download state: the names are compared
        // case-insensitively after both lose thumb_ and .png, and a match shows the select icon
        // instead.
        if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_select_photo);
        } else {
            if (!data.get(position).isDownload) {
                holder.llBtnCard.setVisibility(View.INVISIBLE);
            }
        }
        // Builds the display name, e.g. "thumb_happy_birthday.png" becomes "happy_birthday" and
        // then "Happy birthday"; the stripped name must not be empty, because charAt(0) is read.
        themeName = Character.toUpperCase(themeName.replace("thumb_", "").charAt(0))
                + themeName.replace("thumb_", "").substring(1).replace("_", " ");
        holder.tvCard.setText("" + themeName);
        // Positions are stored as strings and parsed back in onClick; they are set again on each
        // bind, so a recycled view reports the row it currently shows.
        holder.ivCard.setTag("" + position);
        holder.ivBtnCard.setTag("" + position);

        // Reset on every bind because holders are reused; a holder that last showed an ad would
        // otherwise keep its card hidden.
        holder.ll_cardview.setVisibility(View.VISIBLE);
        holder.ll_addview.setVisibility(View.GONE);

        // Flagged rows show the ad only when online; offline they bind as an ordinary card.
        if (Utils.isInternetConnected(mContext) && data.get(position).isAdd) {
            holder.ll_cardview.setVisibility(View.GONE);
            holder.ll_addview.setVisibility(View.VISIBLE);

            NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(mContext);
            // Shrinks the card size by dpToPx(16) and converts to dp for AdSize; e.g. if
            // dpToPx(16) is 48, a 1032 px card gives pxToDp(984) on each side of a square card.
            int widthad = Utils.pxToDp(width - Utils.dpToPx(16));
            int heightad = Utils.pxToDp(height - Utils.dpToPx(16));
            mNativeExpressAdView.setAdSize(new AdSize(widthad, heightad));

            mNativeExpressAdView.setAdUnitId(mContext.getResources().getString(R.string.mainthemelist));
            AdRequest adRequestBuilder = new AdRequest.Builder().build();
            // Any ad left in a reused container is destroyed before the views are removed.
            for (int i = 0; i < holder.ll_addview.getChildCount(); i++) {
                View child = holder.ll_addview.getChildAt(i);
                if (child instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) child).destroy();
                }
            }
            // Removing before adding leaves exactly one ad view in the container.
            holder.ll_addview.removeAllViews();
            holder.ll_addview.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(adRequestBuilder);
        }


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
            cellFeedViewHolder.ll_addview = (LinearLayout) view.findViewById(R.id.ll_addview);

            // The mode is read for every new holder, and each branch both sizes the card and
            // overwrites the shared width and height.
            String imgmode = PreferenceManager.getImageMode();
            if (imgmode.equals("square")) {
                // Square cards fill the screen width less dpToPx(16); e.g. on a 1080 px screen
                // where dpToPx(16) is 48, the card is 1032 by 1032 with 8 dp margins.
                width = Utils.getScreenWidth() - Utils.dpToPx(16);
                height = width;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);

                FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // In every mode the inner card layout fills the CardView.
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
                width = Utils.getScreenWidth() - Utils.dpToPx(16);
                height = Utils.getScreenHeight() - Utils.dpToPx(80);

                // In this mode the card is `width` wide and `height` tall, and the ad size later
                // reads the fields the same way.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);

                FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                cellFeedViewHolder.ll_cardview.setLayoutParams(paramschild);
            }

            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            // The adapter itself handles clicks on the image and on the button, and onClick tells
            // them apart by view id.
            cellFeedViewHolder.ivCard.setOnClickListener(this);
            cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
            cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);
            cellFeedViewHolder.ivBtnCard.setOnClickListener(this);
            cellFeedViewHolder.tvCard = (CustomTextView) view.findViewById(R.id.tvCard);
        }
        return cellFeedViewHolder;
    }

    private void bindLoadingFeedItem(final CellFeedViewHolder holder) {

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports VIEW_TYPE_DEFAULT, so onCreateViewHolder always inflates the card
        // layout.
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBtnCard: {
                // The tag is the position string set during binding.
                int pos = Integer.parseInt("" + view.getTag());
                // The button acts only for downloadable items; the name loses " Theme" and is
                // lower-cased, e.g. "Love Theme" becomes "love".
                if (data.get(pos).isDownload) {
                    String themeName = data.get(pos).themeName.replace(" Theme", "").toLowerCase();
                    allFragment.downloadTheme(themeName, pos);
                }
            }
            break;
            case R.id.ivCard: {
                int pos = Integer.parseInt("" + view.getTag());
                // Only items that need no download open the editor, using the full image URL made
                // by dropping "_thumb", e.g. "x/love_thumb.png" becomes "x/love.png".
                if (!data.get(pos).isDownload) {
                    allFragment
                            .callEditIntent("" + data.get(pos).themeUrl.replace("_thumb", ""));
                    return;
                }
            }
        }
    }
}
