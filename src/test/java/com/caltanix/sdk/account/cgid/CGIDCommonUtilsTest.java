/*
 * Checks the helper rules of CGIDCommonUtils, one group per test: building event messages, turning
 * JSON into a text map, storing and reading plain values, opening a deep link, deleting files and
 * reading CGID info from JSON. Each test feeds edge inputs such as null, empty or wrongly typed
 * values and checks the fallback answer.
 */
package com.caltanix.sdk.account.cgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.caltanix.sdk.account.cgid.bean.CGIDInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

/** Job 21: the rules of CGIDCommonUtils. */
@RunWith(RobolectricTestRunner.class)
public class CGIDCommonUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void messagesNeedAnEventAndAnObjectPayload() throws Exception {
        // A missing event, a null payload or a payload string that is not a JSON object all give
        // an empty object, while an empty payload string counts as an empty object payload.
        assertEquals("{}", CGIDCommonUtils.getMsg(null, new JSONObject()).toString());
        assertEquals("{}", CGIDCommonUtils.getMsg("/e", (JSONObject) null).toString());
        assertEquals("{}", CGIDCommonUtils.getMsg("/e", "[1]").toString());
        JSONObject empty = CGIDCommonUtils.getMsg("/e", "");
        assertEquals("/e", empty.getString("event"));
        assertEquals(0, empty.getJSONObject("payload").length());
    }

    @Test
    public void jsonToMapGivesTextValues() throws Exception {
        // Every value becomes text: the number 1 gives "1", true gives "true" and the nested
        // object gives its JSON text. A null object gives an empty map.
        HashMap map = CGIDCommonUtils.jsonToMap(new JSONObject("{\"n\":1,\"b\":true,\"o\":{\"k\":\"v\"}}"));
        assertEquals("1", map.get("n"));
        assertEquals("true", map.get("b"));
        assertEquals("{\"k\":\"v\"}", map.get("o"));
        assertTrue(CGIDCommonUtils.jsonToMap(null).isEmpty());
    }

    @Test
    public void normalValuesAreStoredPerKeyAndAskedByList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CGIDCommonUtils.saveNormal(activity, new JSONObject("{\"a\":5,\"b\":\"x\"}"));
        // Only the asked keys come back: a, saved as the number 5, returns as "5"; c was never
        // saved, so it returns ""; b is left out although it was saved. An empty or null key list
        // gives null.
        assertEquals("{\"a\":\"5\",\"c\":\"\"}", CGIDCommonUtils.getNormal(activity, new JSONArray("[\"a\",\"c\"]")).toString());
        assertNull(CGIDCommonUtils.getNormal(activity, new JSONArray()));
        assertNull(CGIDCommonUtils.getNormal(activity, null));

        // An empty link starts no activity.
        CGIDCommonUtils.openDeepLink(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteFileRemovesTheTreeAndRefusesMissingInput() throws Exception {
        File root = tmp.newFolder("root");
        new File(root, "sub").mkdir();
        assertTrue(new File(root, "sub/f.txt").createNewFile());
        // The whole tree under root goes, including the nested file; a second call on the now
        // missing folder and a null argument both return false.
        assertTrue(CGIDCommonUtils.deleteFile(root));
        assertFalse(root.exists());
        assertFalse(CGIDCommonUtils.deleteFile(root));
        assertFalse(CGIDCommonUtils.deleteFile(null));
        File plain = tmp.newFile("plain.txt");   // a plain file: nothing to list, it is removed
        assertTrue(CGIDCommonUtils.deleteFile(plain));
        assertFalse(plain.exists());
    }

    @Test
    public void cgidInfoTakesCgNameAsNickNameAndNullOnAWrongType() throws Exception {
        // The cg_name field fills nick_name, and a field absent from the JSON, such as email,
        // stays null.
        CGIDInfoBean info = CGIDCommonUtils.getCgidInfoForJson(new JSONObject(
                "{\"cgid\":\"CG1\",\"cg_name\":\"Ann\",\"is_vip\":true}"));
        assertEquals("CG1", info.cgid);
        assertEquals("Ann", info.nick_name);
        assertTrue(info.is_vip);
        assertNull(info.email);
        // A value of the wrong type, here text for the boolean is_vip, makes the whole result null
        // rather than a partly filled bean.
        assertNull(CGIDCommonUtils.getCgidInfoForJson(new JSONObject("{\"cgid\":\"CG1\",\"is_vip\":\"maybe\"}")));
    }
}
