/*
 * Loads a fixed set of configuration strings from the host application's string resources, looked
 * up by resource name, and hands them out through one process-wide instance. The private
 * constructor does all the reading, the nested holder class creates the single instance when it is
 * first touched, and each getter only returns a stored value. Because the fields are final and
 * read once, later changes to the resources are never seen.
 */
package com.caltanix.sdk;

import android.app.Application;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.ContextUtils;
import com.google.android.gms.common.internal.StringResourceValueReader;

public class CGOptions implements Proguard{

    private final String fpcs_url_backup;
    private final String tga;
    private final String helpshift;
    private final String bugly_id;
    private final String bugly_upload_url;
    private final String rum;
    private final String is_offline_games;
    private final String secret_android_production;
    private final String secret_android_sandbox;
    private final String secret_android_game;

    private CGOptions(){
        // Values come from whatever Application ContextUtils returns at the first getInstance
        // call; since each field is final, that first read is the only one.
        final Application application = ContextUtils.getApplication();
        StringResourceValueReader stringResourceValueReader = new StringResourceValueReader(application);
        fpcs_url_backup = stringResourceValueReader.getString("fpcs_url_backup");
        tga = stringResourceValueReader.getString("tga");
        helpshift = stringResourceValueReader.getString("helpshift");
        bugly_id = stringResourceValueReader.getString("bugly_id");
        bugly_upload_url = stringResourceValueReader.getString("bugly_upload_url");
        rum = stringResourceValueReader.getString("rum");
        is_offline_games = stringResourceValueReader.getString("is_offline_games");
        secret_android_production = stringResourceValueReader.getString("secret_android_production");
        secret_android_sandbox = stringResourceValueReader.getString("secret_android_sandbox");
        secret_android_game = stringResourceValueReader.getString("secret_android_game");
    }

    private static abstract class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialized, which is the first getInstance call;
         * JVM class initialization runs this once even with concurrent callers, and an exception
         * thrown here leaves the class unusable for every later call.
         */
        public static final CGOptions INSTANCE = new CGOptions();

    }

    public static CGOptions getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public String getBugly_id() {
        return bugly_id;
    }

    public String getBugly_upload_url() {
        return bugly_upload_url;
    }

    public String getFpcs_url_backup() {
        return fpcs_url_backup;
    }

    public String getHelpshift() {
        return helpshift;
    }

    public String getIs_offline_games() {
        return is_offline_games;
    }

    public String getRum() {
        return rum;
    }

    public String getSecret_android_game() {
        return secret_android_game;
    }

    public String getSecret_android_production() {
        return secret_android_production;
    }

    public String getSecret_android_sandbox() {
        return secret_android_sandbox;
    }

    public String getTga() {
        return tga;
    }

}
