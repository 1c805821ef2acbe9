package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table CGDBHelper creates and upgrades; nothing in this project reads or writes its rows. */
@DatabaseTable(tableName = "PayThroughCargo")
public class PayThroughCargo implements Proguard {

    @DatabaseField(generatedId = true)
    private int id;
}
