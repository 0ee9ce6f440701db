/*
 * Shows a title-less, non-cancelable, translucent dialog holding a circular progress bar, whose
 * progress a caller updates through setControlValue once the dialog has been created.
 */
package images.tovideo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.video.maker.R;

/**
 * Custom Circular Progressbar with No Cancelable
 */
public class CustomCirMusicProgressBar extends Dialog implements DialogInterface.OnShowListener,DialogInterface.OnDismissListener {
  ProgressBar pbar;
  public CustomCirMusicProgressBar(Context context) {
    super(context);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, so this comes ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // With the background made transparent, alpha 0.8 leaves the whole dialog window 80% opaque
    // over the screen beneath it.
    lp.alpha = 0.8f;
    getWindow().setAttributes(lp);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.lay_customcirmusic_progressbar);
    setCancelable(false);

    pbar = (ProgressBar) findViewById(R.id.progCBar);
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
   * Only pvalue reaches the bar. Because pbar is assigned in onCreate, calling this before the
   * dialog is first created throws a NullPointerException.
   */
  public void setControlValue(int pvalue,int sval,int eval)
  {
    pbar.setProgress(pvalue);
  }
}
