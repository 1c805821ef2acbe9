package com.caltanix.sdk.social.facebook;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.loginThroughAccount;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.screen;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.db.CGDBInstance;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookSendGameRequestListener;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import devserver.GameServers;

/** Job 27 (and CGAccount's Facebook login of job 26): friends to fpids, game requests. */
@RunWith(RobolectricTestRunner.class)
public class CGFacebookHelperFriendsTest {
    private final CGFacebookHelper fb = CGFacebookHelper.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.install();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.GRAPH.clear();
    }

    private static JSONObject friend(String id) throws Exception {
        return new JSONObject().put("id", id).put("name", "N" + id)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://pic/" + id)));
    }

    private TreeMap<String, String> fpidsOfFriends() throws Exception {
        Object[] result = new Object[1];
        fb.getFpUsersFromFbFriends(new CGFacebookHelper.onFbFriendsGetFpids() {
            @Override
            public void onSuccess(JSONArray data) {
                result[0] = data;
            }

            @Override
            public void onFail(CGError error) {
                result[0] = error;
            }
        });
        waitFor(() -> result[0] != null);
        if (result[0] instanceof CGError) {
            throw new AssertionError(result[0]);
        }
        TreeMap<String, String> fpids = new TreeMap<>();
        JSONArray data = (JSONArray) result[0];
        for (int i = 0; i < data.length(); i++) {
            fpids.put(data.getJSONObject(i).getString("sid"), data.getJSONObject(i).optString("fpid"));
        }
        return fpids;
    }

    @Test
    public void friendsGetTheirFpidsFromTheCacheThenFromSocialToFpid() throws Exception {
        GameServers servers = SdkTestSupport.servers();
        String friendFpid = loginThroughAccount("f2");
        assertEquals(friendFpid, devserver.Passport.of(servers).fpidOf("fb:f2"));
        CGAccount.getInstance().logout();
        waitFor(() -> !CGAccount.getInstance().isUserLoggedIn());
        String me = loginThroughAccount("me");

        SocialUserBean cached = new SocialUserBean();
        cached.setCurrentFpid(me);
        cached.setSid("f1");
        cached.setFpid("fp-f1");
        cached.setSocialType("fp_business");
        CGDBInstance.getInstance().addSocialUsers(Collections.singletonList(cached));
        GraphRequest.GRAPH.put("me/friends", new JSONObject().put("data", new JSONArray()
                .put(friend("f1")).put(friend("f2")).put(friend("f3"))));

        int asked = servers.received("/passport").size();
        TreeMap<String, String> fpids = fpidsOfFriends();
        assertEquals("{f1=fp-f1, f2=" + friendFpid + "}", fpids.toString());
        List<GameServers.Call> calls = servers.received("/passport");
        assertEquals("f2,f3", calls.get(calls.size() - 1).param("social_ids"));
        assertEquals(asked + 1, calls.size());

        // f1 and f2 are cached now: no passport call
        GraphRequest.GRAPH.put("me/friends", new JSONObject().put("data", new JSONArray().put(friend("f1")).put(friend("f2"))));
        assertEquals(fpids, fpidsOfFriends());
        assertEquals(asked + 1, servers.received("/passport").size());

        AccessToken.setCurrentAccessToken(token("me", "public_profile"));
        CGError[] noPermission = new CGError[1];
        fb.getFpUsersFromFbFriends(new CGFacebookHelper.onFbFriendsGetFpids() {
            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFail(CGError error) {
                noPermission[0] = error;
            }
        });
        assertSame(CGError.FacebookNeedUserFriendsPermission, noPermission[0]);
    }

    @Test
    public void gameRequestsGoThroughTheRequestDialog() throws Exception {
        List<Object> outcomes = new ArrayList<>();
        OnFacebookSendGameRequestListener listener = new OnFacebookSendGameRequestListener() {
            @Override
            public void onSuccess(String requestId, List<String> recipients) {
                outcomes.add(requestId + recipients);
            }

            @Override
            public void onError(CGError error) {
                outcomes.add(error);
            }
        };
        fb.sendGameRequest("play with me", listener);
        assertSame(CGError.FacebookNotLoggedIn, outcomes.get(0));

        AccessToken.setCurrentAccessToken(token("me", "public_profile"));
        int code = CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode();
        fb.sendGameRequest("f7", "join my guild", listener);
        Intent request = screen(activity, GameRequestDialog.SCREEN).intent;
        assertEquals(Arrays.asList("f7"), request.getStringArrayListExtra(GameRequestDialog.EXTRA_TO));
        CGSdk.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "r1")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_TO, new ArrayList<>(Arrays.asList("f7"))));
        fb.sendGameRequest("to myself", listener);
        screen(activity, GameRequestDialog.SCREEN);
        CGSdk.onActivityResult(code, Activity.RESULT_OK, new Intent());
        fb.sendGameRequest("to myself", listener);
        CGSdk.onActivityResult(code, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(CGError.FacebookNotLoggedIn, "r1[f7]", CGError.FacebookException,
                CGError.FacebookUserCanceledAction), outcomes);

        GraphRequest.GRAPH.put("me/invitable_friends", new JSONObject().put("data", new JSONArray().put(friend("f9"))));
        Object[] invitable = new Object[1];
        fb.getGameInvitableFriends(new com.caltanix.sdk.social.facebook.listeners.OnFacebookGetGameFriendsListener() {
            @Override
            public void onSuccess(JSONArray friends) {
                invitable[0] = friends;
            }

            @Override
            public void onError(CGError error) {
                invitable[0] = error;
            }
        });
        waitFor(() -> invitable[0] != null);
        assertEquals("f9", ((JSONArray) invitable[0]).getJSONObject(0).getString("id"));
    }
}
