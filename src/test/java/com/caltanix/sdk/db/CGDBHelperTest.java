/*
 * Tests CGDBHelper, the ORMLite SQLite helper, against Robolectric's application: table creation,
 * DAO caching, and the version steps of onUpgrade. The steps are run both by direct calls and by
 * reopening a file whose stored version is lower than the helper's version, which is 6. Rows are
 * counted by table name, which is the bean's simple class name.
 */
package com.caltanix.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.caltanix.sdk.db.bean.AmazonIapBean;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.db.bean.HuaweiIapBean;
import com.caltanix.sdk.db.bean.PayThroughCargo;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.db.bean.StringValuesBean;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CGDBHelperTest {
    private CGDBHelper helper;

    @Before
    public void open() {
        // Each test opens a new helper on the application's database, and it is closed after the
        // test.
        helper = new CGDBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        helper.close();
    }

    private List<String> tables() {
        List<String> names = new ArrayList<>();
        // sqlite_master lists every table in the file, so dropped or created tables can be checked
        // by name.
        try (Cursor c = helper.getReadableDatabase().rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private long rows(Class<?> table) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private void addRow(Class<?> table) throws Exception {
        ((Dao<Object, ?>) helper.getBeanDao(table)).create(table.getDeclaredConstructor().newInstance());
    }

    @Test
    public void createsTheSixTablesAndCachesDaos() throws Exception {
        assertTrue(tables().containsAll(Arrays.asList("BiBean", "SocialUserBean", "PayThroughCargo",
                "AmazonIapBean", "HuaweiIapBean", "StringValuesBean")));
        Dao<BiBean, Object> dao = helper.getBeanDao(BiBean.class);
        assertSame(dao, helper.getBeanDao(BiBean.class));
    }

    @Test
    public void upgradeRunsEachStepUpToTheNewVersion() throws Exception {
        // One row in each of five tables, so each upgrade step can be seen by which counts drop to
        // zero.
        for (Class<?> t : Arrays.asList(BiBean.class, SocialUserBean.class, PayThroughCargo.class, AmazonIapBean.class, HuaweiIapBean.class)) {
            addRow(t);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.onUpgrade(db, helper.getConnectionSource(), 1, 2);   // not a branch: nothing happens
        helper.onUpgrade(db, helper.getConnectionSource(), 6, 7);   // only the tables' create
        // The one BiBean row and the one SocialUserBean row both survive the first two calls.
        assertEquals(2, rows(BiBean.class) + rows(SocialUserBean.class));
        helper.onUpgrade(db, helper.getConnectionSource(), 2, 3);   // BI and social emptied
        assertEquals(0, rows(BiBean.class) + rows(SocialUserBean.class));
        assertEquals(1, rows(PayThroughCargo.class));
        helper.onUpgrade(db, helper.getConnectionSource(), 4, 5);   // cargo emptied
        assertEquals(0, rows(PayThroughCargo.class));
        assertEquals(1, rows(AmazonIapBean.class));
        helper.onUpgrade(db, helper.getConnectionSource(), 7, 8);   // cargo dropped and not made again
        assertFalse(tables().contains("PayThroughCargo"));
        assertEquals(1, rows(HuaweiIapBean.class));

        // a version-5 file opened by the helper (version 6) loses its Amazon rows only
        addRow(BiBean.class);
        // Marking the file as version 5 makes the reopened helper run the upgrade from 5 to 6,
        // which empties only the Amazon table.
        db.setVersion(5);
        helper.close();
        helper = new CGDBHelper(RuntimeEnvironment.getApplication());
        assertEquals(6, helper.getReadableDatabase().getVersion());
        assertEquals(0, rows(AmazonIapBean.class));
        assertEquals(1, rows(BiBean.class));
        assertTrue(tables().contains("PayThroughCargo"));

        // a version-2 file also runs the steps of versions 3 to 5: BI and social emptied too
        addRow(BiBean.class);
        addRow(AmazonIapBean.class);
        // From version 2 the reopened helper runs every step up to 6, including the 2-to-3 step
        // that empties BiBean and the 5-to-6 step that empties Amazon.
        helper.getWritableDatabase().setVersion(2);
        helper.close();
        helper = new CGDBHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, rows(BiBean.class) + rows(AmazonIapBean.class));
    }
}
