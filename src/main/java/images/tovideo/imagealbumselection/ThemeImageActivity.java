/*
 * Shows the overlay images of the current theme as a list, lets the user pick one (or several in
 * repeat mode), and then turns every image in Utils.selectImageList into a numbered JPEG frame
 * with the chosen overlay drawn on top before opening VideoMakerActivity. List rows come from
 * thumbnails already in the theme folder on external storage, plus names returned by a SOAP call
 * when online; downloadTheme fetches a thumbnail and then the full overlay for one theme index.
 * Frame making is a chain of AsyncTasks that share the fields cnt, length, x, y, width, height and
 * the static Utils.bitmap: prepareImageForSave decodes one source, adjustImageOrientation (gallery
 * images only) applies a matrix, createScaledImage fits it to the screen, drawBitmap composites
 * it, and SaveScaleBitmap writes it. Each task starts the next from onPostExecute, so only one
 * step runs at a time, and callIntent is where every success or failure path advances to the next
 * image or finishes with SaveExtraBitmap.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.adapter.ThemeImageGridAdapter;
import images.tovideo.object.themeObject;
import images.tovideo.utils.BitmapCompression;
import images.tovideo.utils.CustomHProgressBar;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeImageActivity extends Activity implements OnItemClickListener
{
	/**
	 * Rebuilt from scratch by getThemeImageName on every onResume and after each finished theme
	 * download; sortArray orders it by name before a new adapter is attached.
	 */
	public static ArrayList<themeObject> themeImageList = null ;
	/**
	 * True lets several rows be selected and cycled across frames; false keeps at most one
	 * selected row, tracked through itemLastPosition.
	 */
	public static Boolean isRepeat = false;
	/**
	 * File-name prefix picked in onCreate from the image mode; it is used both to match local
	 * thumbnails and to build download names and paths.
	 */
	public static String sufixstr = "";
	/**
	 * themelength is the number of thumbnails found on disk; noOfImg is the download pass, 0 for
	 * the thumbnail and 1 for the full overlay.
	 */
	int themelength = 1,noOfImg=0;
	ThemeImageGridAdapter adapter = null;
	ListView lvThemeImageList ;
	Button btnNext,btnRepeat,btnNoRepeat,btnSpinner;
	TextView tvRepeat,tvNorepeat;
	Spinner spImageRepeat;
	ImageLoader imageLoader ;
	FrameLayout flinner;
	ArrayList<String> imgDownloadList;
	/**
	 * Index suffix of each selected theme file, in list order; createScaledImage picks one entry
	 * per frame through caseva.
	 */
	ArrayList<String> selectPos;
	int pos;
	CustomHProgressBar pd;
	/**
	 * Only used while the theme list is loaded from the server; sortArray dismisses it.
	 */
	ProgressDialog pd1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cleared again in onBackPressed and onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.theme_image_layout);
		
		/*****************************ADS Show*********************************/
        
        AdView adView = (AdView)this.findViewById(R.id.adView);
        // Requests a banner ad for the adView in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        // Any mode other than "square" or "portrait" gets the landscape prefix "l_".
        String imgMode = PreferenceManager.getImageMode();
        if(imgMode.equals("square"))
        {
        	sufixstr = "n_";
        }
        else if(imgMode.equals("portrait"))
        {
        	sufixstr = "p_";
        }
        else
        {
        	sufixstr = "l_";
        }
		
		 // findByID must run here, before onResume, because getThemeImageName touches
		 // spImageRepeat, btnSpinner and the repeat buttons.
		 initImageLoader();
		 findByID();
		
	}
	
	private void findByID()
	{
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(onclickbtnnext );
		
		lvThemeImageList = (ListView)findViewById(R.id.lvThemeImageList);
		lvThemeImageList.setOnItemClickListener(this);
		
		spImageRepeat = (Spinner)findViewById(R.id.spImageRepeat);
		// Spinner position 4 and Utils.noRepeat 5 are always reset together, here and in every
		// mode switch, so the count starts out matching the spinner.
		spImageRepeat.setSelection(4);
		Utils.noRepeat= 5;
		
		btnSpinner = (Button)findViewById(R.id.btnSpinner);
		btnSpinner.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The button only opens the spinner's dropdown.
				spImageRepeat.performClick();
			}
		});
		
		tvNorepeat = (TextView)findViewById(R.id.tvNoRepeat);
		// The text label and the radio button for no-repeat run identical code, so they act as one
		// control; the selection is cleared because single mode tracks only one row.
		tvNorepeat.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				btnRepeat.setBackgroundResource(R.drawable.theme_radio_off);
				btnNoRepeat.setBackgroundResource(R.drawable.theme_radio_on);
				isRepeat = false;
				spImageRepeat.setSelection(4);
				Utils.noRepeat= 5;
				spImageRepeat.setClickable(false);
				btnSpinner.setClickable(false);
				clearSelection();
				
			}
		});
		
		tvRepeat = (TextView)findViewById(R.id.tvRepeat);
		tvRepeat.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Repeat mode is the only path that enables the spinner; getThemeImageName
				// disables it again on each rebuild.
				spImageRepeat.setEnabled(true);
				btnSpinner.setClickable(true);
				btnRepeat.setBackgroundResource(R.drawable.theme_radio_on);
				btnNoRepeat.setBackgroundResource(R.drawable.theme_radio_off);
				isRepeat = true;
				spImageRepeat.setClickable(true);
				btnSpinner.setClickable(true);
				clearSelection();
				spImageRepeat.setSelection(4);
				Utils.noRepeat= 5;
			}
		});
		
		btnNoRepeat = (Button)findViewById(R.id.btnNoRepeat);
		// Same behaviour as tapping tvNorepeat.
		btnNoRepeat.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				btnRepeat.setBackgroundResource(R.drawable.theme_radio_off);
				btnNoRepeat.setBackgroundResource(R.drawable.theme_radio_on);
				isRepeat = false;
				spImageRepeat.setSelection(4);
				Utils.noRepeat= 5;
				spImageRepeat.setClickable(false);
				btnSpinner.setClickable(false);
				clearSelection();
				
			}
		});
		
		btnRepeat = (Button)findViewById(R.id.btnRepeat);
		// Same behaviour as tapping tvRepeat.
		btnRepeat.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				spImageRepeat.setEnabled(true);
				btnSpinner.setClickable(true);
				spImageRepeat.setSelection(4);
				Utils.noRepeat= 5;
				btnRepeat.setBackgroundResource(R.drawable.theme_radio_on);
				btnNoRepeat.setBackgroundResource(R.drawable.theme_radio_off);
				isRepeat = true;
				spImageRepeat.setClickable(true);
				btnSpinner.setClickable(true);
				spImageRepeat.setSelection(4);
				Utils.noRepeat= 5;
				clearSelection();
			}
		});
		
		spImageRepeat.setOnItemSelectedListener(new OnItemSelectedListener() 
	    {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	// The selected item's text must parse as an integer or this throws; the listener
	        	// also fires after setSelection, so Utils.noRepeat ends up as the number the
	        	// spinner shows.
	        	Utils.noRepeat = Integer.parseInt(spImageRepeat.getSelectedItem().toString());
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) 
	        {

	        }

	    });
		
	}
	
	/**
	 * Relies on themeImageList and adapter already being built by getThemeImageName and sortArray.
	 */
	private void clearSelection() 
	{
		int length = themeImageList.size();
		for (int i = 0; i < length; i++) 
		{
			themeImageList.get(i).isSelect = false;
		}
		// 9999 is the value onItemClick treats as no row selected.
		itemLastPosition = 9999;
		lvThemeImageList.clearChoices();
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * pos is the theme index that downloadThemeTask appends to file names; noOfImg is reset so the
	 * thumbnail is fetched before the full overlay.
	 */
	public void downloadTheme(int pos)
	{	
		if(Utils.isInternetConnected(ThemeImageActivity.this))
		{
			noOfImg = 0;
			new downloadThemeTask(pos).execute();
		}
		else
		{
			Toast.makeText(ThemeImageActivity.this, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Does nothing when Utils.selectImageList is empty; otherwise collects every selected row into
	 * selectPos, clears those flags, and starts the frame chain only if at least one row was
	 * selected.
	 */
	OnClickListener onclickbtnnext = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// cnt first counts selected rows here, then is reset below to serve as the index into
			// Utils.selectImageList.
			cnt = 0;
			length = Utils.selectImageList.size();
			deleteFile = new ArrayList<String>();
			if(length > 0)
			{
				int tlength = themeImageList.size();
				if(tlength > 0)
				{
					selectPos = new ArrayList<String>();
					
					for (int i = 0; i < tlength; i++) 
					{
						if(themeImageList.get(i).isSelect)
						{
							String tname = themeImageList.get(i).themename;
							// Takes the text between the last '_' and the last '.', e.g.
							// "n_thumb_spring_3.png" gives "3"; createScaledImage then loads
							// "n_spring_3.png" from the same folder.
							selectPos.add(tname.substring(tname.lastIndexOf('_')+1, tname.lastIndexOf('.')));
							cnt++;
							themeImageList.get(i).isSelect = false;
						}
					}
					
				}
				if(cnt>0)
				{
					cnt = 0;
					// The chain started here ends in SaveExtraBitmap, which opens
					// VideoMakerActivity.
					new prepareImageForSave().execute();
				}
				else
				{
					Toast.makeText(ThemeImageActivity.this, "Select at Least Once Theme...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Only the first prepareImageForSave of a run shows the progress bar and clears the Utils
	 * lists.
	 */
	boolean isFirst = true;
	
	/**
	 * x and y are the photo's offset on the frame canvas, width and height the screen size set by
	 * createScaledImage.onPreExecute, cnt the current source index, length the number of sources,
	 * and i the next frame number, starting at 1 because SaveExtraBitmap writes frame 0.
	 */
	int x = 0,y = 0,width=0,height=0,cnt = 0,length = 0,i=1;
	ArrayList<String> deleteFile = null;
	/**
	 * Index into selectPos for the overlay of the current frame; it persists across frames so
	 * repeat mode can advance it.
	 */
	int caseva = 1;
	
	/**
	 * Reads the DATA column of the first row for a MediaStore content URI; loadInBackground runs
	 * synchronously on the calling thread, which here is prepareImageForSave.onPreExecute.
	 */
	private String getRealPathFromURI(Uri contentUri) 
	{
	    String[] proj = { MediaStore.Images.Media.DATA };
	    CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
	    Cursor cursor = loader.loadInBackground();
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    String str = cursor.getString(column_index);
	    cursor.close();
	    loader.abandon();
	    return str;
	}
	
	/**
	 * Opens the URL, decodes the stream into a bitmap and returns it, or null after a malformed
	 * URL or an I/O error.
	 */
	private Bitmap getFbImage(String img)
    {       
        Bitmap x ;
        InputStream in;
        try 
        {
        	URL url = new URL(img);
            URLConnection urlConn = (URLConnection) url.openConnection();
            
            in = (InputStream) urlConn.getContent();
          
            x = BitmapFactory.decodeStream(in);
            in.close();
            return x;
		}
        catch (MalformedURLException e) 
        {
			e.printStackTrace();
		} 
        catch (IOException e) 
		{
			e.printStackTrace();
		}
        return null;
    }
	
	/**
	 * Builds the final frame: a canvas of width×width for square, width×height for portrait, or
	 * height×width for landscape, filled black when the background preference is black and white
	 * otherwise, with the scaled photo drawn at x,y and the chosen overlay stretched over the
	 * whole canvas.
	 */
	private Bitmap createScaledImage()
	{
        Bitmap output;
        Paint colorPaint; 
        colorPaint= new Paint();
        
        if(PreferenceManager.getBackColor() == Color.BLACK)
    	{
        	 colorPaint.setColor(Color.BLACK);
    	}
    	else
    	{
    		colorPaint.setColor(Color.WHITE);
    	}
         if(PreferenceManager.getImageMode().equals("square"))
         {
        	
         	output = Bitmap.createBitmap(width, width,Bitmap.Config.ARGB_8888);
         	Canvas canvas = new Canvas(output);
         	canvas.drawRect(0, 0, width,width, colorPaint);
         	canvas.drawBitmap(Utils.bitmap,x,y,null);
	         	
         	if(isRepeat)
         	{
         		
         		selectthemelength = selectPos.size();
         		
         		// Worked example with two selected overlays and noRepeat 5: cnt 0 sets caseva 0,
         		// cnt 1 to 4 keep it, cnt 5 moves to 1, and cnt 10 gives 10 % 10 == 0 and goes
         		// back to 0, so each overlay covers five consecutive frames in turn.
         		if((cnt % (selectthemelength*Utils.noRepeat)) == 0)
         		{
         			caseva = 0;
         		}
         		else if((cnt % Utils.noRepeat) == 0)
         		{
         			caseva++;
         		}	
         	}
         	else
         	{
         		// Without repeat every frame uses the first selected overlay.
         		caseva = 0;
         	}
         	
         	String themename = PreferenceManager.getThemeName().toLowerCase();
			
			if(Utils.mGalleryFolder == null)
    		{
    			Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/"+getResources().getString(R.string.app_folder_name));
    		}
			
			// Loads <gallery>/Themes/<theme>/n_<theme>_<index>.png, the file downloadThemeTask
			// writes on its second pass, and stretches it unfiltered to the canvas.
			Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Utils.mGalleryFolder+"/Themes/"+themename+"/n_"+themename+"_"+selectPos.get(caseva)+".png"),
														width, width, false);
			
			Paint paint = new Paint();
			// Drawn fully opaque, so the photo below shows only where the overlay PNG itself is
			// transparent.
			paint.setAlpha(255);
			canvas.drawBitmap(bmp, 0, 0,paint);
         }
         else if(PreferenceManager.getImageMode().equals("portrait"))
         {	
        	 output = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
         	Canvas canvas = new Canvas(output);
         	canvas.drawRect(0, 0, width,height, colorPaint);
         	canvas.drawBitmap(Utils.bitmap,x,y,null);
         	
         	if(isRepeat)
         	{
         		selectthemelength = selectPos.size();
         		if((cnt % (selectthemelength*Utils.noRepeat)) == 0)
         		{
         			caseva = 0;
         		}
         		else if((cnt % Utils.noRepeat) == 0)
         		{
         			caseva++;
         		}	
         	}
         	else
         	{
         		caseva = 0;
         	}
         	
         	String themename = PreferenceManager.getThemeName().toLowerCase();
         	// Same naming as the square branch but with the "p_" prefix.
         	String StorePath = Utils.mGalleryFolder+"/Themes/"+themename+"/p_"+themename+"_"+selectPos.get(caseva)+".png";
			Bitmap bmp1 = BitmapFactory.decodeFile(StorePath);
			
			Bitmap bmp = Bitmap.createScaledBitmap(bmp1,
														width, height, false);
			
			Paint paint = new Paint();
			paint.setAlpha(255);
			canvas.drawBitmap(bmp, 0, 0,paint);
			
         }
         else
         {
        	
         	// Landscape swaps the screen dimensions, giving a frame wider than it is tall on a
         	// portrait screen.
         	output = Bitmap.createBitmap(height, width,Bitmap.Config.ARGB_8888);
         	Canvas canvas = new Canvas(output);
         	canvas.drawRect(0, 0, height,width, colorPaint);
         	canvas.drawBitmap(Utils.bitmap,x,y,null);
         	
         	if(isRepeat)
         	{
         		selectthemelength = selectPos.size();
         		if((cnt % (selectthemelength*Utils.noRepeat)) == 0)
         		{
         			caseva = 0;
         		}
         		else if((cnt % Utils.noRepeat) == 0)
         		{
         			caseva++;
         		}	
         	}
         	else
         	{
         		caseva = 0;
         	}
         	
         	String themename = PreferenceManager.getThemeName().toLowerCase();
         	// Same naming as the square branch but with the "l_" prefix.
         	String StorePath = Utils.mGalleryFolder+"/Themes/"+themename+"/l_"+themename+"_"+selectPos.get(caseva)+".png";
			Bitmap bmp1 = BitmapFactory.decodeFile(StorePath);
			
			Bitmap bmp = Bitmap.createScaledBitmap(bmp1,
														height, width, false);
			
			Paint paint = new Paint();
			paint.setAlpha(255);
			canvas.drawBitmap(bmp, 0, 0,paint);
         }
        
        
        return output;
	}
	
	/**
	 * Writes Utils.bitmap as a JPEG at quality 70 to <gallery>/<videoname>/frame_NNNNN.jpg, with i
	 * zero-padded to five digits, e.g. i = 12 gives frame_00012.jpg.
	 */
	private String saveImage() 
	{
	    File file = null;
	    
	    if(Utils.mGalleryFolder == null)
		{
			Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/"+getResources().getString(R.string.app_folder_name));
		}
	    
	    if (null != Utils.mGalleryFolder) 
	    {
	        File f = new File(Utils.mGalleryFolder.getAbsolutePath()+ "/" + Utils.videoname);
	        
	        // When the video folder does not exist, file stays null, the stream constructor
	        // throws, the exception is printed, and the method returns null without advancing i.
	        if(f.exists())
	        {
	        	file = new File(f,"frame_"+String.format(Locale.US, "%05d", i)+".jpg");
	        }
	        
	    }
	    
	    try 
	    {
	        FileOutputStream fos = new FileOutputStream(file);
	        Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	        fos.flush();
	        fos.close();
	        // i advances only after a successful write, so frame numbers stay contiguous.
	        i++;
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }

	    return file != null ? file.getAbsolutePath() : null;
	}
	
	/**
	 * Used only for gallery images; it replaces Utils.bitmap with a copy transformed by the matrix
	 * that BitmapCompression returns for the current source.
	 */
	class adjustImageOrientation extends AsyncTask<Void, Void, Boolean>
	{

		Matrix m = null;
		int iheight = 0,iwidth = 0;			
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			iwidth = displayMetrics.widthPixels;
			iheight = displayMetrics.heightPixels;
			
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			try 
			{ 
				m =  BitmapCompression.adjustImageOrientationMatrix(ThemeImageActivity.this ,Uri.parse(Utils.selectImageList.get(cnt).imgUri));
				// The screen size from onPreExecute is overwritten here so createBitmap covers the
				// whole decoded image.
				iwidth = Utils.bitmap.getWidth();
    	        iheight = Utils.bitmap.getHeight();
    			Utils.bitmap = Bitmap.createBitmap(Utils.bitmap, 0, 0, iwidth,iheight, m, false);
    	        return true;
		
			} 
			catch (Exception e) 
			{
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			if(result)
			{
				// Any exception in doInBackground skips straight to callIntent, which drops this
				// image and moves to the next.
				new createScaledImage().execute();
			}
			else
			{
				callIntent();
			}
		
		}
		
	}
	
	
	/**
	 * Fits the decoded photo inside the frame with its aspect ratio kept and sets x,y so it sits
	 * centred; the frame size comes from the screen metrics read in onPreExecute.
	 */
	class createScaledImage extends AsyncTask<Void, Void, Boolean>
	{
		int newwidth=0,newheight=0,imgwidth,imgheight;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			try
			{
				 imgwidth = Utils.bitmap.getWidth();
				 imgheight = Utils.bitmap.getHeight();
				 
				 if(PreferenceManager.getImageMode().equals("square"))
				 {
					 // Square example: screen width 1080 and a 4000×3000 image give newwidth 1080,
					 // newheight 3000*1080/4000 = 810, x 0 and y (1080-810)/2 = 135.
					 if(imgwidth > imgheight)
		    		 {
		    			 newwidth = width;
		    			 newheight = (imgheight*width)/imgwidth;
		    			 x = 0;
		    			 y = (width-newheight)/2;
		    		 }
		    		 else
		    		 {
		    			 newheight = width;
		    			 newwidth = (imgwidth*width)/imgheight;
		    			 y = 0; 
		    			 x = (width-newwidth)/2;
		    		 }
				 }
				 else if(PreferenceManager.getImageMode().equals("portrait"))
				 {
					 // Portrait example: screen 1080×1920 and a 3000×4000 image first give
					 // 1440×1920; since 1440 > 1080 it becomes 1080×1440, so x is 0 and y is
					 // (1920-1440)/2 = 240.
					 newheight = height;
	    			 newwidth = (imgwidth*height)/imgheight;
	    			 if(newwidth > width)
	    			 {
	    				 newwidth = width;
	    				 newheight = (imgheight*width)/imgwidth;
	    			 }
	    			 y = (height-newheight)/2;
	    			 x = (width-newwidth)/2;
	    			 
	    			 if(x < 0)
	    				 x = 0;
				 }
				 else
				 {
					// Landscape fits into height×width; e.g. 1920×1080 with a 4000×3000 image
					// first gives 1920×1440, then 1440×1080 because 1440 > 1080, so x is
					// (1920-1440)/2 = 240 and y is 0.
					newwidth = height;	
					newheight = (imgheight*height)/imgwidth;
					if(newheight > width)
	    			 {
						newheight = width;
						newwidth = (imgwidth*width)/imgheight;
	    			 }
	    			 x = (height-newwidth)/2;
	    			 y = (width-newheight)/2;
	    			 
	    			 if(y < 0)
	    				 y = 0;
				 }
				// Scaled without filtering; the result replaces the shared bitmap that drawBitmap
				// reads next.
				Utils.bitmap = Bitmap.createScaledBitmap(Utils.bitmap, newwidth, newheight, false);
	    	    
	    	    return true;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		
		@Override
	    protected void onPostExecute(Boolean result) 
	   {
			super.onPostExecute(result);
			if(result)
			{
				new drawBitmap().execute();
			}
			else
			{
				callIntent();
			}
	    }
		
	}
	
	/**
	 * Runs the compositing method createScaledImage() off the UI thread and stores the finished
	 * frame in Utils.bitmap for SaveScaleBitmap.
	 */
	class drawBitmap extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params) {
			try
			{
				Utils.bitmap = createScaledImage();
				return true;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		
		@Override
	    protected void onPostExecute(Boolean result) 
	   {
			super.onPostExecute(result);
			if(result)
			{
				new SaveScaleBitmap().execute();
			}
			else
			{
				callIntent();
			}
	    }
		
	}
	
	/**
	 * onPostExecute calls callIntent whatever the result, so a failed write does not stop the run.
	 */
	class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params) {
			try
			{
				saveImage();
				return true;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		
		@Override
	    protected void onPostExecute(Boolean result) 
	   {
			super.onPostExecute(result);
			callIntent();
	    }
		
	}
	
	/**
	 * Loads Utils.selectImageList.get(cnt) into Utils.bitmap by one of four routes: a cropped file
	 * when cropIndex > 0, a URL download when isFb is set, a file path when isDropBox is set, or
	 * otherwise the gallery path resolved in onPreExecute.
	 */
	private class prepareImageForSave  extends AsyncTask<Void, Void, Boolean>
	{
		int iheight = 0,iwidth = 0;
		String path = "";
		
		@Override
		protected void onPreExecute()
		{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			iwidth = displayMetrics.widthPixels;
			iheight = displayMetrics.heightPixels;
			
			// isFirst is never set back to true in this activity, so these steps happen once per
			// activity instance.
			if(isFirst)
			{
				if (!isFinishing())
           	 	{
            		pd =  new CustomHProgressBar(ThemeImageActivity.this);
            		pd.show();            
           	 	}
				isFirst = false;
				if(Utils.albumimage.size() > 0)
	    		{
	    			Utils.albumimage.clear();
	    		}
	    	
	    		if(Utils.dropPhoto.size() > 0)
	    		{
	    			Utils.dropPhoto.clear();
	    		}
	    	
	    		if(Utils.arrlink.size() > 0)
	    		{
	    			Utils.arrlink.clear();
	    		}
	    	
	    		if(Utils.arraySelList.size() > 0)
	    		{
	    			Utils.arraySelList.clear();
	    		}
				
			}
			
			// Only plain gallery entries have a content URI that needs resolving to a file path.
			if(!(Utils.selectImageList.get(cnt).cropIndex > 0 || Utils.selectImageList.get(cnt).isFb || Utils.selectImageList.get(cnt).isDropBox))
			{
				path = getRealPathFromURI(Uri.parse(Utils.selectImageList.get(cnt).imgUri));
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) 
		{
			try 
			{
				if(Utils.selectImageList.get(cnt).cropIndex > 0)
				{
					int cropIndex = Utils.selectImageList.get(cnt).cropIndex;
					String values = Utils.cropSelection.get(cropIndex).iterator().next();
					deleteFile.add(values);
					File f = new File(values.replaceFirst("file://",""));
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Two-pass decode: this pass fills only outWidth and outHeight and returns no
					// bitmap, which lets calculateInSampleSize pick a sample size near the screen
					// size for the real decode.
					options.inJustDecodeBounds = true;
					@SuppressWarnings("unused")
					Bitmap bm = decodeFileStream(f, options);
					options.inSampleSize = calculateInSampleSize(options, iwidth, iheight);
					options.inJustDecodeBounds = false;
					if(Utils.bitmap != null)
					{
						// The previous frame's pixels are released before the next decode to keep
						// only one large bitmap alive.
						Utils.bitmap.recycle();
						Utils.bitmap = null;
					}
					Utils.bitmap = decodeFileStream(f, options);
				}
				else
				{
					if(Utils.selectImageList.get(cnt).isFb)
					{
						Utils.bitmap = getFbImage(Utils.selectImageList.get(cnt).imgUri);
					}
					else if(Utils.selectImageList.get(cnt).isDropBox)
					{
						File f = new File(Utils.selectImageList.get(cnt).imgUri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						@SuppressWarnings("unused")
						Bitmap bm = decodeFileStream(f, options);
						options.inSampleSize = calculateInSampleSize(options, iwidth, iheight);
						options.inJustDecodeBounds = false;
						if(Utils.bitmap != null)
						{
							Utils.bitmap.recycle();
							Utils.bitmap = null;
						}
						Utils.bitmap = decodeFileStream(f, options);
					}
					else
					{
						File f = new File(path);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						@SuppressWarnings("unused")
						Bitmap bm = decodeFileStream(f, options);
						options.inSampleSize = calculateInSampleSize(options, iwidth, iheight);
						options.inJustDecodeBounds = false;
						if(Utils.bitmap != null)
						{
							Utils.bitmap.recycle();
							Utils.bitmap = null;
						}
						Utils.bitmap = decodeFileStream(f, options);
					}
					
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			if(result)
			{
					
				// Only plain gallery images go through adjustImageOrientation; the other kinds go
				// straight to scaling.
				if(Utils.selectImageList.get(cnt).cropIndex > 0 || Utils.selectImageList.get(cnt).isFb || Utils.selectImageList.get(cnt).isDropBox)
				{
					new createScaledImage().execute();
				}
				else
				{
					new adjustImageOrientation().execute();
				}
			
			}
			else
			{
				callIntent();
			}
		}

		
	}
	
	/**
	 * Common continuation for every stage: updates the progress bar, moves cnt to the next source,
	 * and either starts the chain again or writes the extra frame.
	 */
	void callIntent()
	{
		// Computed before the increment, e.g. with four images it shows 0, 25, 50 and 75; length
		// is positive because the chain only starts when the list is non-empty.
		int dl_progress =  (cnt*100)/length;
		pd.setControlValue(dl_progress,0,dl_progress);
		cnt++;
		
		if(cnt < length)
		{
			new prepareImageForSave().execute();
		}
		else
		{
			new SaveExtraBitmap().execute();
		}
	}
	
	/**
	 * Returns the largest power of two that still leaves both halved dimensions above the
	 * requested size; e.g. a 4000×3000 image with request 720×1280 gives 2, because 1500/2 = 750
	 * is no longer above 1280.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) 
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) 
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

	/**
	 * The stream is closed in finally even when decoding throws.
	 */
	private static Bitmap decodeFileStream(File f, BitmapFactory.Options options) throws IOException
	{
		FileInputStream fis = new FileInputStream(f);
		try
		{
			return BitmapFactory.decodeStream(fis, null, options);
		}
		finally
		{
			fis.close();
		}
	}

	/**
	 * Copies frame_00001.jpg to frame_00000.jpg by decoding and re-encoding it at quality 70, so
	 * the sequence starts with a duplicate of the first frame; if frame 1 is missing, decodeFile
	 * gives null and the task returns false.
	 */
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params) {
			try
			{
				 File file = null;
				    
				    if (null != Utils.mGalleryFolder) 
				    {
				        File f = new File(Utils.mGalleryFolder.getAbsolutePath()+ "/" + Utils.videoname);
				        
				        if(f.exists())
				        {
				        	file = new File(f,"frame_"+String.format(Locale.US, "%05d", 0)+".jpg");
				        }
				        
				    }
				    
				    try 
				    {
				        FileOutputStream fos = new FileOutputStream(file);
				        try
				        {
				        	Utils.bitmap = BitmapFactory.decodeFile(Utils.mGalleryFolder+"/"+Utils.videoname+"/frame_00001.jpg");
				        	Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				        	fos.flush();
				        }
				        finally
				        {
				        	fos.close();
				        }
				    } 
				    catch (Exception e) 
				    {
				        e.printStackTrace();
				        return false;
				    }
					 return true;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			// Runs whatever the result: resets cnt, closes the progress bar, releases the bitmap,
			// and replaces this screen with VideoMakerActivity.
			cnt = 0;
			if (!isFinishing() && pd != null)
			{
            	pd.dismiss();
			}
			if(Utils.bitmap != null)
       		{
       			Utils.bitmap.recycle();
       		}
			Intent in = new Intent(ThemeImageActivity.this,VideoMakerActivity.class);
        	// CLEAR_TOP removes activities above an existing VideoMakerActivity, and finish()
        	// takes this screen off the back stack.
        	in.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        	startActivity(in);
        	finish();
		}
		
	}
	/**
	 * Number of selected overlays, refreshed in createScaledImage before the repeat arithmetic.
	 */
	int selectthemelength = 1;
	/**
	 * 9999 marks that no row is selected in single mode.
	 */
	int itemLastPosition = 9999;
	
	/**
	 * Rows whose isDownload is true are listed from the server but not yet on disk and ignore
	 * taps; each row is a FrameLayout whose child 1 shows the selection background.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
				FrameLayout main = (FrameLayout)view;
				FrameLayout flinner = (FrameLayout)main.getChildAt(1);
				
				if(!themeImageList.get(position).isDownload)
				{
				// Repeat mode simply toggles the tapped row.
				if(isRepeat)
		    	{
					if(themeImageList.get(position).isSelect)
					{
						themeImageList.get(position).isSelect = false;
						flinner.setBackgroundColor(Color.TRANSPARENT);
					}
					else
					{
						themeImageList.get(position).isSelect = true;
						flinner.setBackgroundResource(R.drawable.theme_selection_bg);
					}
		    	}
				else
				{
					
					// Single mode: the first tap selects, tapping the same row deselects, and
					// tapping another row moves the selection.
					if(itemLastPosition == 9999)
					{
						itemLastPosition = position;
						themeImageList.get(position).isSelect = true;
						flinner.setBackgroundResource(R.drawable.themelist_back_selector);
					}
					else if(itemLastPosition == position)
					{
						flinner.setBackgroundColor(Color.TRANSPARENT);
						themeImageList.get(position).isSelect = false;
						itemLastPosition = 9999;
					}
					else
					{
						themeImageList.get(itemLastPosition).isSelect = false;
						// The previous row's view is found relative to the first visible position;
						// if it has scrolled off screen only its flag is cleared.
						View lastView = lvThemeImageList.getChildAt(itemLastPosition - lvThemeImageList.getFirstVisiblePosition());
						if(lastView != null)
						{
							((FrameLayout)lastView).getChildAt(1).setBackgroundColor(Color.TRANSPARENT);
						}
						itemLastPosition = position;
						themeImageList.get(position).isSelect = true;
						flinner.setBackgroundResource(R.drawable.themelist_back_selector);
					}
					
				}
				
				}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(imageLoader == null)
			initImageLoader();
		// The list is rebuilt on every resume, so downloaded files and server changes appear when
		// returning to this screen.
		getThemeImageName();
	}
	
	@Override
	public void onBackPressed() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Utils.bitmap is shared by the frame chain, so it is recycled whenever this screen stops.
		if(Utils.bitmap != null)
			Utils.bitmap.recycle();
		if(imageLoader!=null)
		{
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}	
	
	@Override
	protected void onDestroy() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(imageLoader!=null)
		{
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
		if(Utils.bitmap != null)
			Utils.bitmap.recycle();
	}	
	
	private void initImageLoader() 
	{
		// Memory and disk caching, RGB_565 bitmaps and a 400 ms fade-in are the defaults for every
		// image the loader shows.
		DisplayImageOptions options= new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
			        .displayer(new FadeInBitmapDisplayer(400)).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	    						.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();
		
		imageLoader = ImageLoader.getInstance();
		// Configures the library's singleton ImageLoader with a weak-reference memory cache.
		imageLoader.init(config);
	}
	
	/**
	 * Shows a blocking dialog, fetches server theme names, and always continues to sortArray, with
	 * a toast when the fetch failed.
	 */
	class load_themelist_from_url extends AsyncTask<Void,Void,Boolean>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if (!isFinishing())
               	{
    				pd1 = new ProgressDialog(ThemeImageActivity.this);
    				pd1.setMessage("Loading...");
    				pd1.setCancelable(false);
    				pd1.show();
               	}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Calls getThemeList's doInBackground directly on this task's worker thread instead of
			// starting a second task.
			return new getThemeList().doInBackground();
		}
		
		@Override
        protected void onPostExecute(Boolean result) 
        {
			super.onPostExecute(result);
			if(!result)
			{
				Toast.makeText(ThemeImageActivity.this,"Error in Downloading File...", Toast.LENGTH_SHORT).show();
			}
			new sortArray().execute();
        }
    }
	
	/**
	 * Lists the theme folder <gallery>/Themes/<themeName> and keeps files starting with
	 * <prefix>thumb_<lowercase theme>_ as rows with isDownload false; imgDownloadList holds the
	 * names so server results are not added twice.
	 */
	private void getThemeImageName()
	{
		themeImageList = new ArrayList<themeObject>();
		String themeName = PreferenceManager.getThemeName();
    	
		if(Utils.mGalleryFolder == null)
		{
			Utils.mGalleryFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/"+getResources().getString(R.string.app_folder_name));
		}
		String StorePath = Utils.mGalleryFolder+"/Themes/"+themeName;
    	File mfile = new File(StorePath);
    	imgDownloadList = new ArrayList<String>();
    	
    	if(mfile.exists())
    	{
    		String files[] = mfile.list();
    		if(files.length > 0)
    		{
    			String tempName;
    			for (String file : files) 
    			{
    				// list() returns bare names, so getName() here just yields the same name.
    				File f = new File(file);
    				tempName = f.getName();
    				if(tempName.startsWith(sufixstr+"thumb_"+(themeName.toLowerCase())+"_"))
    				{
    					themeObject obj = new themeObject();
    					obj.themename = tempName;
    					obj.isSelect = false;
    					obj.isDownload = false;
    					themeImageList.add(obj);
    					imgDownloadList.add(tempName);
    				}
				}
    		}	
    	}
    	// The spinner starts disabled on every rebuild; only the repeat controls enable it.
    	spImageRepeat.setEnabled(false);
    	btnSpinner.setClickable(false);
    	themelength = imgDownloadList.size();
    	// Repeat mode is offered only when at least two thumbnails are already on disk.
    	if(themelength >= 2)
    	{
    		tvRepeat.setEnabled(true);
    		tvNorepeat.setEnabled(true);
    		btnRepeat.setEnabled(true);
    		btnNoRepeat.setEnabled(true);
    	}
    	else
    	{
    		tvRepeat.setEnabled(false);
    		tvNorepeat.setEnabled(false);
    		btnRepeat.setEnabled(false);
    		btnNoRepeat.setEnabled(false);
    	}
    	// The adapter is created only in sortArray, on either path.
    	if(Utils.isInternetConnected(this))
    	{
    		new load_themelist_from_url().execute();
    	}
    	else
    	{
    		new sortArray().execute();
    	}
	}
	
	/**
	 * Downloads one theme index in two chained passes, the thumbnail when noOfImg is 0 and the
	 * full overlay when it is 1, then rebuilds the list; a failed pass resets noOfImg to 0 and
	 * stops.
	 */
	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean>
	{
		int position = 0;
		ProgressDialog mProgressDialog = null;
		
		public downloadThemeTask(int pos) 
		{
			position = pos;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if (!isFinishing())
           	 	{
				mProgressDialog = new ProgressDialog(ThemeImageActivity.this);
				mProgressDialog.setMessage("Downloading Themes..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
           	 	}
		}
		
 	   @Override
        protected Boolean doInBackground(Void...arg0) 
        {

    		int count;
        	String themename = PreferenceManager.getThemeName().toLowerCase();
        	String uri="",StorePath="";
        	
        	// first pass fetches the thumbnail, second pass the full theme image
        	switch (noOfImg) 
        	{
			case 0:
				
				uri = "http://videomaker.example/vm/themes/" + sufixstr + "thumb_"+ themename + "_" + position + ".png";
				// Both passes write into the existing theme folder; if it is missing the stream
				// constructor throws and the pass fails.
				StorePath = Utils.mGalleryFolder + "/Themes/"+ themename + "/" + sufixstr + "thumb_" + themename + "_"+ position + ".png";
				break;
			case 1:
				
				uri = "http://videomaker.example/vm/themes/" + sufixstr + themename + "_"+ position + ".png";
				StorePath = Utils.mGalleryFolder + "/Themes/"+ themename + "/" + sufixstr + themename + "_"+ position + ".png";
				break;

			default:
				break;
			}
            InputStream input = null;
            OutputStream output = null;
            try 
            {
                URL url = new URL(uri);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // Used only to turn the byte count into a percentage.
                int lenghtOfFile = conexion.getContentLength();

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(StorePath);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) 
                {
                    total += count;
                    // The long arithmetic avoids int overflow, e.g. 1024 of 2048 bytes reports 50.
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                return true;

            } 
            catch (Exception e) 
            {
            	e.printStackTrace();
            	// The partial file is deleted so getThemeImageName never lists a truncated image.
            	Utils.closeQuietly(input);
            	if(output != null)
            	{
            		Utils.closeQuietly(output);
            		new File(StorePath).delete();
            	}
            }
            return false;
        }

        protected void onProgressUpdate(Integer... values) 
        {
            if (mProgressDialog != null)
            {
            	mProgressDialog.setProgress(values[0]);
			}
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            if(result)
            {
            	
            	if (!isFinishing() && mProgressDialog != null)
               	{
            		mProgressDialog.dismiss();
    			}
            	// Pass 0 succeeded: start pass 1 for the same index with a new task, since an
            	// AsyncTask runs only once.
            	if(noOfImg < 1)
            	{
            		noOfImg++;
            		new downloadThemeTask(position).execute();
            	}
            	else
            	{
            		noOfImg = 0;
            		// After the full overlay is saved, the list is rebuilt so the new thumbnail
            		// shows as a local row.
            		getThemeImageName();
            	}
            	
            	
            }
            else
            {
            	noOfImg = 0;
            	if (!isFinishing() && mProgressDialog != null)
               	{
            		mProgressDialog.dismiss();
    			}
            	Toast.makeText(ThemeImageActivity.this,"File Download Error", Toast.LENGTH_SHORT).show();
            		
            }
        }
    }
	
	/**
	 * Sends a SOAP 1.1 request with a "name" property holding the lowercase theme name, then turns
	 * each response property into "<value lowercased>.png" and appends it as a row with isDownload
	 * true when it matches the thumbnail prefix and is not listed yet. Transport errors return
	 * false.
	 */
	class getThemeList extends AsyncTask<Void, Void, Boolean> 
    {

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			try
		    {
			    String SOAP_ACTIONname = "ns_songlist/get_themelist_bythemename";
		        String METHOD_NAMEname = "get_themelist_bythemename";
		        SoapObject result = null;
		        String NAMESPACE = "ns_songlist";
		        String URL = "http://videomaker.example/vm/ws_songlist.asmx";
		        
		        SoapObject request = new SoapObject(NAMESPACE,METHOD_NAMEname);
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        PropertyInfo p = new PropertyInfo();
		        p.setName("name");
		        p.setValue(PreferenceManager.getThemeName().toLowerCase());
		        p.setType(String.class);
		        request.addProperty(p);
		        envelope.setOutputSoapObject(request);
		        // dotNet mode makes ksoap2 format the request the way .NET web services expect.
		        envelope.dotNet = true;

		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        try
		        {
		            androidHttpTransport.call(SOAP_ACTIONname, envelope);
		        }
		        catch (SocketTimeoutException e)
		        {
		        	e.printStackTrace();
		            return false;
		        } 
		        catch (IOException e) 
		        {
		            e.printStackTrace();
		            return false;
		        } 
		        catch (XmlPullParserException e) 
		        {
		            e.printStackTrace();
		            return false;
		        }
		        try 
		         {
		             // A SOAP fault is printed and leaves result null.
		             result = (SoapObject) envelope.getResponse();
		         } 
		        catch (SoapFault e)
		         {
		        	 e.printStackTrace();
		         }
		        
		        String themeName = PreferenceManager.getThemeName();
		        for (int i = 0; i < result.getPropertyCount(); i++)
		        {
		        	String thumbname = result.getProperty(i).toString()+"";
		        	File f = new File(thumbname.toLowerCase()+".png");
	   				String tempName = f.getName();
	   				// Skips names already present on disk, so a thumbnail is never listed twice,
	   				// and names for other modes or themes.
	   				if(!imgDownloadList.contains(tempName) && tempName.startsWith(sufixstr+"thumb_"+(themeName.toLowerCase())+"_"))
	   				{
	   					themeObject obj = new themeObject();
	   					cnt++;
	   					obj.themename = tempName;
	   					obj.isSelect = false;
	   					obj.isDownload = true;
	   					themeImageList.add(obj);
	   					imgDownloadList.add(tempName);
	   				}
				}
		        
		    }
		    catch (Exception e)
		    {
		        return false;
		    }
		    return true;
		}
		
		@Override
        protected void onProgressUpdate(Void... values) 
        {
			super.onProgressUpdate(values);
        }
    }
	
	/**
	 * Sorts the rows case-insensitively by the string getthemeName returns, then closes the
	 * loading dialog and attaches a fresh adapter.
	 */
	class sortArray extends AsyncTask<Void, Void, String>
	{
		
		@Override
		protected String doInBackground(Void... params) 
		{
			Comparator<themeObject> listComparator = new Comparator<themeObject>()
			 {
		         public int compare(themeObject s1, themeObject s2) 
		         {
		             return (s1.getthemeName().compareToIgnoreCase(s2.getthemeName()));
		         }
		     };
		     Collections.sort(themeImageList,listComparator);
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) 
        {
			super.onPostExecute(result);
			if(pd1!=null)
			{
				if (!isFinishing())
               	{
					pd1.dismiss();
               	}
			}
				// The adapter gets only the context and image loader.
				adapter = new ThemeImageGridAdapter(ThemeImageActivity.this, imageLoader);
				lvThemeImageList.setAdapter(adapter);
				// Offline, only the thumbnails already on disk are listed, so the user is told
				// more need an internet connection.
				if(!Utils.isInternetConnected(ThemeImageActivity.this))
				{
					Toast.makeText(ThemeImageActivity.this, "Please connect to Internet for More Theme Images...", Toast.LENGTH_SHORT).show();
				}
        }
	}
	
}
