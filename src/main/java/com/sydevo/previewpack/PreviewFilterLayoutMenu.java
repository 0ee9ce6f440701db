/*
 * Builds a horizontal strip of filter previews from a saved temporary image and hands the tapped
 * filter to the video maker screen. getLayoutView inflates the panel, keeps its container and then
 * fills it. Each preview carries its index as a string tag, and the shared click listener parses
 * that tag into Utils.filterIndex before asking VideoMakerActivity to apply it. The context must
 * be a VideoMakerActivity, because it is cast both for the click and for the UI-thread work.
 */
package com.sydevo.previewpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.utils.ImageHelper;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;

@SuppressLint("InflateParams")
public class PreviewFilterLayoutMenu {

	Context cContext;
	LayoutInflater inflater;
	LinearLayout llhscontainer;


	public PreviewFilterLayoutMenu(Context ctx) {
		cContext = ctx;
		inflater =  (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    View.OnClickListener onclickFilterView= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the loop index set below, so index 0 is the first title, Original.
			Utils.filterIndex = Integer.parseInt(""+v.getTag());
			((VideoMakerActivity)cContext).applyFilterMenuUpdation();
		}
    };

	public View getLayoutView() {
		View view 						= inflater.inflate(R.layout.view_preview_filter, null);
		llhscontainer					= (LinearLayout)view.findViewById(R.id.ll_hs_container);
		addFilterThumb();
		return view;
	}


	private void addFilterThumb() {
		// Only the first temporary frame is used for the previews, and if that file is absent the
		// strip stays empty.
		String imgpath = Environment.getExternalStorageDirectory().getPath() +"/"+ cContext.getResources().getString(R.string.app_folder_name)+"/QyzxcTmp/0.jpg";
		final File f = new File(imgpath);

		if(f.exists()) {
			Bitmap bmpsrc 				= BitmapFactory.decodeFile(imgpath);
			// One 100 by 100 thumbnail is decoded once and shared by every preview, and PhotoThumb
			// applies each effect to it.
			final Bitmap bitmap 		= ThumbnailUtils.extractThumbnail(bmpsrc, 100, 100);
			final PhotoThumb pThumb 	= new PhotoThumb(cContext, bitmap);
			// Array order defines the filter index: position i is both the title shown and the
			// effect number passed to ApplyEfffectToImg, so reordering the titles changes which
			// filter each label applies.
			final String arrTitle[]     = {"Original","Grayscale","Aamro","Solarise","Gradient","Posterise","Rescale","Exposure","Vignette"};
			((VideoMakerActivity)cContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for(int i=0;i<arrTitle.length;i++) {
						final int pos = i;
						LinearLayout llRoot         = new LinearLayout(cContext);
						LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llRoot.setLayoutParams(lpRoot);
						llRoot.setGravity(Gravity.CENTER);
						llRoot.setPadding(Utils.dpToPx(5), 0, 0, 0);
										
						View viewinflate            = ((VideoMakerActivity)cContext).getLayoutInflater().inflate(R.layout.view_filter_thumb, null);
						LinearLayout llFilterThumb  = (LinearLayout)viewinflate.findViewById(R.id.llThumb);
						CustomTextView tvFilterThumb= (CustomTextView)viewinflate.findViewById(R.id.tvTitle);
						tvFilterThumb.setText(arrTitle[pos]);
										
						ImageView ivFilterThumb     = (ImageView)viewinflate.findViewById(R.id.ivThumb);
						Bitmap bmp                  = ImageHelper.getRoundedCornerBitmap(pThumb.ApplyEfffectToImg(pos, true), 10);
						ivFilterThumb.setImageBitmap(bmp);
						llFilterThumb.setTag(""+i);
						llFilterThumb.setOnClickListener(onclickFilterView);
						llRoot.addView(viewinflate);
						llhscontainer.addView(llRoot);
					}					
				}
			});
		}
	}

}
