/*
 * Shows a music panel in one of two states: a menu for picking a track offline (callMusicIntent 1)
 * or online (0), and a view with the track name and a seek bar for its start position.
 * getLayoutView must run first, because it sets the fields the handlers use. setMusicView switches
 * to the track view and fills the bar. Every progress change then moves the time label under the
 * thumb and reports the position to VideoMakerActivity, which the context must be.
 */
package com.sydevo.previewpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.view.CustomTextView;
import images.tovideo.view.MySeekBar;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

@SuppressLint("InflateParams")
public class PreviewMusicLayoutMenu implements SeekBar.OnSeekBarChangeListener{

	Context cContext;
	LayoutInflater inflater;
	LinearLayout llMusicMenu;
	LinearLayout llMusicView;
	CustomTextView tvMusicName;
	MySeekBar seekMusic;
	CustomTextView tvThumbView;
	RelativeLayout.LayoutParams tvThumbViewParams;
	
	public PreviewMusicLayoutMenu(Context ctx) {
		cContext = ctx;
		inflater =  (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	public View getLayoutView() {
		View view 						= inflater.inflate(R.layout.view_preview_music, null);
		llMusicMenu		 				= (LinearLayout)view.findViewById(R.id.ll_music_menu);
		llMusicView		 				= (LinearLayout)view.findViewById(R.id.ll_music_view);
        ImageButton ivbtnmymusic        = (ImageButton)view.findViewById(R.id.ivbtn_preview_music_offline);
        ivbtnmymusic.setOnClickListener(onclickMyMusic);
        ImageButton ivbtnfindmusic      = (ImageButton)view.findViewById(R.id.ivbtn_preview_music_online);
        ivbtnfindmusic.setOnClickListener(onclickFindMusic);

        tvMusicName     =   (CustomTextView)view.findViewById(R.id.tv_music_name);
        tvThumbView     =   (CustomTextView)view.findViewById(R.id.tv_thumb_view);
        tvThumbViewParams= (RelativeLayout.LayoutParams)tvThumbView.getLayoutParams();
        ImageButton btnRemoveMusic = (ImageButton)view.findViewById(R.id.btn_remove_music);
        btnRemoveMusic.setOnClickListener(onclickRemoveMusic);

        seekMusic       = (MySeekBar)view.findViewById(R.id.seek_music);
        seekMusic.setOnSeekBarChangeListener(this);

        HidePanel();
        llMusicMenu.setVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds this
	 * object.
	 */
	Handler handler=new Handler();
	/**
	 * Runs 100 ms after setMusicView so the seek bar has laid out its thumb before the label is
	 * placed. It then drops any other pending posts of itself, so quick repeated calls place the
	 * label once.
	 */
	Runnable rthumbset =new Runnable() {

		@Override
		public void run() {	
        tvThumbViewParams.addRule(RelativeLayout.BELOW,seekMusic.getId());		
        Rect thumbrect=seekMusic.getThumb().getBounds();
        // Centres the label on the thumb: a thumb centre of 240 with a label 80 wide gives a left
        // margin of 200.
        tvThumbViewParams.setMargins(thumbrect.centerX()-(tvThumbView.getWidth()/2),0, 0, 0);
        tvThumbView.setLayoutParams(tvThumbViewParams);
		try {
			tvThumbView.setText(formatTimeUnit(seekMusic.getProgress()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		handler.removeCallbacks(rthumbset);
		}
	};

		
	public void ShowInnerBottomView() {
	
	}
	
	public void HideInnerBottomView() {
	
	}
	
	View.OnClickListener onclickMyMusic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((VideoMakerActivity)cContext).callMusicIntent(1);
		}
	};

	View.OnClickListener onclickFindMusic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((VideoMakerActivity)cContext).callMusicIntent(0);
		}
	};

	View.OnClickListener onclickRemoveMusic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HidePanel();
			llMusicMenu.setVisibility(View.VISIBLE);
			((VideoMakerActivity)cContext).removeMusic();			
		}
	};


	/**
	 * Hides both states, and every caller then makes exactly one visible, which keeps the menu and
	 * the track view exclusive.
	 */
	void HidePanel() {
		llMusicMenu.setVisibility(View.GONE);
		llMusicView.setVisibility(View.GONE);
	}


    public void setMusicView(String audioname,String name,int start,int Mpduration) {
        HidePanel();
        llMusicView.setVisibility(View.VISIBLE);
        tvMusicName.setText(""+name);
        // Max is set before progress so that a start beyond the old max is not clamped.
        seekMusic.setMax(Mpduration);
        seekMusic.setProgress(start);

        handler.postDelayed(rthumbset, 100);
    }


	/**
	 * Fires on user drags and can also fire from setProgress in setMusicView, so the start
	 * position is sent to the activity in either case.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			tvThumbViewParams.addRule(RelativeLayout.BELOW,seekBar.getId());		
        	Rect thumbrect=seekBar.getThumb().getBounds();
        	tvThumbViewParams.setMargins(thumbrect.centerX()-(tvThumbView.getWidth()/2),0, 0, 0);
        	tvThumbView.setLayoutParams(tvThumbViewParams);
    	try {
			tvThumbView.setText(formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        	((VideoMakerActivity)cContext).setMusicStartPosition(progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
			
	}
	
	/**
	 * Minutes are not capped at 60, and the seconds are what remains after whole minutes. Example:
	 * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05", and 3725000 ms gives
	 * "62:05".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		String hms = String.format("%02d:%02d", 
			TimeUnit.MILLISECONDS.toMinutes(millis),
			TimeUnit.MILLISECONDS.toSeconds(millis) - 
			TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		
		return hms;
	}
}
