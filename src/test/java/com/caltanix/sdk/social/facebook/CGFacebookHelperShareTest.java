package com.caltanix.sdk.social.facebook;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.answerLogin;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.loginThroughAccount;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.screen;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.social.facebook.FacebookTestSupport.Outcome;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devserver.GameServers;

/** Job 28 (shares, picker) and the payload of job 29. */
@RunWith(RobolectricTestRunner.class)
public class CGFacebookHelperShareTest {
    private static final int SHARE = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
    private final CGFacebookHelper fb = CGFacebookHelper.getInstance();
    private final GameServers servers = SdkTestSupport.servers();
    private Activity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.install();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.GRAPH.clear();
    }

    private File file(String name, long length) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    private void installFacebookApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    private ShadowActivity.IntentForResult awaitScreen() {
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return opened[0];
    }

    @Test
    public void anImageLinkShareUploadsMakesAShortLinkAndSharesIt() throws Exception {
        String fpid = loginThroughAccount("sharer");
        Outcome shared = new Outcome();
        CGFacebookHelper.shareMultipleLink(0, file("pic.png", 1024).getPath(), "Title", null, "pl-7", shared);
        Intent screen = awaitScreen().intent;
        assertEquals(ShareDialog.SCREEN, screen.getAction());
        List<GameServers.Call> links = servers.received("/link/short_link");
        GameServers.Call link = links.get(links.size() - 1);
        assertTrue(link.param("img_url").startsWith(servers.baseUrl() + "/link/img/"));
        assertEquals(Arrays.asList(fpid, "Title", "", "pl-7", "game.caltanix.com", "fb100000000000001"),
                Arrays.asList(link.param("sender_id"), link.param("title"), link.param("content"), link.param("payload"),
                        link.param("host"), link.param("ios_url")));
        assertTrue(screen.getDataString().matches("https://game\\.caltanix\\.com/[a-z]+"));
        CGSdk.onActivityResult(SHARE, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-1"));
        assertEquals("post-1", shared.postId);

        fb.shareJson("https://img/x.png", "", "", "pl-8", null);
        waitFor(() -> servers.received("/link/short_link").size() == links.size() + 1);
        GameServers.Call json = servers.received("/link/short_link").get(links.size());
        assertEquals(Arrays.asList("pl-8", null, null), Arrays.asList(json.param("payload"), json.param("title"), json.param("android_class")));
    }

    @Test
    public void anImageLinkShareFailsForAMissingBigOrNonImageFileAndWithoutAUser() throws Exception {
        if (CGAccount.getInstance().isUserLoggedIn()) {
            CGAccount.getInstance().logout();
            waitFor(() -> !CGAccount.getInstance().isUserLoggedIn());
        }
        Outcome missing = new Outcome();
        CGFacebookHelper.shareMultipleLink(0, new File(activity.getCacheDir(), "none.png").getPath(), "t", "c", "p", missing);
        Outcome big = new Outcome();
        CGFacebookHelper.shareMultipleLink(0, file("big.png", CGFacebookHelper.M_BYTE + 1).getPath(), "t", "c", "p", big);
        Outcome noUser = new Outcome();
        CGFacebookHelper.shareMultipleLink(1, "https://img/x.png", "t", "c", "p", noUser);
        Outcome noUrl = new Outcome();
        CGFacebookHelper.shareMultipleLink(1, "", "t", "c", "p", noUrl);
        Outcome notImage = new Outcome();
        CGFacebookHelper.shareMultipleLink(0, file("notes.txt", 10).getPath(), "t", "c", "p", notImage);
        waitFor(() -> notImage.done);
        assertEquals(Arrays.asList(CGError.CGErrorUploadImgNotExists, CGError.CGErrorUploadImgTooBig, CGError.UserNotLoggedIn,
                CGError.CGErrorUploadImgFail, CGError.CGErrorUploadImgFail),
                Arrays.asList(missing.error, big.error, noUser.error, noUrl.error, notImage.error));
    }

    @Test
    public void eachShareKindGoesThroughTheShareDialog() throws Exception {
        Outcome link = new Outcome();
        fb.shareLink("https://game.example/news", link);
        assertEquals("https://game.example/news", screen(activity, ShareDialog.SCREEN).intent.getDataString());
        CGSdk.onActivityResult(SHARE, Activity.RESULT_CANCELED, null);
        assertSame(CGError.FacebookUserCanceledAction, link.error);

        // photos and videos need the Facebook app: without it the photo share logs in and then fails
        Outcome photoNoApp = new Outcome();
        fb.shareImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), photoNoApp);
        answerLogin(activity, "u5");
        assertSame(CGError.FacebookException, photoNoApp.error);
        Outcome videoNoApp = new Outcome();
        fb.shareVideo("file:///sdcard/clip.mp4", videoNoApp);
        assertSame(CGError.FacebookAppUnInstallError, videoNoApp.error);

        installFacebookApp();
        Outcome photo = new Outcome();
        fb.shareImage(file("photo.png", 0).getPath(), photo);
        assertEquals(1, screen(activity, ShareDialog.SCREEN).intent.getIntExtra("photos", 0));
        CGSdk.onActivityResult(SHARE, Activity.RESULT_OK, new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "too large"));
        assertSame(CGError.FacebookException, photo.error);

        Outcome netPhoto = new Outcome();
        fb.shareImage(servers.baseUrl() + "/link/img/none.png", netPhoto);
        assertEquals(1, awaitScreen().intent.getIntExtra("photos", 0));

        Outcome video = new Outcome();
        fb.shareVideo("file:///sdcard/clip.mp4", video);
        assertEquals("file:///sdcard/clip.mp4", screen(activity, ShareDialog.SCREEN).intent.getDataString());
        Outcome story = new Outcome();
        fb.shareOpenGraphStory("game", "beat", "level", "t", "d", "https://u", "https://i", story);
        assertEquals("game:beat", screen(activity, ShareDialog.SCREEN).intent.getStringExtra("action_type"));
        CGSdk.onActivityResult(SHARE, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-2"));
        assertEquals("post-2", story.postId);
    }

    @Test
    public void thePickerGivesThePickedImageToItsCallback() {
        List<Object> picked = new ArrayList<>();
        CGFacebookHelper.LaunchPickerCallback callback = new CGFacebookHelper.LaunchPickerCallback() {
            @Override
            public void failed(CGError err) {
                picked.add(err);
            }

            @Override
            public void success(Uri uri) {
                picked.add(uri);
            }
        };
        fb.launchPicker(callback);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Arrays.asList(Intent.ACTION_PICK, "image/*", 995), Arrays.asList(pick.intent.getAction(), pick.intent.getType(), pick.requestCode));
        Uri image = Uri.parse("content://media/external/images/media/7");
        CGSdk.onActivityResult(995, Activity.RESULT_OK, new Intent().setData(image));
        CGSdk.onActivityResult(995, Activity.RESULT_CANCELED, null);
        assertEquals(image, picked.get(0));
        assertSame(CGError.FacebookSendRequestError, picked.get(1));
    }

    private String shortLink(String payload) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("img_url", "https://img/x.png");
        params.put("host", "game.caltanix.com");
        params.put("payload", payload);
        Object[] answer = new Object[1];
        CGFacebookRequestHelper.requestLink(servers.baseUrl() + "/link/short_link", params, new CGFacebookRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response.optString("shortlink");
            }

            @Override
            public void onError(CGError error) {
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        return (String) answer[0];
    }

    private void resumeWith(String url) {
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        CGSdk.onResume();
    }

    /** The link service got that many payload calls, and the last answer had time to arrive. */
    private void awaitAnswer(int calls) {
        waitFor(() -> servers.received("/link/params").size() == calls);
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void aSharedLinksPayloadIsFetchedOnResumeAndGivenByGetPayload() throws Exception {
        List<String> payloads = new ArrayList<>();
        CGFacebookHelper.Delegate delegate = new CGFacebookHelper.Delegate() {
            @Override
            public void onGetPayloadSuccess(String payload) {
                payloads.add(payload);
            }

            @Override
            public void onGetPayloadFailed(CGError error) {
                payloads.add("failed");
            }
        };
        fb.setDelegate(delegate);
        fb.getPayload();
        assertEquals("no code yet", "", payloads.remove(0));

        int fetches = servers.received("/link/params").size();
        resumeWith(shortLink("pl-1"));
        waitFor(() -> payloads.size() == 1);
        assertNull(activity.getIntent().getData());
        fb.getPayload();
        assertEquals(Arrays.asList("pl-1", "pl-1"), payloads);
        assertEquals(fetches + 1, servers.received("/link/params").size());

        String empty = shortLink("");
        resumeWith("https://elsewhere.example/open?cg_type=fbshare&code=" + empty.substring(empty.lastIndexOf('/') + 1));
        awaitAnswer(fetches + 2);
        fb.getPayload();
        assertEquals(Arrays.asList("pl-1", "pl-1", ""), payloads);
        assertEquals(fetches + 2, servers.received("/link/params").size());

        fb.setDelegate(null);
        resumeWith(shortLink("pl-3"));
        awaitAnswer(fetches + 3);
        fb.setDelegate(delegate);
        fb.getPayload();
        waitFor(() -> payloads.size() == 4);
        assertEquals("pl-3", payloads.get(3));
        assertEquals(fetches + 4, servers.received("/link/params").size());

        resumeWith("https://game.caltanix.com/nosuchcode");
        waitFor(() -> payloads.size() == 5);
        assertEquals("failed", payloads.get(4));
    }
}
