/*
 * Static helpers for JSON event messages and local data. They wrap an event name and payload into
 * an {"event","payload"} object and flatten JSON into string maps. They also open deep links, save
 * and read local-storage keys, delete directory trees, and read CGID profile fields into a
 * CGIDInfoBean. Most helpers print exceptions instead of throwing them, so callers see empty, null
 * or partial results rather than errors.
 */
package com.caltanix.sdk.account.cgid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.caltanix.sdk.account.cgid.bean.CGIDInfoBean;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CGIDCommonUtils {
    /**
     * Returns {"event": event, "payload": payload}, or an empty object when either argument is
     * null.
     */
    public static JSONObject getMsg(String event, JSONObject payload)
    {
        JSONObject obj = new JSONObject();
        if (event != null && payload != null) {
            try {
                obj.put("event", event);
                obj.put("payload", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
    public static JSONObject getMsg(String event, String payload)
    {
        // An empty or null payload string is treated as an empty JSON object, so the envelope
        // still has a payload.
        if (TextUtils.isEmpty(payload)) {
            payload = "{}";
        }
        JSONObject object = null;
        try {
            object = new JSONObject(payload);
            //如果返回的data为[]的话就强制转换报错，否则会把字符串String类型的数据，转Object类型的
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the string did not parse (for example "[]" or plain text), object is null and the
        // returned envelope is empty {}.
        return CGIDCommonUtils.getMsg(event, object);
    }

    //JSON对象转为字符串值的Map
    public static HashMap jsonToMap(JSONObject jsonObject) {
        HashMap param = new HashMap();
        try {
            Iterator<String> keys;
            if (jsonObject != null && jsonObject.length() > 0) {
                for (keys = jsonObject.keys(); keys.hasNext(); ) {
                    String key = "";
                    try {
                        key = keys.next();
                        param.put(key, jsonObject.getString(key));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Empty links are ignored; for any other link Android throws ActivityNotFoundException if no
     * app handles the ACTION_VIEW intent.
     */
    public static void openDeepLink(Activity context, String deepLink)
    {
        if(TextUtils.isEmpty(deepLink)){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));
        context.startActivity(intent);
    }

    /**
     * Writes each payload key to local storage with its JSON value as is, so numbers, booleans and
     * strings keep their types; one failing key does not stop the others.
     */
    public static void saveNormal(Activity context, JSONObject payload)
    {
        try {
            Iterator<String> keys;
            if (payload != null && payload.length() > 0) {
                for (keys = payload.keys(); keys.hasNext(); ) {
                    String key = "";
                    try {
                        key = keys.next();
                        Object value = payload.get(key);
                        LocalStorageUtils.save(context, key, value);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each named key from local storage, defaulting to "" when absent, and returns them as
     * one object; returns null for a null or empty array or on any exception.
     */
    public static JSONObject getNormal(Activity context, JSONArray params)
    {
        try {
            JSONObject result = new JSONObject();
            if (params != null && params.length() > 0) {
                for(int i = 0;i<params.length();i++){
                    String key = params.getString(i);

                    Object value = LocalStorageUtils.retrieve(context, key, "");

                    result.put(key, value);
                }

                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Recursively deletes a file or directory tree, children first so each directory is empty
     * before it is removed. The return value only reports whether the path existed; the results of
     * the individual delete calls are not checked.
     */
    public static Boolean deleteFile(File folder) {
        //判断目录或文件是否存在
        if (folder == null || !folder.exists() ) {  // 不存在返回 false
            System.out.println("文件删除失败,请检查文件是否存在以及文件路径是否正确");
            return false;
        } else {
            //遍历目录下的文件 (a plain file, or a folder that cannot be listed, has none)
            File[] files = folder.listFiles();
            // listFiles returns null for a plain file or an unreadable folder; an empty array then
            // lets the loop fall through to deleting the path itself.
            for (File file : files == null ? new File[0] : files){
                if (file.isDirectory()) {
                    // 若要删除的是文件夹，则先递归删除其中的内容
                    deleteFile(file);
                } else {
                    // 为文件时则调用文件删除方法
                    file.delete();
                    System.out.println("文件名：" + file.getName());
                }
            }
            folder.delete();
            System.out.println("目录名：" + folder.getName());
            return true;
        }
    }

    /**
     * Copies the known fields that are present into a new bean, mapping cg_name to nick_name;
     * absent keys keep the bean defaults.
     */
    public static CGIDInfoBean getCgidInfoForJson(JSONObject payload)
    {
        LogUtil.terminal(new CGNormalReportLog.Builder("CGIDCommonUtils", CGNormalReportLog.ACCOUNT_MODULE)
                .module(CGNormalReportLog.ACCOUNT_MODULE)
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .logs("getCgidInfoForJson:"+payload.toString())
                .build());
        CGIDInfoBean cgidInfo = null;
        try {
            cgidInfo = new CGIDInfoBean();
            if (payload.has("cgid")) cgidInfo.cgid = payload.getString("cgid");
            if (payload.has("cg_name")) cgidInfo.nick_name = payload.getString("cg_name");
            if (payload.has("avatar_id")) cgidInfo.avatar_id = payload.getString("avatar_id");
            if (payload.has("background_id")) cgidInfo.background_id = payload.getString("background_id");
            // A value that cannot be read as the requested type, e.g. is_vip "yes", throws
            // JSONException, and the whole result becomes null.
            if (payload.has("is_vip")) cgidInfo.is_vip = payload.getBoolean("is_vip");
            if (payload.has("email")) cgidInfo.email = payload.getString("email");

        } catch (JSONException e) {
            e.printStackTrace();
            cgidInfo = null;
        }
        return cgidInfo;
    }
}
