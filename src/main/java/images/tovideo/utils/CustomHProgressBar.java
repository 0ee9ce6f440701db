/*
 * Shows a title-less, non-cancelable, translucent dialog with a horizontal progress bar on a 0–100
 * scale and two labels beside it. setControlValue updates the bar and both labels together.
 */
package images.tovideo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.maker.R;

/**
 * Custom Horizontal Progressbar with No Cancelable
 */
public class CustomHProgressBar extends Dialog implements DialogInterface.OnShowListener,DialogInterface.OnDismissListener {
  ProgressBar pbar;
  TextView tvStart,tvEnd;

  public CustomHProgressBar(Context context) {
    super(context);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    lp.alpha = 0.8f;
    getWindow().setAttributes(lp);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.lay_customh_progressbar);
    setCancelable(false);

    pbar = (ProgressBar) findViewById(R.id.progressHBar);
    tvStart=(TextView)findViewById(R.id.tvPStart);
    tvEnd=(TextView)findViewById(R.id.tvPEnd);
    // Fixing the maximum at 100 makes pvalue read as a percentage. The end label stays blank until
    // the first update.
    pbar.setMax(100);
    pbar.setProgress(0);
    tvEnd.setText("");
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
   * Example: setControlValue(40, 12, 30) puts the bar at 40 of 100 and shows "12" and "30" in the
   * start and end labels. Call this only after onCreate has assigned the views.
   */
  public void setControlValue(int pvalue,int sval,int eval)
  {
    pbar.setProgress(pvalue);
    tvStart.setText(""+sval);
    tvEnd.setText(""+eval);
  }
}
