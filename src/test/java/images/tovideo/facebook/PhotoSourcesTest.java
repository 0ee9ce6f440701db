/*
 * Checks that photos picked on each social source screen reach Utils.selectImageList, the list
 * SelectImageActivity shows, and that Graph requests return JSON the app's Gson models can read.
 * The sources read local folders chosen by the system properties "facebook.folder",
 * "instagram.folder" and "dropbox.folder", usually pointed at the two-album tree from albums().
 * Screens are chained by replaying each intent a screen starts into the next activity through
 * TestFiles.started and TestFiles.start. The Utils lists are static, so they are shared across
 * tests and cleared before each one.
 */
package images.tovideo.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.google.gson.Gson;
import com.video.maker.R;
import com.video.makerlib.TestFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.dropbox.DropBoxMainActivity;
import images.tovideo.ideas.FbMovieMakerActivity;
import images.tovideo.instagram.InstaMainActivity;
import images.tovideo.jsonobject.AlbumListInfo;
import images.tovideo.jsonobject.ImageListInfo;
import images.tovideo.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PhotoSourcesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void clean() {
        // Without this, counts such as selectImageList.size() == 2 would add up selections left
        // over from earlier tests in the same run.
        Utils.selectImageList.clear();
        Utils.editImageList.clear();
        Utils.albumimage.clear();
        Utils.instaPhoto.clear();
        Utils.dropPhoto.clear();
        Utils.arrlink.clear();
        Utils.arraySelList.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** A folder of two albums, Beach (2 photos) and Party (1 photo). */
    private File albums() throws Exception {
        // TemporaryFolder.newFolder fails if the folder already exists, so albums() can be called
        // only once per test.
        File root = tmp.newFolder("social");
        TestFiles.image(new File(root, "Beach"), "b1.jpg", Color.CYAN);
        TestFiles.image(new File(root, "Beach"), "b2.jpg", Color.BLUE);
        TestFiles.image(new File(root, "Party"), "p1.jpg", Color.MAGENTA);
        return root;
    }

    /**
     * Waits until the grid holds exactly rows items, ticks each of them in order, and then presses
     * Next; the rows must all be attached children for TestFiles.child to reach them.
     */
    private static void pickAndNext(android.app.Activity activity, int rows) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.rvAlbumList);
        TestFiles.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == rows);
        for (int i = 0; i < rows; i++) TestFiles.child(grid, i).findViewById(R.id.ivSelection).performClick();
        activity.findViewById(R.id.ivBtnNext).performClick();
    }

    @Test
    public void facebookAlbumsAndPhotosReachTheEditBoard() throws Exception {
        System.setProperty("facebook.folder", albums().getPath());
        // Starting the main screen is what produces the intent that opens the album list on the
        // next line.
        FbMainActivity main = TestFiles.start(FbMainActivity.class, new Intent());
        FbAlbumListActivity list = TestFiles.start(FbAlbumListActivity.class, TestFiles.started(FbAlbumListActivity.class));
        RecyclerView albums = list.findViewById(R.id.rvAlbumList);
        TestFiles.await(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
        // The assertion expects the albums in name order, so Beach (2 photos) is first and Party
        // (1) second.
        assertEquals("Beach", Utils.albumimage.get(0).albumName);
        // Opening Beach leads to its photo list, and both of its photos are then picked.
        TestFiles.child(albums, 0).findViewById(R.id.llGridCell).performClick();
        AlbumPhotosListActivity photos = TestFiles.start(AlbumPhotosListActivity.class, TestFiles.started(AlbumPhotosListActivity.class));
        pickAndNext(photos, 2);
        TestFiles.started(SelectImageActivity.class);
        assertEquals(2, Utils.selectImageList.size());
        // Selection order is kept, so b1.jpg, picked first, comes first.
        assertTrue(Utils.selectImageList.get(0).imgUri.endsWith("b1.jpg"));
    }

    @Test
    public void instagramPhotosReachTheEditBoard() throws Exception {
        // Pointing the Instagram source at the Beach folder alone gives a grid of its two photos.
        System.setProperty("instagram.folder", new File(albums(), "Beach").getPath());
        InstaMainActivity insta = TestFiles.start(InstaMainActivity.class, new Intent());
        pickAndNext(insta, 2);
        TestFiles.started(SelectImageActivity.class);
        assertEquals(2, Utils.selectImageList.size());
    }

    @Test
    public void dropboxPhotosAreFetchedAndReachTheEditBoard() throws Exception {
        System.setProperty("dropbox.folder", albums().getPath());
        // Each folder listing finishes before the line after its start runs.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DropBoxMainActivity dropbox = TestFiles.start(DropBoxMainActivity.class, new Intent());
        RecyclerView grid = dropbox.findViewById(R.id.rvAlbumList);
        TestFiles.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // On a folder row the selection button opens the folder rather than ticking it.
        TestFiles.child(grid, 0).findViewById(R.id.ivSelection).performClick(); // into Beach
        // Once the first row hides its folder label, the grid is listing Beach's photos instead of
        // the two folders.
        TestFiles.await(() -> TestFiles.child(grid, 0).findViewById(R.id.tvFolderName).getVisibility() != android.view.View.VISIBLE);
        pickAndNext(dropbox, 2);
        TestFiles.started(SelectImageActivity.class);
        assertEquals(2, Utils.selectImageList.size());
        assertTrue(Utils.selectImageList.get(0).isDropBox);
        // A Dropbox pick is downloaded to a local file before it reaches the board, so its imgUri
        // must be a non-empty file.
        assertTrue(new File(Utils.selectImageList.get(0).imgUri).length() > 0);
    }

    /** The Facebook photo movie of the photos in the folder from yesterday to tomorrow, with that many listed. */
    private static FbMovieMakerActivity movie(File root, int photos) throws Exception {
        System.setProperty("facebook.folder", root.getPath());
        long now = System.currentTimeMillis();
        FbMovieMakerActivity movie = TestFiles.start(FbMovieMakerActivity.class, new Intent()
                .putExtra("type", "lastyear").putExtra("sdate", String.valueOf(now - 86_400_000L)).putExtra("edate", String.valueOf(now + 86_400_000L)));
        RecyclerView grid = movie.findViewById(R.id.rvAlbumList);
        TestFiles.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == photos);
        return movie;
    }

    @Test
    public void facebookMovieKeepsThePhotosOfItsDates() throws Exception {
        File root = albums();
        // Sets p1.jpg's timestamp to 10^12 ms, far before the window, so only Beach's two fresh
        // photos remain and the grid holds 2.
        new File(root, "Party/p1.jpg").setLastModified(1_000_000_000_000L);
        FbMovieMakerActivity movie = movie(root, 2);
        movie.findViewById(R.id.ivBtnNext).performClick();
        Intent board = TestFiles.started(SelectImageActivity.class);
        // Next hands the board "instaidx" 1, and the two photos in the window become the
        // selection.
        assertEquals(1, board.getIntExtra("instaidx", 0));
        assertEquals(2, Utils.selectImageList.size());
    }

    @Test
    public void aPhotoPickedAfterThePreselectedSixteenGetsItsOwnPlace() throws Exception {
        File root = tmp.newFolder("many");
        // The names run from m100 to m116, all three digits, so their text order matches their
        // numeric order.
        for (int i = 0; i < 17; i++) TestFiles.image(new File(root, "Album"), "m" + (100 + i) + ".jpg", Color.GRAY);
        RecyclerView grid = movie(root, 17).findViewById(R.id.rvAlbumList);
        // The grid only creates a view holder for a row it has laid out, so row 16 is scrolled to
        // and laid out before it is looked up.
        grid.scrollToPosition(16);
        TestFiles.layout(grid.getRootView());
        grid.findViewHolderForAdapterPosition(16).itemView.findViewById(R.id.ivSelection).performClick();
        HashSet<Integer> places = new HashSet<>();
        // Each of the 17 entries must carry its own imgPos; a duplicate would leave fewer than 17
        // entries in the set.
        for (images.tovideo.instagram.InstaImageDetail photo : Utils.instaPhoto) places.add(photo.imgPos);
        assertEquals(17, places.size());
    }

    @Test
    public void graphAnswersReadIntoTheAppsJsonShapes() throws Exception {
        File root = albums();
        // A ".likes" file beside a photo lists one liker per line, so this one gives p1.jpg two
        // likes.
        Files.write(new File(root, "Party/p1.jpg.likes").toPath(), "Ann\nBob\n".getBytes());
        System.setProperty("facebook.folder", root.getPath());
        // The SDK must be initialised before GraphRequest objects are built and run.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken token = new AccessToken("1", new HashSet<>(Arrays.asList("user_photos")));
        String[] raw = new String[3];
        // Each callback stores its raw body in its own slot, and the wait below ends only when all
        // three are set.
        new GraphRequest(token, "/me/albums", null, null, r -> raw[0] = r.getRawResponse()).executeAsync();
        new GraphRequest(token, "/Party/photos", null, null, r -> raw[1] = r.getRawResponse()).executeAsync();
        new GraphRequest(token, "/me/photos/uploaded", null, null, r -> raw[2] = r.getRawResponse()).executeAsync();
        TestFiles.await(() -> raw[0] != null && raw[1] != null && raw[2] != null);
        AlbumListInfo albums = new Gson().fromJson(raw[0], AlbumListInfo.class);
        assertEquals(Arrays.asList("Beach", "Party"), Arrays.asList(albums.albuminfo.get(0).AlbumName, albums.albuminfo.get(1).AlbumName));
        ImageListInfo party = new Gson().fromJson(raw[1], ImageListInfo.class);
        assertEquals(1, party.imgInfo.size());
        assertEquals(2, party.imgInfo.get(0).Like.imgInfo.size());
        assertTrue(party.imgInfo.get(0).ImgUrl.startsWith("file://"));
        // The uploaded-photos query spans every album, 2 from Beach plus 1 from Party, giving 3.
        assertEquals(3, new Gson().fromJson(raw[2], ImageListInfo.class).imgInfo.size());
    }
}
