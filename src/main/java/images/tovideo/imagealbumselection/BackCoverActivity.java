package images.tovideo.imagealbumselection;

/**
 * Shows a back cover, as FrontCoverActivity shows a front one.
 */
public class BackCoverActivity extends FrontCoverActivity {
}
