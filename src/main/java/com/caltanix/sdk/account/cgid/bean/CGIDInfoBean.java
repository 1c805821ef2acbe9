package com.caltanix.sdk.account.cgid.bean;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * The player's CGID profile as the CGID server gives it (cg_name is kept as nick_name). Stored in
 * local storage as its Gson JSON.
 */
public class CGIDInfoBean implements Proguard {
    public String cgid;
    public String nick_name;
    public String avatar_id;
    public String background_id;
    public boolean is_vip;
    public String email;
}
