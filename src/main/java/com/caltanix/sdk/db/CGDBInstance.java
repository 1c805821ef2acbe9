package com.caltanix.sdk.db;

import android.content.Context;
import android.content.res.Configuration;

import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.db.bean.StringValuesBean;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The one way into the SDK's database (CGDBHelper): the BI events kept for the offline replay, the
 * cached social friends and the texts for each language.
 */
public class CGDBInstance {

    private static final String TAG = "CGDBInstance";
    private static final CGDBInstance instance = new CGDBInstance();

    private Context context;
    private CGDBHelper helper;

    public static CGDBInstance getInstance() {
        return instance;
    }

    /** The helper of the running application's database (a new application gets a new helper). */
    private synchronized CGDBHelper helper() {
        Context app = ContextUtils.getApplication();
        if (helper == null || app != context) {
            context = app;
            helper = new CGDBHelper(app);
        }
        return helper;
    }

    private <T> Dao<T, Integer> dao(Class<T> clazz) throws SQLException {
        return helper().getBeanDao(clazz);
    }

    private static void logError(String what, Exception e) {
        LogUtil.terminal(LogUtil.LogType.e, null, TAG, what + " failed: " + e);
    }

    /** Deletes the beans of the tag stored more than timeOutMs ago; true when any were deleted. */
    public boolean removeTimeOutBeans(long timeOutMs, EventTag tag) {
        try {
            DeleteBuilder<BiBean, Integer> delete = dao(BiBean.class).deleteBuilder();
            delete.where().eq("tag", new SelectArg(tag.name())).and().lt("time", new SelectArg(System.currentTimeMillis() - timeOutMs));
            return delete.delete() > 0;
        } catch (SQLException e) {
            logError("removeTimeOutBeans", e);
            return false;
        }
    }

    /** The stored beans of the tag, oldest first (empty on a failure). */
    public List<BiBean> getAllBiBeansByTag(EventTag tag) {
        try {
            return dao(BiBean.class).queryBuilder().orderBy("id", true).where().eq("tag", new SelectArg(tag.name())).query();
        } catch (SQLException e) {
            logError("getAllBiBeansByTag", e);
            return new ArrayList<>();
        }
    }

    public void addBiBean(BiBean bean) {
        try {
            dao(BiBean.class).create(bean);
        } catch (SQLException e) {
            logError("addBiBean", e);
        }
    }

    public void deleteBiBeanByAllObject(List<BiBean> beans) {
        try {
            dao(BiBean.class).delete(beans);
        } catch (SQLException e) {
            logError("deleteBiBeanByAllObject", e);
        }
    }

    /** The cached friend with social id sid of the player fpid, or null. */
    public SocialUserBean getSocialUserBySid(String fpid, String sid, String socialType) {
        try {
            return dao(SocialUserBean.class).queryBuilder().where().eq("currentFpid", new SelectArg(fpid))
                    .and().eq("sid", new SelectArg(sid)).and().eq("socialType", new SelectArg(socialType)).queryForFirst();
        } catch (SQLException e) {
            logError("getSocialUserBySid", e);
            return null;
        }
    }

    /** Deletes the player's cached friends of the social type. */
    public void deleteSocialUser(String fpid, String socialType) {
        try {
            DeleteBuilder<SocialUserBean, Integer> delete = dao(SocialUserBean.class).deleteBuilder();
            delete.where().eq("currentFpid", new SelectArg(fpid)).and().eq("socialType", new SelectArg(socialType));
            delete.delete();
        } catch (SQLException e) {
            logError("deleteSocialUser", e);
        }
    }

    public void addSocialUsers(List<SocialUserBean> users) {
        try {
            dao(SocialUserBean.class).create(users);
        } catch (SQLException e) {
            logError("addSocialUsers", e);
        }
    }

    /**
     * The texts for a language: the stored row, else one made from the app's string resources
     * (each text field from the string of the same name) and stored.
     */
    public StringValuesBean getStringValues(String language) {
        try {
            Dao<StringValuesBean, Integer> dao = dao(StringValuesBean.class);
            StringValuesBean bean = dao.queryBuilder().where().eq("language", new SelectArg(language)).queryForFirst();
            if (bean != null) {
                return bean;
            }
            bean = fromResources(language);
            dao.create(bean);
            return bean;
        } catch (SQLException e) {
            logError("getStringValues", e);
            return fromResources(language);
        }
    }

    private StringValuesBean fromResources(String language) {
        // the strings as the app's resources give them for that language
        Configuration config = new Configuration(ContextUtils.getApplication().getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        Context app = ContextUtils.getApplication().createConfigurationContext(config);
        StringValuesBean bean = new StringValuesBean();
        bean.language = language;
        for (Field field : StringValuesBean.class.getFields()) {
            if (field.getType() != String.class || Modifier.isStatic(field.getModifiers()) || field.getName().equals("language")) {
                continue;
            }
            int id = app.getResources().getIdentifier(field.getName(), "string", app.getPackageName());
            try {
                field.set(bean, id == 0 ? "" : app.getString(id));
            } catch (IllegalAccessException e) {
                logError("fromResources", e);
            }
        }
        return bean;
    }
}
