/*
 * Feeds the drawer's list of suggested apps. Each row shows the app's label and an icon fetched by
 * package name from a remote server. Tapping a row opens the app's store listing and starts a
 * background SOAP request that logs the click for that package. The list is replaced as a whole
 * through setItems. The constructor configures the shared ImageLoader singleton with caching,
 * RGB_565 bitmaps and a fade-in.
 */
package images.tovide.drawerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.view.CustomTextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GlobalMenuAdapter extends ArrayAdapter<GlobalMenuAdapter.GlobalMenuItem> {
	
	/**
	 * Each instance uses the context it was constructed with.
	 */
	private final Context mContext;
	/**
	 * The adapter's own list; getCount and getItem read from it, not from the ArrayAdapter base
	 * list.
	 */
	private final List<GlobalMenuItem> menuItems;
	private final LayoutInflater inflater;
	ImageLoader imageLoader;

	public GlobalMenuAdapter(Context context) {
		// Resource id 0 because getView inflates the row layout itself.
		super(context, 0);
		menuItems = new ArrayList<>();
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		initImageLoader();
	}

	/**
	 * Copies the entries into the adapter's list, so later changes to the passed list do not
	 * affect it; an empty list clears the menu.
	 */
	public void setItems(ArrayList<GlobalMenuItem> packarr) {
		menuItems.clear();
		menuItems.addAll(packarr);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GlobalMenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MenuItemViewHolder holder;

		// Recycled rows reuse their holder from the tag, avoiding repeated view lookups.
		if (convertView == null) {
			holder = new MenuItemViewHolder();
			convertView = inflater.inflate(R.layout.item_global_menu, parent, false);
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

			holder.tvLabel = (CustomTextView) convertView.findViewById(R.id.tvLabel);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemViewHolder) convertView.getTag();
		}

 
		final GlobalMenuItem item = getItem(position);

		holder.tvLabel.setText(item.label);

		// The icon URL is built from the package name, so each package maps to one remote PNG.
		String path = "http://apps.example/applist/appicons/listsmallicon/"
				+ item.pname + ".png";
 
		imageLoader.displayImage(path, holder.ivIcon);

		holder.llGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + item.pname));

				// The counter request runs on a background thread, so opening the store listing
				// does not wait for it.
				new Request_clickcounter(item.pname).execute();

				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private class MenuItemViewHolder {
		LinearLayout llGroup;
		ImageView ivIcon;
		CustomTextView tvLabel;

	}

	/**
	 * One suggested app: the label shown, the package name used for the icon, the listing and the
	 * counter, and its index in the source list.
	 */
	public static class GlobalMenuItem {
		public String label;
		public String pname;
		public int positionMenu;

		private GlobalMenuItem() {
		}

		public GlobalMenuItem(String label, String pname, int position) {
			super();
			this.label = label;
			this.pname = pname;
			this.positionMenu = position;
		}

		/**
		 * A divider entry is built with the private constructor, so its label and package are null
		 * and its position is 0.
		 */
		public static GlobalMenuItem dividerMenuItem() {
			return new GlobalMenuItem();
		}
	}

	/**
	 * Description: WS call for Click Counter log on server
	 **/

	class Request_clickcounter extends AsyncTask<Void, Void, String> {

		/**
		 * Permits all operations on the worker thread that runs the request.
		 */
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		String package_name;

		public Request_clickcounter(String packagename) {
			package_name = packagename;
		}

		@Override
		protected String doInBackground(Void... params) {
			StrictMode.setThreadPolicy(policy);
			String METHOD_NAME;
			String NAMESPACE;
			String URL;
			String SOAP_ACTIONname;

			METHOD_NAME = "clickcount_bypackagename";
			NAMESPACE = "ns_songlist";
			URL = "http://apps.example/vm/ws_songlist.asmx";
			SOAP_ACTIONname = NAMESPACE + "/" + METHOD_NAME;

			// Sends one "packagename" property to the click-count method. The envelope is marked
			// as .NET style.
			final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					110);

			PropertyInfo picategory = new PropertyInfo();
			picategory.setName("packagename");
			picategory.setValue(package_name);
			request.addProperty(picategory);

			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// 3 × 60 × 1000 = 180000 ms, a three-minute timeout.
			int timeoutSocket = 3 * 60 * 1000;
			final HttpTransportSE androidHttpTransport = new HttpTransportSE(
					URL, timeoutSocket);

			// The response is never read; timeouts and I/O or parse errors end the call without
			// effect, and the task returns null either way.
			try {
				androidHttpTransport.call(SOAP_ACTIONname, envelope);
			} catch (SocketTimeoutException ste) {

			} catch (IOException | XmlPullParserException e) {

			}
			return null;
		}

	}

	private void initImageLoader() {

		// Icons are cached in memory and on disk. RGB_565 uses two bytes per pixel, and each image
		// fades in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
 

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)

				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		// ImageLoader is a process-wide singleton, so this configuration is applied to the shared
		// instance.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
