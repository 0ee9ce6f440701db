/*
 * Works out preview sizes from the screen and stores them in PreferenceManager: a square width
 * capped at 1080, and a portrait height and width that leave room for two bars and a border.
 */
package images.tovideo.utils;

public class AdjustImagePreviewSize {
    public static void initParameters(int BARSIZE) {
        int width = Utils.getScreenWidth();
        int height = Utils.getScreenHeight();
        int BORDER = Utils.dpToPx(16);

        int gcd = gcd(width, height);
        int requestedRatio[] = {width / gcd, height / gcd};

        //finally, re-init parameters!
        if(width >= 1080){
            PreferenceManager.setSquareWidth(1080);
        }else{
            PreferenceManager.setSquareWidth(width);
        }

        // Takes off two bars plus the border, then rounds an odd height up to the next even
        // number.
        int newHeight = height - (BARSIZE * 2 + BORDER);
        if(newHeight % 2 != 0)newHeight++;
        PreferenceManager.setPortraitHeight(newHeight);

        // scale the width to the screen aspect ratio for the new height
        float newWidth = (float)((requestedRatio[0] + requestedRatio[1]) * newHeight) / requestedRatio[1];
        // Net result is newHeight * ratioW / ratioH, truncated; e.g. 1080x1920 reduces to 9:16,
        // and a height of 1600 gives 900.
        newWidth = (int)(requestedRatio[0] * newWidth / (requestedRatio[0] + requestedRatio[1]));
        if(newWidth % 2 != 0)newWidth++;
        PreferenceManager.setPortraitWidth((int)newWidth);
    }

    static int gcd(int p, int q) {
        return (q != 0)? gcd(q, p % q) : p;
    }
}
