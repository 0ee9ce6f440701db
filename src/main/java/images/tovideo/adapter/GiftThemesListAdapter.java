/*
 * Lists downloadable themes, each with a square preview, a title and a download-or-installed
 * button; a row can show a native ad instead. The preview loads from the remote themes folder
 * under the theme name with ".png" added. A download tap goes to
 * GiftThemeListActivity.downloadTheme. The adapter's own downloadTheme runs a chain of two
 * AsyncTasks: the first saves the thumbnail image and the second saves the full image, both into
 * the app's Themes folder on external storage. After both succeed, the item's fixval is set to 99
 * and the list is redrawn, which shows the button as installed and disabled. The shared noOfImg
 * counter tells each task which of the two files to fetch.
 */
package images.tovideo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.activity.GiftThemeListActivity;
import images.tovideo.object.GiftThemeObject;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GiftThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    String name = "";
    ArrayList<GiftThemeObject> data = new ArrayList<>();
    ImageLoader imageLoader;
    /**
     * Download stage shared by all tasks: 0 fetches the thumbnail, 1 fetches the full image.
     */
    int noOfImg = 0;
    private Context aContext;

    public GiftThemesListAdapter(Context context, ArrayList<GiftThemeObject> themedata, ImageLoader imgloader) {
        this.aContext = context;
        data.addAll(themedata);
        imageLoader = imgloader;
    }

    public void addAll(ArrayList<GiftThemeObject> themedata) {

        data = new ArrayList<>();
        data.addAll(themedata);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        String themeName = data.get(position).name;
        // The preview uses the theme name as stored, while the download task lowercases it; names
        // need to be lowercase for both to point at the same file.
        String url = "http://www.media-host.example/vm/themes/" + themeName + ".png";

        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(url, holder.ivCard, imgoptions);

        // A fixval of 99 marks a theme whose files are already saved; such a row shows the
        // installed icon and cannot be clicked.
        if (data.get(position).fixval == 99) {

            holder.ivCardDownload.setImageResource(R.drawable.installed_unpresed);
            holder.ivCardDownload.setEnabled(false);
            holder.ivCardDownload.setClickable(false);

        } else {

            holder.ivCardDownload.setImageResource(R.drawable.download_unpresed);
            holder.ivCardDownload.setEnabled(true);
            holder.ivCardDownload.setClickable(true);

        }


        // The name needs at least two characters after stripping. For example, "1_thumb_rose_day"
        // becomes "1rose day", and skipping the first character gives "Rose day".
        String name = themeName.replace("_thumb_", "").replace("_", " ");
        holder.tvCardTitle.setText(Character.toUpperCase(name.charAt(1)) + name.substring(2));
        holder.ivCardDownload.setTag("" + position);

        // Visibility is reset on every bind because holders are recycled; without this, a holder
        // that last showed an ad would keep its card hidden.
        holder.ll_card.setVisibility(View.VISIBLE);
        holder.ll_addView.setVisibility(View.GONE);

        // An ad replaces the card only when the device is online and the item is flagged isAdd. A
        // new ad view is built on every bind, and removeAllViews drops any earlier one from the
        // container.
        if (Utils.isInternetConnected(aContext) && data.get(position).isAdd) {
            holder.ll_card.setVisibility(View.GONE);
            holder.ll_addView.setVisibility(View.VISIBLE);
            NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(aContext);
            int width = Utils.pxToDp(Utils.getScreenWidth() - Utils.dpToPx(24));
            // The ad is as wide as the screen less 24 dp and 30 dp taller than it is wide.
            mNativeExpressAdView.setAdSize(new AdSize(width, width + 30));

            mNativeExpressAdView.setAdUnitId(aContext.getResources().getString(R.string.mainthemelist));

            AdRequest adRequestBuilder = new AdRequest.Builder().build();

            holder.ll_addView.removeAllViews();
            holder.ll_addView.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(adRequestBuilder);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {

            View view = LayoutInflater.from(aContext).inflate(R.layout.row_card_themegift, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);

            // Previews are square and sized to the screen width less 20 dp.
            int width = Utils.getScreenWidth() - Utils.dpToPx(20);
            LinearLayout.LayoutParams paramschild = new LinearLayout.LayoutParams(
                    width, width);
            cellFeedViewHolder.ivCard.setScaleType(ImageView.ScaleType.FIT_CENTER);

            cellFeedViewHolder.ivCard.setLayoutParams(paramschild);

            cellFeedViewHolder.ll_addView = (LinearLayout) view.findViewById(R.id.ll_addview);
            width = Utils.getScreenWidth() - Utils.dpToPx(20);
            // The ad container gets the same width plus 30 dp of height, matching the ad's extra
            // height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width, width + Utils.dpToPx(30));

            params.gravity = Gravity.CENTER;

            cellFeedViewHolder.ll_addView.setLayoutParams(params);

            cellFeedViewHolder.ll_card = (LinearLayout) view.findViewById(R.id.ll_card);

            cellFeedViewHolder.ivCard.setOnClickListener(this);

            cellFeedViewHolder.tvCardTitle = (CustomTextView) view.findViewById(R.id.tvCardTitle);
            cellFeedViewHolder.ivCardDownload = (ImageButton) view.findViewById(R.id.ivCardDownload);
            cellFeedViewHolder.ivCardDownload.setOnClickListener(this);

        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivCardDownload) {

            // The context must be a GiftThemeListActivity, or this cast throws.
            int position = Integer.parseInt("" + v.getTag());
            ((GiftThemeListActivity) aContext).downloadTheme(data.get(position).name, position);
        }
    }

    public void downloadTheme(String themename, int position) {

        if (Utils.isInternetConnected(aContext)) {
            // Resetting the stage makes each new download start with the thumbnail, even after an
            // earlier chain failed part way.
            noOfImg = 0;
            new downloadThemeTask(themename, position).execute();

        } else {
            Toast.makeText(aContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
        }
    }

    //Asynchronous task for downloading theme
    class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
        ProgressDialog mProgressDialog = null;
        String themename;
        int dpos;

        public downloadThemeTask(String tmname, int pos) {
            // The name is lowercased once here, so both stages and both saved files use the
            // lowercase form.
            themename = tmname.toLowerCase();
            dpos = pos;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(aContext, R.style.AppDialogTheme);
            mProgressDialog.setMessage("Downloading Themes..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            String uri = "";
            String storepath = null;
            String folderpath = Environment.getExternalStorageDirectory().getPath() + "/" + aContext.getResources().getString(R.string.app_folder_name) + "/Themes";

            // A stage other than 0 or 1 leaves storepath null; new File(null) then throws a
            // NullPointerException, which the catch turns into false.
            switch (noOfImg) {
                case 0:
                    File themefile = new File(folderpath);
                    // The folder and its ".nomedia" marker are created only when the folder is
                    // missing; the marker keeps the Android media scanner from listing the theme
                    // images.
                    if (!themefile.exists()) {
                        themefile.mkdirs();
                        File file = new File(folderpath, ".nomedia");
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                        }
                    }
                    uri = "http://www.media-host.example/vm/themes/" + themename + ".png";
                    storepath = folderpath + "/" + themename + ".png";


                    break;
                case 1:
                    // The full image has the same name without "thumb_": "1_thumb_rose" becomes
                    // "1_rose.png".
                    uri = "http://www.media-host.example/vm/themes/" + themename.replace("thumb_", "") + ".png";
                    storepath = folderpath + "/" + themename.replace("thumb_", "") + ".png";

                    break;

            }


            InputStream input = null;
            OutputStream output = null;
            try {
                // Both paths are made canonical, and the target must begin with the folder path
                // plus a separator. A name holding "../" resolves outside the folder and returns
                // false before any network access.
                String themeFolder = new File(folderpath).getCanonicalPath() + File.separator;
                if (!new File(storepath).getCanonicalPath().startsWith(themeFolder)) {
                    return false;
                }

                URL url = new URL(uri);

                // This first connection is only used to read the content length; url.openStream
                // opens a second connection to read the data.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // downlod the file
                int lenghtOfFile = conexion.getContentLength();
                input = new BufferedInputStream(url.openStream());

                // Output stream
                output = new FileOutputStream(storepath);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Progress is a percentage: 512 of 2048 bytes gives 512*100/2048 = 25. When
                    // the length is unknown (-1), no progress is published.
                    if (lenghtOfFile > 0) {
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                return false;
            } finally {
                // These run on every exit path, so the streams are also closed when an exception
                // stops the copy part way.
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
            }
            return true;
        }

        protected void onProgressUpdate(Integer... progress) {

            if (mProgressDialog != null) {
                mProgressDialog.setProgress(((int) progress[0]));
            }
        }

        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            // Each stage dismisses its own dialog; the next stage opens a new one in its
            // onPreExecute.
            if (res) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // After the thumbnail succeeds, the stage moves to 1 and a new task fetches the
                // full image for the same name and position. After the full image succeeds, the
                // stage returns to 0 and the item is marked installed.
                if (noOfImg < 1) {
                    noOfImg = noOfImg + 1;
                    new downloadThemeTask(themename, dpos).execute();
                } else {
                    noOfImg = 0;
                    data.get(dpos).fixval = 99;
                    notifyDataSetChanged();
                }


            } else {
                // A failure at either stage stops the chain and leaves noOfImg as it is; the next
                // call to downloadTheme resets it.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(aContext, "File Download Error", Toast.LENGTH_SHORT).show();

            }
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCard;
        CustomTextView tvCardTitle;
        ImageButton ivCardDownload;
        LinearLayout ll_card;
        LinearLayout ll_addView;


        public CellFeedViewHolder(View view) {
            super(view);

        }
    }

}
