/*
 * Builds a slideshow video from the signed-in user's uploaded Facebook photos. Once the session
 * opens, onCreate fetches the photo list and keeps the 2013 and 2014 entries.
 * prepareDataProcessing then sorts them by like count and splits them by month into three static
 * groups. downloadFbImage downloads up to nine images per group in the background, then on the UI
 * thread has DrawFbImage compose numbered frame_NNNNN.jpg files, adds a caption strip to the last
 * frame and starts ProcessVideo. ProcessVideo hands the frame pattern and a music file to VMaker,
 * after which the frames are deleted and VideoViewActivity is launched.
 */
package images.tovideo.facebook.photos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.maker.R;
import com.video.maker.VMaker;

import images.tovideo.imagealbumselection.VideoViewActivity;
import images.tovideo.jsonobject.ImageListInfo;
import images.tovideo.utils.CustomCirProgressBar;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FbPhotoMainActivity extends Activity {
	
	/**
	 * Circular progress shown from the end of parsing until the runnable dismisses it just before
	 * the video screen opens.
	 */
	CustomCirProgressBar pd=null;
	/**
	 * Spinner shown while the session opens and the photo list loads; it is dismissed once parsing
	 * succeeds.
	 */
	ProgressDialog fbpd=null;
	/**
	 * Months 1 to 4 of the kept photos, in ascending like order; static so the inner AsyncTask
	 * classes and prepareDataProcessing share them.
	 */
	static ArrayList<QuaterFBObject>  q1Data;
	/**
	 * Months 5 to 8, filled the same way as q1Data.
	 */
	static ArrayList<QuaterFBObject>  q2Data;
	/**
	 * Months 9 to 12, filled the same way as q1Data.
	 */
	static ArrayList<QuaterFBObject>  q3Data;
	/**
	 * Photos from 2013 and 2014 parsed from the Graph response; prepareDataProcessing sorts this
	 * list in place.
	 */
	MyFBYearImage imgList;
	/**
	 * Shared counter used by both saveImage overloads to name files; each stage resets it first,
	 * and every save advances it by one, even when the write fails.
	 */
	int i=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake during the long download and encode; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Showing a dialog on a finishing activity is avoided, so fbpd can stay null; later code
		// checks for that.
		if(!FbPhotoMainActivity.this.isFinishing()){
			fbpd = new ProgressDialog(FbPhotoMainActivity.this);
			fbpd.setMessage("Connecting to Facebbok...");
			fbpd.show();
		}
				// Opens or restores a session, with login UI allowed, asking for the listed
				// permissions; the callback runs on session state changes, and only an opened
				// session triggers the photo request.
				Session.openActiveSession(this, true, Arrays.asList("user_photos","user_friends","public_profile","email"), new Session.StatusCallback() {
					@Override
					public void call(Session session,SessionState state,Exception exception) {
						if(session.isOpened()){
							new Request(
							    session,
							    "/me/photos/uploaded",
							    null,
							    HttpMethod.GET,
							    new Request.Callback() {
							        public void onCompleted(Response response) {
							        	Type infoType = new TypeToken<ImageListInfo>() {}.getType();
							        	try{
							        		// Parses the raw JSON body rather than the SDK's graph
							        		// object; any parse or field error lands in the catch
							        		// and ends the activity.
							        		ImageListInfo imginfo=new Gson().fromJson(response.getRawResponse().toString(),infoType);
							        		int len = imginfo.imgInfo.size();
								        	imgList=new MyFBYearImage();
								        	imgList.imageData=new ArrayList<FbYearImageDetail>();
								        	for(int i=0;i<len;i++)
								        	{
								        		// The uploader name is read once, from the first
								        		// entry in the response, and stored for the output
								        		// video's file name.
								        		if(i==0){
								        			PreferenceManager.setFbUserName(""+imginfo.imgInfo.get(0).From.UserName);
								        			Log.i("Fb UserName",""+imginfo.imgInfo.get(0).From.UserName);
								        		}
								        		
								        		FbYearImageDetail imgdetail = new FbYearImageDetail();
								        		// CreatedTime is split on dashes, so for
								        		// "2014-03-05T10:00:00" arrDay[0] is "2014" and
								        		// arrDay[1] is "03"; only years 2014 and 2013 are
								        		// copied.
								        		String[] arrDay = imginfo.imgInfo.get(i).CreatedTime.split("-");
								        		if(arrDay[0].equals("2014") || arrDay[0].equals("2013")){
								        			imgdetail.ImgUrl=imginfo.imgInfo.get(i).ImgUrl;
									        		imgdetail.CreatedTime=imginfo.imgInfo.get(i).CreatedTime;
								        			// A photo with no Like block counts as zero likes;
								        			// otherwise the count is the size of that list.
								        			if(imginfo.imgInfo.get(i).Like != null){
								        				imgdetail.LikeCount = imginfo.imgInfo.get(i).Like.imgInfo.size();
								        			}else{
								        				imgdetail.LikeCount = 0;
								        			}
									        		imgList.imageData.add(imgdetail);
								        		}
								        	}
								        	
								        	if(fbpd != null){
											if(fbpd.isShowing()){
											    fbpd.dismiss();
											}
										}
								        	
								        	if(!FbPhotoMainActivity.this.isFinishing()){
												pd = new CustomCirProgressBar(FbPhotoMainActivity.this, false);
												pd.show();
											}
							        	
							        	}
							        	catch(Exception e)
							        	{
							        		// On any exception the activity closes and returns
							        		// early, so prepareDataProcessing never runs with a
							        		// half-built list.
							        		finish();
							        		return;
							        	}
							        // Runs on the request callback right after parsing, so
							        // grouping and the download task start only once imgList is
							        // complete.
							        prepareDataProcessing();
							       

							        }
							    }
							).executeAsync();
							
					   }
				    }
			   });
	}
	
	
	/**
	 * Sorts imgList by like count, then places each photo into q1Data, q2Data or q3Data by the
	 * month in its CreatedTime, and starts the download task.
	 */
	private void prepareDataProcessing(){
		int len = imgList.imageData.size();
		q1Data = new ArrayList<QuaterFBObject>();
		q2Data = new ArrayList<QuaterFBObject>();
		q3Data = new ArrayList<QuaterFBObject>();
		
		
		Comparator<FbYearImageDetail> listComparator = new Comparator<FbYearImageDetail>() {
		    @Override
		    public int compare(FbYearImageDetail s1, FbYearImageDetail s2) {
		       // ascending by like count
		       return Integer.valueOf(s1.getLikeCount()).compareTo(s2.getLikeCount());
		     }
		};
		    
		  // Sorting ascending leaves the least-liked photo at index 0; that same entry is later
		  // downloaded as the title image.
		  Collections.sort(imgList.imageData, listComparator);

		
		// The loop starts at index 1, so the entry at index 0 goes into no group; each group keeps
		// the ascending like order.
		for(int i=1;i<len;i++)
		{
			
			String[] arrDay = imgList.imageData.get(i).CreatedTime.split("-");
			// The month part parses as an int, so "03" becomes 3 and falls in the first group; a
			// value outside 1 to 12 matches no branch and is skipped.
			int val = Integer.parseInt(arrDay[1]);
            
			if(val ==1 || val == 2 || val ==3 || val ==4 ){
				QuaterFBObject obj = new QuaterFBObject();
				obj.setImgUrl(imgList.imageData.get(i).ImgUrl);
				obj.setLikeCount(imgList.imageData.get(i).LikeCount);
				q1Data.add(obj);
			}else if(val == 5 || val ==6 || val == 7 || val ==8){
				QuaterFBObject obj = new QuaterFBObject();
				obj.setImgUrl(imgList.imageData.get(i).ImgUrl);
				obj.setLikeCount(imgList.imageData.get(i).LikeCount);
				q2Data.add(obj);
			}else if(val ==9 || val ==10 || val ==11 || val ==12){
				QuaterFBObject obj = new QuaterFBObject();
				obj.setImgUrl(imgList.imageData.get(i).ImgUrl);
				obj.setLikeCount(imgList.imageData.get(i).LikeCount);
				q3Data.add(obj);
			}
			
		}// end for
		
		new downloadFbImage().execute();
		
	}
 
 
	 /**
	  * Fetches the URL content as a stream and decodes it to a Bitmap; returns null when the URL
	  * is malformed or the read fails, and the error is only logged.
	  */
	 private Bitmap getFbImage(String url){
		  
		try {
			return BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		        return null;
		    }
    
    /**
     * Writes bmp as a JPEG at quality 70 to MyFbImage/<folder>/fb_<i>.jpg, creating folders as
     * needed, and returns that path whether or not the write worked.
     */
    private String saveImage(Bitmap bmp,String folder) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name) + "/MyFbImage/"+folder;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The name comes from the shared counter, so with i set to 0 before a group the files
        // become fb_0.jpg, fb_1.jpg and so on.
        File file = new File(f, "fb_" + i + ".jpg");
        i++;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // A null bitmap from getFbImage makes compress throw here; the outer catch logs
                // it, and the opened file is left as written so far.
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
    
    /**
     * Saves a composed frame as MyFbImage/frame_<i>.jpg with i padded to five digits, so i = 7
     * gives frame_00007.jpg, which matches the encoder's frame_%05d.jpg pattern.
     */
    private String saveImage(Bitmap bmp) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name) + "/MyFbImage";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, "frame_" + String.format(Locale.US, "%05d", i) + ".jpg");
        i++;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
    
    /**
     * Downloads the images of each group on a worker thread, then builds the video frames on the
     * UI thread and starts encoding.
     */
    class downloadFbImage extends AsyncTask<Void,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			//Title Image download
			i=99;
			// The title photo, entry 0 of the sorted list, is saved as fb_99.jpg in quater1
			// because i was set to 99.
			if(!imgList.imageData.isEmpty())
				saveImage(getFbImage(imgList.imageData.get(0).ImgUrl),"quater1");
			
			int q1length = q1Data.size();
			i=0;
			// At most nine images per group are downloaded; the loop variable i shadows the field,
			// so saveImage still counts the file names fb_0 to fb_8.
			if(q1length >= 9){
				for(int i=0;i<9;i++){
					saveImage(getFbImage(q1Data.get(i).imgUrl),"quater1");
				}
				
			}else{
				for(int i=0;i<q1length;i++){
					saveImage(getFbImage(q1Data.get(i).imgUrl),"quater1");
				}
			}
			int q2length = q2Data.size();
			// The counter is reset for each folder, so every group's files start at fb_0.jpg.
			i=0;
			if(q2length >= 9){
				for(int i=0;i<9;i++){
					saveImage(getFbImage(q2Data.get(i).imgUrl),"quater2");
				}
				
			}else{
				for(int i=0;i<q2length;i++){
					saveImage(getFbImage(q2Data.get(i).imgUrl),"quater2");
				}
			}
			
			int q3length = q3Data.size();
			i=0;
			if(q3length >= 9){
				for(int i=0;i<9;i++){
					saveImage(getFbImage(q3Data.get(i).imgUrl),"quater3");
				}
				
			}else{
				for(int i=0;i<q3length;i++){
					saveImage(getFbImage(q3Data.get(i).imgUrl),"quater3");
				}
			}
			
			return true;
		}
    	
		@Override
		protected void onPostExecute(Boolean result) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// The screen width is passed in so frames are sized to the display.
			DrawFbImage imgObj = new DrawFbImage(FbPhotoMainActivity.this,metrics.widthPixels);
		   	
			
		  	// Frames are numbered from 1; frame_00001.jpg is the title frame, and each group's
		  	// frames follow in order.
		  	i=1;
		  	Utils.videoname = "MyFbImage";
		  
		  	int q1length = q1Data.size();
		  	//Title Image
		  	saveImage(imgObj.TitleImageCanvas());
		  	
		  	// Nine or more images fill four frames using indices 0, 1-2, 3-4 and 5-8, so exactly
		  	// nine are used; the third argument is the group number, and each frame gets its own
		  	// drawable.
		  	if(q1length >= 9){
		  		saveImage(imgObj.FrameOneImageCanvas(0,true,1,R.drawable.fbjan_1));
				saveImage(imgObj.FrameTwoHImageCanvas(1,2,1,R.drawable.fbjan_2));				
				saveImage(imgObj.FrameTwoVImageCanvas(3,4,1,R.drawable.fbjan_3));				
				saveImage(imgObj.FrameFourImageCanvas(5,8,1,R.drawable.fbjan_4));
				
			}else if(q1length == 8){
				saveImage(imgObj.FrameOneImageCanvas(0,true,1,R.drawable.fbjan_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,1,R.drawable.fbjan_2));
				saveImage(imgObj.FrameTwoHImageCanvas(2,3,1,R.drawable.fbjan_3));
				saveImage(imgObj.FrameFourImageCanvas(4,7,1,R.drawable.fbjan_4));
			}else if(q1length == 7){
				saveImage(imgObj.FrameOneImageCanvas(0,true,1,R.drawable.fbjan_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,1,R.drawable.fbjan_2));
				saveImage(imgObj.FrameOneImageCanvas(2,false,1,R.drawable.fbjan_3));
				saveImage(imgObj.FrameFourImageCanvas(3,6,1,R.drawable.fbjan_4));
			}else if(q1length == 6){
				saveImage(imgObj.FrameOneImageCanvas(0,true,1,R.drawable.fbjan_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,1,R.drawable.fbjan_2));
				saveImage(imgObj.FrameTwoHImageCanvas(2,3,1,R.drawable.fbjan_3));
				saveImage(imgObj.FrameTwoVImageCanvas(4,5,1,R.drawable.fbjan_4));
			}else if(q1length == 5){
				saveImage(imgObj.FrameOneImageCanvas(0,true,1,R.drawable.fbjan_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,1,R.drawable.fbjan_2));
				saveImage(imgObj.FrameOneImageCanvas(2,false,1,R.drawable.fbjan_3));
				saveImage(imgObj.FrameTwoHImageCanvas(3,4,1,R.drawable.fbjan_4));
			}else if(q1length <= 4 && q1length > 0){
				
				saveImage(imgObj.FrameOneImageCanvas(0,true,1,R.drawable.fbjan_1));
				int[] resq = {R.drawable.fbjan_2,R.drawable.fbjan_3,R.drawable.fbjan_4};
				for(int i=1;i<q1length;i++){
					saveImage(imgObj.FrameOneImageCanvas(i,false,1,resq[i - 1]));
				}
			}
			
			// The second group follows the same count-to-layout rules with its own drawables and
			// group number 2.
			int q2length = q2Data.size();
			if(q2length >= 9){
		  		saveImage(imgObj.FrameOneImageCanvas(0,true,2,R.drawable.fbmay_1));
				saveImage(imgObj.FrameTwoHImageCanvas(1,2,2,R.drawable.fbmay_2));				
				saveImage(imgObj.FrameTwoVImageCanvas(3,4,2,R.drawable.fbmay_3));				
				saveImage(imgObj.FrameFourImageCanvas(5,8,2,R.drawable.fbmay_4));
				
			}else if(q2length == 8){
				saveImage(imgObj.FrameOneImageCanvas(0,true,2,R.drawable.fbmay_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,2,R.drawable.fbmay_2));
				saveImage(imgObj.FrameTwoHImageCanvas(2,3,2,R.drawable.fbmay_3));
				saveImage(imgObj.FrameFourImageCanvas(4,7,2,R.drawable.fbmay_4));
			}else if(q2length == 7){
				saveImage(imgObj.FrameOneImageCanvas(0,true,2,R.drawable.fbmay_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,2,R.drawable.fbmay_2));
				saveImage(imgObj.FrameOneImageCanvas(2,false,2,R.drawable.fbmay_3));
				saveImage(imgObj.FrameFourImageCanvas(3,6,2,R.drawable.fbmay_4));
			}else if(q2length == 6){
				saveImage(imgObj.FrameOneImageCanvas(0,true,2,R.drawable.fbmay_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,2,R.drawable.fbmay_2));
				saveImage(imgObj.FrameTwoHImageCanvas(2,3,2,R.drawable.fbmay_3));
				saveImage(imgObj.FrameTwoVImageCanvas(4,5,2,R.drawable.fbmay_4));
			}else if(q2length == 5){
				saveImage(imgObj.FrameOneImageCanvas(0,true,2,R.drawable.fbmay_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,2,R.drawable.fbmay_2));
				saveImage(imgObj.FrameOneImageCanvas(2,false,2,R.drawable.fbmay_3));
				saveImage(imgObj.FrameTwoHImageCanvas(3,4,2,R.drawable.fbmay_4));
			}else if(q2length <= 4 && q2length > 0){
				saveImage(imgObj.FrameOneImageCanvas(0,true,2,R.drawable.fbmay_1));
				int[] res = {R.drawable.fbmay_2,R.drawable.fbmay_3,R.drawable.fbmay_4};
				for(int i=1;i<q2length;i++){
					saveImage(imgObj.FrameOneImageCanvas(i,false,2,res[i - 1]));
				}
			}
			
			// The third group uses the same rules with group number 3.
			int q3length = q3Data.size();
			if(q3length >= 9){
		  		saveImage(imgObj.FrameOneImageCanvas(0,true,3,R.drawable.fbsep_1));
				saveImage(imgObj.FrameTwoHImageCanvas(1,2,3,R.drawable.fbsep_2));				
				saveImage(imgObj.FrameTwoVImageCanvas(3,4,3,R.drawable.fbsep_3));				
				saveImage(imgObj.FrameFourImageCanvas(5,8,3,R.drawable.fbsep_4));
				
			}else if(q3length == 8){
				saveImage(imgObj.FrameOneImageCanvas(0,true,3,R.drawable.fbsep_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,3,R.drawable.fbsep_2));
				saveImage(imgObj.FrameTwoHImageCanvas(2,3,3,R.drawable.fbsep_3));
				saveImage(imgObj.FrameFourImageCanvas(4,7,3,R.drawable.fbsep_4));
			}else if(q3length == 7){
				saveImage(imgObj.FrameOneImageCanvas(0,true,3,R.drawable.fbsep_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,3,R.drawable.fbsep_2));
				saveImage(imgObj.FrameOneImageCanvas(2,false,3,R.drawable.fbsep_3));
				saveImage(imgObj.FrameFourImageCanvas(3,6,3,R.drawable.fbsep_4));
			}else if(q3length == 6){
				saveImage(imgObj.FrameOneImageCanvas(0,true,3,R.drawable.fbsep_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,3,R.drawable.fbsep_2));
				saveImage(imgObj.FrameTwoHImageCanvas(2,3,3,R.drawable.fbsep_3));
				saveImage(imgObj.FrameTwoVImageCanvas(4,5,3,R.drawable.fbsep_4));
			}else if(q3length == 5){
				saveImage(imgObj.FrameOneImageCanvas(0,true,3,R.drawable.fbsep_1));
				saveImage(imgObj.FrameOneImageCanvas(1,false,3,R.drawable.fbsep_2));
				saveImage(imgObj.FrameOneImageCanvas(2,false,3,R.drawable.fbsep_3));
				saveImage(imgObj.FrameTwoHImageCanvas(3,4,3,R.drawable.fbsep_4));
			}else if(q3length <= 4 && q3length > 0){
				saveImage(imgObj.FrameOneImageCanvas(0,true,3,R.drawable.fbsep_1));
				int[] res = {R.drawable.fbsep_2,R.drawable.fbsep_3,R.drawable.fbsep_4};
				for(int i=1;i<q3length;i++){
					saveImage(imgObj.FrameOneImageCanvas(i,false,3,res[i - 1]));
				}
			}
			
			// After the last save i is one past the final frame, so stepping back points it at the
			// last frame written; for nine in group one and empty other groups, frames 1 to 5
			// exist and i ends at 5.
			i--;
			String path = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name) + "/MyFbImage";
		    File f = new File(path);
			// frame_00000.jpg is written as a JPEG copy of the title frame, so the numbered
			// sequence also has an entry at zero.
			File file = new File(f, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
			try {
	            FileOutputStream fos = new FileOutputStream(file);
	            // The decoded title bitmap is also kept in Utils.bitmap, where other code can read
	            // it.
	            Utils.bitmap = BitmapFactory.decodeFile(path+"/frame_00001.jpg");
	            Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	            fos.flush();
	            fos.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			
			
		   	int screenWidth = metrics.widthPixels;
		    Paint colorPaint = new Paint();
			final int titletxtsize = (int)getResources().getDimension(R.dimen.fb_video_subtitletxt);
		    int titleheight = (int)getResources().getDimension(R.dimen.fb_video_titleheigth);
		   
		    Bitmap overlay = null;
		    Canvas canvas =null;
		    overlay = Bitmap.createBitmap(screenWidth,screenWidth, Bitmap.Config.ARGB_8888);
		    canvas = new Canvas(overlay);
		    // The last frame is reloaded and scaled to a screenWidth square so the caption strip
		    // can be drawn over it; if every group was empty this is the title frame.
		    File file1 = new File(f, "frame_" + String.format(Locale.US, "%05d", i) + ".jpg");
		  	canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file1.getAbsolutePath()),screenWidth, screenWidth, false), 0, 0, colorPaint);
			  
		  //draw the SubTitle Text 
			String pageTitle = "What is your Story ?";
			Rect boundsTitle = new Rect(0, 0, screenWidth, titleheight); // strip the title is drawn inside of
			RectF textRectF = new RectF(boundsTitle);				
		  	colorPaint.setTextSize(titletxtsize);	
			// The rect is reshaped to the text's own width and height (descent minus ascent), then
			// shifted by half the free space; with a 1080 px strip and 400 px of text, left
			// becomes 340.
			textRectF.right = colorPaint.measureText(pageTitle, 0, pageTitle.length());
			textRectF.bottom = colorPaint.descent() - colorPaint.ascent(); 
			textRectF.left += (boundsTitle.width() - textRectF.right) / 2.0f;
			textRectF.top += (boundsTitle.height() - textRectF.bottom) / 2.0f;
			canvas.save();
			canvas.translate(0, screenWidth-titleheight); // move to the bottom of the frame
			colorPaint.setColor(Color.parseColor("#9900a7e4")); // background color of the strip
			canvas.drawRect(boundsTitle, colorPaint);
			colorPaint.setTypeface(Typeface.DEFAULT_BOLD);
			colorPaint.setColor(Color.WHITE); // text color
			// The baseline is the text box top minus ascent; ascent is negative, so the glyphs sit
			// inside the centred box.
			canvas.drawText(pageTitle, textRectF.left, textRectF.top - colorPaint.ascent(), colorPaint);
			canvas.restore();
			
			try {
	            // The captioned frame overwrites the same file, so the encoder sees it as the
	            // final frame.
	            FileOutputStream fos = new FileOutputStream(file1);
	            overlay.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	            fos.flush();
	            fos.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			
			
		  	// Encoding starts only after every frame file has been written.
		  	new ProcessVideo().execute();
		}
    	
    }
    
    
    class ProcessVideo extends AsyncTask<Void,Void,Boolean>{
		
		@Override
		protected void onPreExecute() {
			// The encoder object is made in onPreExecute on the UI thread, before doInBackground
			// uses it.
			vi = new VMaker();
			
		}
	
	VMaker vi;
	String args[];
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Uses Happy.mp3 from the app's external music folder, copying it from the assets
			// first when it is absent.
			String musicpath = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name)+ "/music/"+"Happy.mp3";
			File musicfile = new File(musicpath);
			if(!musicfile.exists()){
				musicpath = getMusic();
			}
			
			// The stored user name becomes part of the output file name, so each account gets its
			// own video file.
			if(PreferenceManager.getFbUserName()!=null){
		    	videoname = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)  + "/FbVideo"+PreferenceManager.getFbUserName()+".mp4";
		    }else{
		    	videoname = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)  + "/FbVideo.mp4";
		    }
		    
		    
            String inputFilePath = Environment.getExternalStorageDirectory().getPath()+"/"+ getResources().getString(R.string.app_folder_name)+"/MyFbImage/frame_%05d.jpg";
			
					 
            // Encodes every frame_NNNNN.jpg in MyFbImage with the chosen music into videoname; the
            // call blocks this worker thread until it returns.
            vi.slidewithmusic(inputFilePath, musicpath, videoname, "3");
		       			
			return true;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// delete all the jpeg images
			 deleteFbFile();
			File f = new File(videoname);
			// The media scan registers the new mp4 so other apps can see it; the video screen
			// opens two seconds later through the runnable.
			MediaScannerConnection.scanFile(FbPhotoMainActivity.this, new String[]{f.getAbsolutePath()}, new String[]{"mp4"}, null);
			 handler.postDelayed(runnable, 2000);
		}
    }
    
    /**
     * Output path of the video, set in ProcessVideo.doInBackground and read by the runnable that
     * opens the player.
     */
    String videoname = "";
    Handler handler = new Handler();
    /**
     * Copies the bundled music asset to external storage in 1024-byte chunks and returns the
     * copy's path, or null if any IOException occurs.
     */
    private String getMusic(){
    	 String s = null;
		try{
			 AssetManager am = getAssets();
         
	             String assetPath = "music/Happy.mp3";
	
	             InputStream inputStream = am.open(assetPath);
	
	             String musicpath = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name) + "/music";
	             File f = new File(musicpath);
	             if (!f.exists()) {
                 f.mkdirs();
	             }
	
	             try {
	             OutputStream outputStream = new FileOutputStream(f.getAbsolutePath()+"/Happy.mp3");
	             try {
	
	             byte[] buffer = new byte[1024];
	             int length = 0;
	
	             while ((length = inputStream.read(buffer)) > 0) {
                 outputStream.write(buffer, 0, length);
	             }
	             } finally {
	             outputStream.close();
	             }
	             } finally {
	             inputStream.close();
	             }
	             
	             s = f.getAbsolutePath()+"/Happy.mp3";
   		    	 return s;
		}catch(IOException e){
			return s;
		}
    }
    
    Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Start The Video View Activity
			if(pd != null){
				if(pd.isShowing())
					pd.dismiss();
			}
			
		    	// Drops any pending copy of this runnable before leaving.
		    	handler.removeCallbacks(runnable);
		    	Intent in = new Intent(FbPhotoMainActivity.this,VideoViewActivity.class);	
				in.putExtra("videourl", videoname);
				in.putExtra("isfrommain", true);
				in.putExtra("position", 0);
				// The player starts in a cleared task, and System.exit then ends this process.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				System.exit(0);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result is passed to the session, which completes login; a cancelled
		// login closes the activity.
		if (resultCode == Activity.RESULT_OK) {
        	Session session = Session.getActiveSession();
            if (session != null) {
              session.onActivityResult(FbPhotoMainActivity.this, requestCode,resultCode, data);
            } 
      	} else { 
      		finish();
      	}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back simply ends the activity; work already queued keeps running.
		finish();
	}
	
	@Override
    protected void onDestroy() {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
      super.onDestroy();     
	}
	
	private void deleteFbFile(){
		String path = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name) + "/MyFbImage/";
	    File f = new File(path);
		deleteDir(f);
	}
	
	 /**
	  * Deletes a file, or a directory's contents depth-first before the directory itself; it stops
	  * and returns false at the first child that cannot be deleted.
	  */
	 public static boolean deleteDir(File dir) {
	        if (dir.isDirectory()) {
	            String[] children = dir.list();
	            for (int i = 0; i < children.length; i++) {
	                boolean success = deleteDir(new File(dir, children[i]));
	                if (!success) {
	                    return false;
	                }
	            }
	        }
	 
	        // The directory is now empty so delete it
	        return dir.delete();
	    }
	    
}
