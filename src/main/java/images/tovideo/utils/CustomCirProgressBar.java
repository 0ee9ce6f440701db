/*
 * Shows a title-less, non-cancelable, translucent circular progress dialog with three message
 * lines, chosen by the isvideomain flag given at construction. When the flag is true, all three
 * lines come from string resources. When it is false, the first line is hidden and the other two
 * get fixed text. onCreate builds the view and fills the text, and setControlValue later moves the
 * bar.
 */
package images.tovideo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.maker.R;

/**
 * Custom Circular Progressbar with No Cancelable
 */
public class CustomCirProgressBar extends Dialog implements DialogInterface.OnShowListener,DialogInterface.OnDismissListener {
  ProgressBar pbar;
  Context mContext;
  /**
   * Read only in onCreate, so it takes effect only through the constructor, before the dialog is
   * first shown.
   */
  Boolean isVideoMain=false;
  public CustomCirProgressBar(Context context,boolean isvideomain) {
    super(context);
    mContext=context;
    isVideoMain=isvideomain;
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Requested before setContentView, because window features cannot be changed once content has
    // been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    lp.alpha = 0.8f;
    getWindow().setAttributes(lp);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.lay_customcir_progressbar);
    setCancelable(false);

    pbar = (ProgressBar) findViewById(R.id.progCBar);
    TextView tvFirstMsg=(TextView)findViewById(R.id.tvMessage1);
    TextView tvSecondMsg=(TextView)findViewById(R.id.tvMessage2);
    TextView tvThirdMsg=(TextView)findViewById(R.id.tvMessage3);
    if(isVideoMain){
      tvFirstMsg.setText(""+mContext.getResources().getString(R.string.videodialog_message_line1));
      tvSecondMsg.setText(""+mContext.getResources().getString(R.string.videodialog_message_line2));
      tvThirdMsg.setText(""+mContext.getResources().getString(R.string.videodialog_message_line3));
    }
    else {
      // GONE takes the first line out of the layout, so the remaining two lines close up instead
      // of leaving a blank gap.
      tvFirstMsg.setVisibility(View.GONE);
      tvSecondMsg.setText("Creating your Fb Movie...");
      tvThirdMsg.setText("It will take less than a Minute.");
    }
  }
  @Override
  public void onShow(DialogInterface dialog) {
    super.show();
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.dismiss();
  }
  /**
   * Only pvalue is applied. If this runs before onCreate, pbar is still null and the call throws.
   */
  public void setControlValue(int pvalue,int sval,int eval)
  {
    pbar.setProgress(pvalue);
  }
}
