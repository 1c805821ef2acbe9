/*
 * Opens the SDK's local SQLite database through OrmLite, creating tables for six bean classes on
 * first use and dropping chosen tables on upgrade before recreating them. getBeanDao fills a Dao
 * cache that close empties, so after close each bean class gets a fresh Dao on its next request.
 * The version passed to the constructor decides which onUpgrade steps run. addColumn adds a column
 * in place by probing for it and altering the table only when the probe fails.
 */
package com.caltanix.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltanix.sdk.db.bean.AmazonIapBean;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.db.bean.HuaweiIapBean;
import com.caltanix.sdk.db.bean.PayThroughCargo;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.db.bean.StringValuesBean;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CGDBHelper extends OrmLiteSqliteOpenHelper implements Proguard {

	private static final String TAG = CGDBHelper.class.getSimpleName();

	private final static String DB_NAME = "caltanix.db";

	
	private final static int DB_VERSION = 1;
	private final static int DB_VERSION_2 = 2;
	private final static int DB_VERSION_3 = 3;
	private final static int DB_VERSION_4 = 4;
	private final static int DB_VERSION_5 = 5;
	private final static int DB_VERSION_6 = 6;
	private final static int DB_VERSION_7 = 7;
	private final static int DB_VERSION_8 = 8;
	private final static int DB_VERSION_9 = 9;


	/**
	 * Keyed by simple class name, so bean classes are told apart only by that name.
	 */
	private Map<String, Dao> daos = null;
	
	public CGDBHelper(Context context) {
		// Android calls onCreate when the file does not exist and onUpgrade when the stored
		// version is below 6.
		super(context, DB_NAME, null, DB_VERSION_6);
		daos = new HashMap<String, Dao>();
	}

	/**
	 * 添加字段 
	 * 
	 * @param db
	 * @param tableName
	 * @param newColumnName
	 * @param newColumnType
	 */
	private void addColumn(SQLiteDatabase db, String tableName, String newColumnName, String newColumnType) {
		try {
			// 数据库中是否有这个列
			String sqlCheck = "select " + newColumnName + " from " + tableName + " limit 0,1";
			// Selecting the named column throws when it is absent, which sends control to the
			// catch block.
			Cursor cursor = db.rawQuery(sqlCheck, new String[] {  
				});
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception e) {
			// the query fails when the column is missing
			try {
				String sql = "alter table " + tableName + " add " + newColumnName + " " + newColumnType;
				// Any failure of the alter is swallowed, so addColumn never throws to its caller.
				db.execSQL(sql);
			} catch (Exception e1) {
			}
		}
	}

	private void addInVersion(SQLiteDatabase db) {

		// 新增
		addColumn(db, "User", "net", "VARCHAR");
		addColumn(db, "User", "net_id", "VARCHAR");
		addColumn(db, "User", "msg", "VARCHAR");
		addColumn(db, "User", "rcToken", "VARCHAR");

	}

	@Override
	public void close() {
		super.close();
		if (daos != null) {
			// Emptying the cache makes getBeanDao ask OrmLite again after a reopen instead of
			// returning Daos bound to the closed helper.
			daos.clear();
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T, ID> Dao<T, ID> getBeanDao(Class<T> clazz) throws SQLException {
		String className = clazz.getSimpleName();
		Dao dao = null;
		if (daos.containsKey(className)) {
			dao = daos.get(className);
		} else {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		try {
			// createTableIfNotExists leaves existing tables and their rows alone, which lets
			// onUpgrade call onCreate to rebuild only the tables it dropped.
			TableUtils.createTableIfNotExists(connectionSource, BiBean.class);
			TableUtils.createTableIfNotExists(connectionSource, SocialUserBean.class);
			TableUtils.createTableIfNotExists(connectionSource, PayThroughCargo.class);
			TableUtils.createTableIfNotExists(connectionSource, AmazonIapBean.class);
			TableUtils.createTableIfNotExists(connectionSource, HuaweiIapBean.class);
			TableUtils.createTableIfNotExists(connectionSource, StringValuesBean.class);
			LogUtil.terminal(LogUtil.LogType.d, null, TAG, "CaltaNix db create success");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.terminal(LogUtil.LogType.d, null, TAG, "CaltaNix db create error");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		LogUtil.terminal(LogUtil.LogType.d, null, TAG, "[oldVersion][" + oldVersion + "], [newVersion][" + newVersion + "]");
		try {

			// Runs each step above oldVersion up to newVersion, so an upgrade from 2 to 6 runs the
			// steps of versions 3 to 6.
			if (newVersion < DB_VERSION_3 || newVersion > DB_VERSION_9) {
				// A target outside 3 to 9 leaves the schema untouched.
				return;
			}
			if (oldVersion < DB_VERSION_3) {
				// The true flag ignores errors, so dropping a table that does not exist does not
				// throw.
				TableUtils.dropTable(connectionSource, BiBean.class, true);
				TableUtils.dropTable(connectionSource, SocialUserBean.class, true);
			}
			if (oldVersion < DB_VERSION_4 && newVersion >= DB_VERSION_4) {
				TableUtils.dropTable(connectionSource, BiBean.class, true);
				TableUtils.dropTable(connectionSource, SocialUserBean.class, true);
			}
			if (oldVersion < DB_VERSION_5 && newVersion >= DB_VERSION_5) {
				TableUtils.dropTable(connectionSource, PayThroughCargo.class, true);
			}
			if (oldVersion < DB_VERSION_6 && newVersion >= DB_VERSION_6) {
				TableUtils.dropTable(connectionSource, AmazonIapBean.class, true);
			}
			if (oldVersion < DB_VERSION_7 && newVersion >= DB_VERSION_7) {
			}
			if (oldVersion < DB_VERSION_8 && newVersion >= DB_VERSION_8) {
				onCreate(db,connectionSource);
				TableUtils.dropTable(connectionSource, PayThroughCargo.class, true);
				return;
			}
			if (oldVersion < DB_VERSION_9 && newVersion >= DB_VERSION_9) {

			}


			// Example: upgrading 4 to 6 drops PayThroughCargo and AmazonIapBean in the steps for 5
			// and 6, and this call recreates both empty while other tables keep their rows.
			onCreate(db, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.terminal(LogUtil.LogType.d, null, TAG, "CaltaNix db create error");
		}
	}
}
