/*
 * Composes square collage frames, screenWidth pixels on a side, from JPEG photos stored under the
 * app folder at MyFbImage/quater<n>/fb_<k>.jpg. Each method allocates a fresh ARGB_8888 bitmap,
 * draws one, two or four stretched photos into it, draws a drawable resource over the whole
 * square, and returns the result. The title frame, and the first frame of a period when isFirst is
 * set, also paint a translucent caption band with centered bold white text. The constructor must
 * run first, because it loads the pixel sizes the caption code uses. In the frame methods the
 * position argument (1 to 3) picks the photo folder and any other value yields null.
 */
package images.tovideo.facebook.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;

import com.video.maker.R;

import images.tovideo.utils.PreferenceManager;

/**
 * Apart from the context and sizes set in the constructor, the methods share no state; each call
 * creates its own Paint, Canvas and bitmaps, so the frame methods can be called in any order.
 */
public class DrawFbImage {
	Context mContext;
	/**
	 * Side length in pixels of every returned bitmap; photos and overlays are stretched to it, or
	 * to half of it, without keeping their aspect ratio.
	 */
	int screenWidth;
	/**
	 * All four defaults of 10 are overwritten in the constructor. They are pixel sizes: the text
	 * size and band height for the title caption, then the same two for the period captions.
	 */
	int titletxtsize = 10;
	int titlesubtxtsize = 10;
	int titleheight = 10;
	int titlesubheight = 10;

	/**
	 * The context's resources must hold the four fb_video dimensions used here and the
	 * app_folder_name string that every method uses to build photo paths.
	 */
	public DrawFbImage(Context mContext, int screenwidth) {
		this.mContext = mContext;
		this.screenWidth = screenwidth;

		// getDimension returns a density-scaled float in pixels, and the int cast truncates it,
		// e.g. 37.5 becomes 37.
		titletxtsize = (int) this.mContext.getResources().getDimension(
				R.dimen.fb_video_titletxt);
		titleheight = (int) this.mContext.getResources().getDimension(
				R.dimen.fb_video_titleheigth);
		titlesubtxtsize = (int) this.mContext.getResources().getDimension(
				R.dimen.fb_video_subtitletxt);
		titlesubheight = (int) this.mContext.getResources().getDimension(
				R.dimen.fb_video_subtitleheigth);
	}

	/**
	 * Builds the opening frame: the photo fb_99.jpg from the quater1 folder as background, the
	 * fb_title drawable stretched over it, and a band along the bottom edge showing the stored
	 * user name followed by "'s Year".
	 */
	Bitmap TitleImageCanvas() {
		// Precondition: this fixed file must exist and decode, since decodeFile returns null
		// otherwise and its result is scaled right away.
		String root = Environment.getExternalStorageDirectory().getPath();
		String myDir = root
				+ "/"
				+ this.mContext.getResources().getString(R.string.app_folder_name)
				+ "/MyFbImage/quater1/fb_" + 99 + ".jpg";

		Paint defaultPaint;
		defaultPaint = new Paint();
		Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		Bitmap bitmap = BitmapFactory.decodeFile(myDir);
		// The false flag turns off bilinear filtering, and the photo is stretched to a square
		// whatever its original shape.
		Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,
				screenWidth, false);
		canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

		// Drawn after the photo so the drawable lies on top of it.
		Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
				R.drawable.fb_title);

		resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth, screenWidth,
				false);
		canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

		// The name is read from PreferenceManager, so it has to be stored before this frame is
		// drawn; if it were null, string concatenation would give "null's Year".
		String defaultText = PreferenceManager.getFbUserName() + "'s Year";

	     // Get a Rect and a RectF that represent the total size of the text we'd like to draw:
	     Rect textBounds = new Rect(0, 0, screenWidth, titleheight);
	     RectF textBoundsF = new RectF(textBounds);

	     // Set the size of the text:
	     defaultPaint.setTextSize(titletxtsize);

	     // Directly inspect the text, measure its size, and place the results in textBoundsF:
	     textBoundsF.right = defaultPaint.measureText(defaultText, 0, defaultText.length());
	     // ascent is negative, so descent minus ascent is the full line height; e.g. ascent -28
	     // and descent 7 give 35.
	     textBoundsF.bottom = defaultPaint.descent() - defaultPaint.ascent();

	     // Shift the textBoundsF to be centered relative to our bounding rectangle (or any other point)
	     textBoundsF.left += (textBounds.width() - textBoundsF.right) / 2.0f;
	     // Only left and top are used after these shifts. Example: a band 720 wide with text 300
	     // wide gives left 210, and a band 60 tall with text 35 tall gives top 12.5.
	     textBoundsF.top += (textBounds.height() - textBoundsF.bottom) / 2.0f;

		 canvas.save();
		 // Moving the origin down to screenWidth - titleheight puts the band flush with the bottom
		 // edge, e.g. 720 - 60 = 660; restore below undoes the shift.
		 float TitleY = screenWidth - titleheight;
		 canvas.translate(0, TitleY);
		 
	     // An alpha of 0x99 out of 0xFF, about 60 percent, lets the photo show through the band.
	     defaultPaint.setColor(Color.parseColor("#9900a7e4"));
	     canvas.drawRect(textBounds, defaultPaint);
	     
		 defaultPaint.setTypeface(Typeface.DEFAULT_BOLD);
	     defaultPaint.setColor(Color.WHITE);
	     // drawText takes a baseline y, so subtracting the negative ascent moves from the top of
	     // the text box down to the baseline: top 12.5 with ascent -28 gives 40.5.
	     canvas.drawText(defaultText, textBoundsF.left, textBoundsF.top - defaultPaint.ascent(), defaultPaint);
		 canvas.restore();
		 
		return resultBitmap;
	}

	/**
	 * Builds a single-photo frame from quater<position>/fb_<quaterno>.jpg with the drawable img
	 * stretched over it. When isFirst is true it also paints a caption band across the top reading
	 * "January To April", "May To August" or "September To December" for positions 1, 2 and 3. For
	 * any other position nothing is drawn and null is returned.
	 */
	Bitmap FrameOneImageCanvas(int quaterno, boolean isFirst, int position,
			int img) {
		String root = Environment.getExternalStorageDirectory().getPath();
		String myDir = root + "/"
				+ this.mContext.getResources().getString(R.string.app_folder_name)
				+ "/MyFbImage/";

		Paint defaultPaint;
		// Stays null unless position is 1, 2 or 3, because only those branches allocate a bitmap.
		Bitmap resultBitmap = null;
		
		// The branches differ only in folder number and caption text. Example: position 2 with
		// quaterno 5 reads .../MyFbImage/quater2/fb_5.jpg.
		if (position == 1) {
			if (isFirst) {
				defaultPaint = new Paint();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				Bitmap bitmap = BitmapFactory
						.decodeFile(myDir + "quater" + position + "/fb_"
								+ quaterno + ".jpg");
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
						screenWidth, screenWidth, false);

				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

				Bitmap mb = BitmapFactory.decodeResource(
						this.mContext.getResources(), img);
				resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
						screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

				// This caption is tied to position 1; changing the period split means changing the
				// text in all three branches.
				String defaultText = "January To April";

				// Get a Rect and a RectF that represent the total size of the
				// text we'd like to draw:
				Rect textBounds = new Rect(0, 0, screenWidth, titlesubheight);
				// Unlike the title frame, this band sits at the top with no translation, and it is
				// filled before any text is measured; alpha 0x66 darkens the photo only lightly
				// under the white text.
				defaultPaint.setColor(Color.parseColor("#66000000"));
				canvas.drawRect(textBounds, defaultPaint);

				RectF textBoundsF = new RectF(textBounds);

				// Set the size of the text:
				defaultPaint.setTextSize(titlesubtxtsize);

				// Directly inspect the text, measure its size, and place the
				// results in textBoundsF:
				textBoundsF.right = defaultPaint.measureText(defaultText, 0,
						defaultText.length());
				textBoundsF.bottom = defaultPaint.descent()
						- defaultPaint.ascent();

				// Shift the textBoundsF to be centered relative to our
				// bounding rectangle (or any other point)
				textBoundsF.left += (textBounds.width() - textBoundsF.right) / 2.0f;
				// Centers the text vertically within titlesubheight, the same way as in the title
				// frame: a band 50 tall and text 35 tall give top 7.5.
				textBoundsF.top += (textBounds.height() - textBoundsF.bottom) / 2.0f;

				defaultPaint.setColor(Color.WHITE);
				defaultPaint.setTypeface(Typeface.DEFAULT_BOLD);
				canvas.drawText(defaultText, textBoundsF.left, textBoundsF.top
						- defaultPaint.ascent(), defaultPaint);

			} else {
				// Without isFirst the frame carries only the photo and the overlay, so later
				// frames of a period show no caption.
				defaultPaint = new Paint();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				Bitmap bitmap = BitmapFactory
						.decodeFile(myDir + "quater" + position + "/fb_"
								+ quaterno + ".jpg");
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
						screenWidth, screenWidth, false);

				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

				Bitmap mb = BitmapFactory.decodeResource(
						this.mContext.getResources(), img);
				resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
						screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
			}
		} else if (position == 2) {
			// Same layout as position 1, reading from quater2 and captioned with the second
			// period.
			if (isFirst) {
				defaultPaint = new Paint();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				Bitmap bitmap = BitmapFactory
						.decodeFile(myDir + "quater" + position + "/fb_"
								+ quaterno + ".jpg");
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
						screenWidth, screenWidth, false);

				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

				Bitmap mb = BitmapFactory.decodeResource(
						this.mContext.getResources(), img);
				resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
						screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

				String defaultText = "May To August";

				// Get a Rect and a RectF that represent the total size of the
				// text we'd like to draw:
				Rect textBounds = new Rect(0, 0, screenWidth, titlesubheight);
				defaultPaint.setColor(Color.parseColor("#66000000"));
				canvas.drawRect(textBounds, defaultPaint);

				RectF textBoundsF = new RectF(textBounds);

				// Set the size of the text:
				defaultPaint.setTextSize(titlesubtxtsize);

				// Directly inspect the text, measure its size, and place the
				// results in textBoundsF:
				textBoundsF.right = defaultPaint.measureText(defaultText, 0,
						defaultText.length());
				textBoundsF.bottom = defaultPaint.descent()
						- defaultPaint.ascent();

				// Shift the textBoundsF to be centered relative to our
				// bounding rectangle (or any other point)
				textBoundsF.left += (textBounds.width() - textBoundsF.right) / 2.0f;
				textBoundsF.top += (textBounds.height() - textBoundsF.bottom) / 2.0f;

				defaultPaint.setColor(Color.WHITE);
				defaultPaint.setTypeface(Typeface.DEFAULT_BOLD);
				canvas.drawText(defaultText, textBoundsF.left, textBoundsF.top
						- defaultPaint.ascent(), defaultPaint);
			} else {
				defaultPaint = new Paint();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				Bitmap bitmap = BitmapFactory
						.decodeFile(myDir + "quater" + position + "/fb_"
								+ quaterno + ".jpg");
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
						screenWidth, screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
				
				Bitmap mb = BitmapFactory.decodeResource(
						this.mContext.getResources(), img);
				resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
						screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
			}
		} else if (position == 3) {
			// Same layout again, reading from quater3 with the last period as caption.
			if (isFirst) {
				defaultPaint = new Paint();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				Bitmap bitmap = BitmapFactory
						.decodeFile(myDir + "quater" + position + "/fb_"
								+ quaterno + ".jpg");
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
						screenWidth, screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
				
				Bitmap mb = BitmapFactory.decodeResource(
						this.mContext.getResources(), img);
				resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
						screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

				String defaultText = "September To December";

				// Get a Rect and a RectF that represent the total size of the
				// text we'd like to draw:
				Rect textBounds = new Rect(0, 0, screenWidth, titlesubheight);
				defaultPaint.setColor(Color.parseColor("#66000000"));
				canvas.drawRect(textBounds, defaultPaint);

				RectF textBoundsF = new RectF(textBounds);

				// Set the size of the text:
				defaultPaint.setTextSize(titlesubtxtsize);

				// Directly inspect the text, measure its size, and place the
				// results in textBoundsF:
				textBoundsF.right = defaultPaint.measureText(defaultText, 0,
						defaultText.length());
				textBoundsF.bottom = defaultPaint.descent()
						- defaultPaint.ascent();

				// Shift the textBoundsF to be centered relative to our
				// bounding rectangle (or any other point)
				textBoundsF.left += (textBounds.width() - textBoundsF.right) / 2.0f;
				textBoundsF.top += (textBounds.height() - textBoundsF.bottom) / 2.0f;

				defaultPaint.setColor(Color.WHITE);
				defaultPaint.setTypeface(Typeface.DEFAULT_BOLD);
				canvas.drawText(defaultText, textBoundsF.left, textBoundsF.top
						- defaultPaint.ascent(), defaultPaint);
			} else {
				// Caption-free frame for the third period.
				defaultPaint = new Paint();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				Bitmap bitmap = BitmapFactory
						.decodeFile(myDir + "quater" + position + "/fb_"
								+ quaterno + ".jpg");
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
						screenWidth, screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
				
				Bitmap mb = BitmapFactory.decodeResource(
						this.mContext.getResources(), img);
				resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
						screenWidth, false);
				canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
			}
		}

		return resultBitmap;
	}

	/**
	 * Stacks two photos from quater<position>: fb_<firstfbimg> fills the top half and
	 * fb_<secondfbimg> the bottom half, each stretched to screenWidth by screenWidth/2, then img
	 * is stretched over the whole square.
	 */
	Bitmap FrameTwoHImageCanvas(int firstfbimg, int secondfbimg, int position,
			int img) {
		String root = Environment.getExternalStorageDirectory().getPath();
		String myDir = root + "/"
				+ this.mContext.getResources().getString(R.string.app_folder_name)
				+ "/MyFbImage/";

		Paint defaultPaint = new Paint();
		// Allocated before the position check, so for a position outside 1 to 3 this bitmap is
		// dropped and null is returned.
		Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		if (position == 1) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
					screenWidth, screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + secondfbimg + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, screenWidth / 2, defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			// The overlay is drawn last so it lies over both halves.
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else if (position == 2) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
					screenWidth, screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + secondfbimg + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, screenWidth / 2, defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else if (position == 3) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap,
					screenWidth, screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + secondfbimg + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, screenWidth / 2, defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else {
			resultBitmap = null;
		}

		return resultBitmap;
	}

	/**
	 * Places two photos from quater<position> side by side: fb_<firstfbimg> fills the left half
	 * and fb_<secondfbimg> the right half, each screenWidth/2 wide and screenWidth tall, then img
	 * is drawn over both.
	 */
	Bitmap FrameTwoVImageCanvas(int firstfbimg, int secondfbimg, int position,
			int img) {
		String root = Environment.getExternalStorageDirectory().getPath();
		String myDir = root
				+ "/"
				+ this.mContext.getResources().getString(R.string.app_folder_name)
				+ "/MyFbImage/";
		Paint defaultPaint = new Paint();
		Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		if (position == 1) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth
					/ 2, screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + secondfbimg + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth, false);
			// The right half starts at x screenWidth/2; with an odd width such as 721 the last
			// column at x 720 gets no photo pixels.
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, 0, defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else if (position == 2) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth
					/ 2, screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + secondfbimg + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, 0, defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else if (position == 3) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth
					/ 2, screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + secondfbimg + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, 0, defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else {
			resultBitmap = null;
		}

		return resultBitmap;
	}

	/**
	 * Fills a 2x2 grid from quater<position>: fb_<firstfbimg> and fb_<firstfbimg+1> on the top
	 * row, fb_<endfbimg-1> and fb_<endfbimg> on the bottom row, each a screenWidth/2 square, with
	 * img over all four. Example: firstfbimg 3 and endfbimg 8 read files 3, 4, 7 and 8; with
	 * endfbimg 4 the bottom row repeats files 3 and 4, so four distinct photos need endfbimg of at
	 * least firstfbimg + 3.
	 */
	Bitmap FrameFourImageCanvas(int firstfbimg, int endfbimg, int position,
			int img) {
		String root = Environment.getExternalStorageDirectory().getPath();
		String myDir = root
				+ "/"
				+ this.mContext.getResources().getString(R.string.app_folder_name)
				+ "/MyFbImage/";
		
		Paint defaultPaint = new Paint();
		Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		if (position == 1) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth
					/ 2, screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			// The file number is parenthesised so it is added before string concatenation; without
			// the parentheses 3 + 1 would become "31" instead of "4".
			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (firstfbimg + 1) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (endfbimg - 1) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, screenWidth / 2, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (endfbimg) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			// The bottom-right tile starts at (screenWidth/2, screenWidth/2).
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, screenWidth / 2,
					defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else if (position == 2) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth
					/ 2, screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (firstfbimg + 1) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (endfbimg - 1) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, screenWidth / 2, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (endfbimg) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, screenWidth / 2,
					defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else if (position == 3) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(myDir + "quater" + position + "/fb_"
							+ firstfbimg + ".jpg");
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth
					/ 2, screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (firstfbimg + 1) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, 0, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (endfbimg - 1) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, 0, screenWidth / 2, defaultPaint);

			bitmap = BitmapFactory.decodeFile(myDir + "quater" + position
					+ "/fb_" + (endfbimg) + ".jpg");
			resizedbitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 2,
					screenWidth / 2, false);
			canvas.drawBitmap(resizedbitmap, screenWidth / 2, screenWidth / 2,
					defaultPaint);

			Bitmap mb = BitmapFactory.decodeResource(this.mContext.getResources(),
					img);
			resizedbitmap = Bitmap.createScaledBitmap(mb, screenWidth,
					screenWidth, false);
			canvas.drawBitmap(resizedbitmap, 0, 0, defaultPaint);
		} else {
			// Other positions discard the allocated bitmap and return null.
			resultBitmap = null;
		}
		return resultBitmap;
	}
}
