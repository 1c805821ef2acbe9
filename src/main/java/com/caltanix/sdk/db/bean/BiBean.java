package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One BI event kept for the offline replay: its JSON line, the user it belongs to (empty when
 * no user was known), its tag (EventTag name) and when it was stored (ms).
 */
@DatabaseTable(tableName = "BiBean")
public class BiBean implements Proguard {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String bi_json;
    @DatabaseField
    private String fpid;
    @DatabaseField(index = true)
    private String tag;
    @DatabaseField
    private long time;

    public BiBean() {
    }

    public BiBean(String bi_json, String fpid, String tag, long time) {
        this.bi_json = bi_json;
        this.fpid = fpid;
        this.tag = tag;
        this.time = time;
    }

    public String getBi_json() {
        return bi_json;
    }

    public String getFpid() {
        return fpid;
    }
}
