/*
 * Shows one full-width banner card for each entry in a list of package names, and opens the store
 * page for that package on tap. Each entry serves as both the banner image's file name (with
 * ".jpg" added) and the package id. Universal Image Loader loads the image and caches it in memory
 * and on disk. A tap fires a background SOAP call that reports a click for the package, then
 * starts an ACTION_VIEW intent with a market details URI. Errors from the call and a missing store
 * app are both swallowed.
 */
package images.tovideo.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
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

import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GiftBannerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    String name = "";
    ArrayList<String> data = new ArrayList<>();
    ImageLoader imageLoader;
    private Context aContext;

    public GiftBannerListAdapter(Context context, ArrayList<String> bannername, ImageLoader imgloader) {
        this.aContext = context;
        data.addAll(bannername);
        imageLoader = imgloader;
    }

    public void addAll(ArrayList<String> bannername) {

        // Swaps in a new list instead of clearing the old one, so a list the adapter handed out
        // earlier is never changed.
        data = new ArrayList<>();
        data.addAll(bannername);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        // getItemViewType always returns the default type, so every row is bound as a banner.
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        // The entry is put directly into the image path with no encoding, so names must already be
        // valid in a URL.
        String url = "http://www.media-host.example/applist/appicons/listbanner/" + data.get(position)+".jpg";
        // Uses a transparent placeholder while the image loads. RGB_565 stores each pixel in 2
        // bytes instead of ARGB_8888's 4, which halves bitmap memory and drops transparency.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(url, holder.ivCard, imgoptions);
        // The position is stored as a string tag so the shared click listener can find the entry.
        holder.ivCard.setTag("" + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {

            View view = LayoutInflater.from(aContext).inflate(R.layout.row_card_giftlist, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            cellFeedViewHolder.llCard = (LinearLayout) view.findViewById(R.id.llCard);

            // The card width is the screen width less 16 dp, which leaves room for the 8 dp
            // margins on each side; its height is fixed at 150 dp.
            int width = Utils.getScreenWidth() - Utils.dpToPx(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, Utils.dpToPx(150));

            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));

            cellFeedViewHolder.cardView.setLayoutParams(params);
            FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // The inner layout fills the card, so the image area matches the card's fixed size.
            cellFeedViewHolder.llCard.setLayoutParams(paramschild);

            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            cellFeedViewHolder.ivCard.setOnClickListener(this);

        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder viewHolder) {


    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivCard) {
            int position = Integer.parseInt("" + v.getTag());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + data.get(position)));
            // The click report starts before the store activity and runs on its own; its result is
            // never read.
            new Request_clickcounter(data.get(position)).execute();
            try {
                // Without an app that handles market URIs, startActivity throws
                // ActivityNotFoundException, which is caught so the tap simply does nothing.
                aContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //Do nothing ... app will still work
            }
        }
    }

    /**
     * The button and text fields are never looked up in onCreateViewHolder, so only cardView,
     * llCard and ivCard get values.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        LinearLayout llCard;
        ImageView ivCard;
        ImageButton ivBtnCard;
        CustomTextView tvCard;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Sends one SOAP 1.1 request naming the tapped package to the click-count web method, off the
     * main thread, and returns null whatever the outcome.
     */
    class Request_clickcounter extends AsyncTask<Void, Void, String> {


        /**
         * This permit-all policy is applied inside doInBackground, so it only affects the worker
         * thread that runs the request.
         */
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        String package_name;


        public Request_clickcounter(String packagename) {
            package_name = packagename;
        }

        @Override
        protected String doInBackground(Void... arg0) {



            StrictMode.setThreadPolicy(policy);
            String SOAP_ACTIONname = "ns_songlist/clickcount_bypackagename";
            String METHOD_NAMEname = "clickcount_bypackagename";
            String NAMESPACE = "ns_songlist";
            String URL = "http://www.media-host.example/vm/ws_songlist.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

            // The web method reads a single parameter named "packagename"; the name must match the
            // service's parameter exactly.
            PropertyInfo picategory = new PropertyInfo();
            picategory.setName("packagename");
            picategory.setValue(package_name);
            request.addProperty(picategory);


            envelope.setOutputSoapObject(request);
            // With dotNet set, ksoap2 writes the parameters in the namespace-qualified form that
            // .NET ASMX services expect.
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                // The call is made only for its effect on the server. The response in the envelope
                // is never read, and timeouts, I/O and parse errors are all discarded.
                androidHttpTransport.call(SOAP_ACTIONname, envelope);

            } catch (SocketTimeoutException e) {
                //Do nothing ... app will still work
            } catch (IOException | XmlPullParserException e) {
                //Do nothing ... app will still work
            }
            return null;


        }
    }

}
