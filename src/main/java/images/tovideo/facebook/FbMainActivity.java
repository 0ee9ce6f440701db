/*
 * Signs the user in to Facebook if needed, loads the user's name, album list and each album's
 * photos through the Graph API into the shared Utils.albumimage list, then opens
 * FbAlbumListActivity for picking photos. Control runs from onCreate to updateUI (profile
 * request), then fetchAlbumsFromFB (album list), then callImage, which requests one album at a
 * time and calls itself from each response until all albums are loaded, then callIntent. The
 * progress dialog pd and the album index cnt are shared by these asynchronous callbacks. When the
 * album screen returns, onActivityResult sums the count fields of all albums and hands that total
 * back to the caller.
 */
package images.tovideo.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.maker.R;

import images.tovideo.jsonobject.AlbumListInfo;
import images.tovideo.jsonobject.ImageListInfo;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FbMainActivity extends FragmentActivity {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String FIELDS = "fields";

    /**
     * Comma-joined list "id,name" sent with the profile request so the response carries the user's
     * name.
     */
    private static final String REQUEST_FIELDS = TextUtils.join(",", new String[]{ID, NAME});

    /**
     * Fields requested for each photo in callImage; Gson maps that response into ImageListInfo.
     */
    private static final String REQUEST_FIELDS_PHOTOS = TextUtils.join(",", new String[]{"source", "picture", "likes", "created_time", "from"});
    AlbumListInfo albumInfo;

    /**
     * Request code for FbAlbumListActivity; onActivityResult matches it to compute and return the
     * selected total.
     */
    public final static int BACK_FROM_ALBUM = 99;
    AccessTokenTracker accessTokenTracker = null;

    AccessToken accessToken = null;

    CallbackManager callbackManager;

    /**
     * Index read from the launching Intent (default 0) and forwarded unchanged to
     * FbAlbumListActivity.
     */
    int instaidx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        instaidx = getIntent().getIntExtra("instaidx", 0);


        // When Utils.isPermission is false nothing runs: no dialog, no request and no finish. When
        // albums were already loaded earlier, the network steps are skipped and the album screen
        // opens at once.
        if (Utils.isPermission) {
            if (Utils.albumimage.size() > 0) {
                callIntent();
            } else {
                // The callback manager must exist before login starts, because onActivityResult
                // forwards the login result to it; success continues with updateUI, while cancel
                // or error closes the activity.
                FacebookSdk.sdkInitialize(getApplicationContext());
                callbackManager = CallbackManager.Factory.create();

                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                updateUI();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                finish();
                            }
                        });

                accessToken = AccessToken.getCurrentAccessToken();
                // With no current token the login flow asks for read permissions including
                // user_photos, which hasPhotoPermission later requires; with a token the existing
                // session goes straight to updateUI.
                if (accessToken == null) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos", "public_profile", "email"));
                } else
                    updateUI();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager is only created when logging in
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Returning from the album list, the count fields of every album in Utils.albumimage
            // are summed, e.g. albums holding 2 and 3 give 5, and passed back as the "count" extra
            // with RESULT_OK, whatever result code the album screen set.
            case BACK_FROM_ALBUM:
                int count = 0;
                int length = Utils.albumimage.size();
                for (int i = 0; i < length; i++)
                    count = count + Utils.albumimage.get(i).count;
                Intent intent = new Intent();
                intent.putExtra("count", count);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }


    ProgressDialog pd = null;
    private void updateUI() {

        // The dialog cannot be cancelled. It is dismissed by callIntent, by onBackPressed, or when
        // a profile, album or photo request fails or the photo permission is missing.
        pd = new ProgressDialog(FbMainActivity.this, R.style.AppDialogTheme);
        pd.setMessage("Requesting...");
        pd.setCancelable(false);
        pd.show();

        // The token is read again because a login that just succeeded has replaced the one read in
        // onCreate.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {

            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(final JSONObject object, GraphResponse response) {
                            try {
                                // A null object means the profile request returned no data, so the
                                // dialog is closed and the activity ends.
                                if (object == null) {
                                    if (pd != null && pd.isShowing())
                                        pd.dismiss();
                                    finish();
                                    return;
                                }

                                String fbuser = object.getString("name");

                                // The name is saved in preferences before the album list is
                                // requested, so albums are only fetched after a profile response
                                // that includes a name.
                                PreferenceManager.setFbUserName(fbuser);
                                fetchAlbumsFromFB();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            Bundle parameters = new Bundle();
            parameters.putString(FIELDS, REQUEST_FIELDS);
            request.setParameters(parameters);
            GraphRequest.executeBatchAsync(request);
        }

    }



    private void fetchAlbumsFromFB() {
        // Album requests need the user_photos permission; without it a toast is shown and the
        // activity closes.
        if (hasPhotoPermission()) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/albums",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            try {

                                Type typeBookInfo = new TypeToken<AlbumListInfo>() {
                                }.getType();
                                // The raw JSON is parsed with Gson into AlbumListInfo; any
                                // exception here, such as a response with no body, goes to the
                                // catch below, which closes the dialog and the activity.
                                albumInfo = new Gson().fromJson(response.getRawResponse().toString(), typeBookInfo);
                                int length = albumInfo.albuminfo.size();
                                // Old albums are cleared and the index reset so callImage rebuilds
                                // the shared list starting from album 0.
                                if (Utils.albumimage.size() > 0)
                                    Utils.albumimage.clear();
                                cnt = 0;
                                callImage(length);

                            } catch (Exception e) {
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                finish();
                            }
                        }
                    }
            ).executeAsync();

        } else {
            Toast.makeText(this, "Photo permission not granted", Toast.LENGTH_SHORT).show();
            if (pd != null && pd.isShowing())
                pd.dismiss();
            finish();
        }

    }


    /**
     * Index of the album whose photos are being requested; callImage reads it and its response
     * callback advances it, so album requests run one after another.
     */
    int cnt = 0;

    /**
     * Requests the photos of album cnt, stores them as an AlbumWithImageList and chains to the
     * next album; length is the album count from fetchAlbumsFromFB. With length 3, albums 0, 1 and
     * 2 are requested in turn, and after the third response cnt reaches 3 so callIntent opens the
     * album list.
     */
    private void callImage(final int length) {
        String id = albumInfo.albuminfo.get(cnt).AlbumId;
        if (hasPhotoPermission()) {
            Bundle parameters = new Bundle();
            parameters.putString(FIELDS, REQUEST_FIELDS_PHOTOS);

            GraphRequest imgReq = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + id + "/photos",
                    parameters,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            try {

                                Type textInfo2 = new TypeToken<ImageListInfo>() {
                                }.getType();

                                ImageListInfo imginfo = new Gson().fromJson(response.getRawResponse().toString(), textInfo2);

                                AlbumWithImageList albumIList = new AlbumWithImageList();
                                // Id and name come from albumInfo at the same cnt the request
                                // used, since cnt only changes further down.
                                albumIList.albumId = albumInfo.albuminfo.get(cnt).AlbumId;
                                albumIList.albumName = albumInfo.albuminfo.get(cnt).AlbumName;
                                albumIList.count = 0;

                                albumIList.imageData = new ArrayList<ImageDetail>();
                                int len = imginfo.imgInfo.size();
                                // If the shared list already holds length albums, cnt jumps to the
                                // end so nothing is added twice and the chain stops.
                                if (Utils.albumimage.size() == length)
                                    cnt = length;
                                else {
                                    if (len > 0) {
                                        ImageDetail imgdetail;
                                        for (int i = 0; i < len; i++) {
                                            imgdetail = new ImageDetail();
                                            imgdetail.ImgPicture = imginfo.imgInfo.get(i).ImgPicture;
                                            imgdetail.ImgUrl = imginfo.imgInfo.get(i).ImgUrl;
                                            // -1 marks a photo as not selected; FbPhotoGridAdapter
                                            // writes a selection order number here when it is
                                            // tapped.
                                            imgdetail.imgPos = -1;
                                            albumIList.imageData.add(imgdetail);
                                        }
                                    }
                                    // Albums are added even with zero photos, keeping
                                    // Utils.albumimage in the same order as albumInfo.
                                    Utils.albumimage.add(albumIList);
                                    cnt++;
                                }

                                if (cnt < length) {
                                    callImage(length);
                                } else {
                                    callIntent();
                                }
                            } catch (Exception e) {
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                finish();
                            }
                        }
                    }
            );
            imgReq.executeAsync();
        }
    }


    /**
     * Closes the dialog and opens the album list for a result, so onActivityResult can total the
     * selections when it returns.
     */
    private void callIntent() {
        if (pd != null && pd.isShowing())
            pd.dismiss();
        Intent fbIntent = new Intent(FbMainActivity.this, FbAlbumListActivity.class);
        fbIntent.putExtra("instaidx", instaidx);
        startActivityForResult(fbIntent, BACK_FROM_ALBUM);
    }

    @Override
    public void onBackPressed() {
        if (pd != null && pd.isShowing())
            pd.dismiss();
        // Back returns RESULT_OK with no data, so the caller receives no "count" extra on this
        // path.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True only when a current token exists and user_photos is among its granted permissions.
     */
    private boolean hasPhotoPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("user_photos");
    }
}
