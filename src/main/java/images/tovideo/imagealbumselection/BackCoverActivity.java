package images.tovideo.imagealbumselection;

import images.tovideo.utils.Utils;

/**
 * Shows a back cover, as FrontCoverActivity shows a front one.
 */
public class BackCoverActivity extends FrontCoverActivity {
    /** Takes the cover as the video's back cover; the front cover stays. */
    @Override
    protected void use(String cover) {
        Utils.backCover = cover;
    }
}
