package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A social friend of the current player (currentFpid), cached with the fpid the server mapped
 * the friend's social id (sid) to.
 */
@DatabaseTable(tableName = "SocialUserBean")
public class SocialUserBean implements Proguard {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String currentFpid;
    @DatabaseField
    private String sid;
    @DatabaseField
    private String fpid;
    @DatabaseField
    private String socialType;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String picUrl;

    public void setCurrentFpid(String currentFpid) {
        this.currentFpid = currentFpid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /** The friend as the game gets it: sid, fpid (when known), name, pic_url, social_type. */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("fpid", fpid);
            json.put("name", userName);
            json.put("pic_url", picUrl);
            json.put("social_type", socialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
