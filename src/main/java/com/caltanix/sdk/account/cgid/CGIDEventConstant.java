/*
 * Holds path strings that name CGID messages and requests. Paths under /local_api/ name locally
 * handled events such as storage, screen, login switching and deep links. GET_CGID_INFO and
 * REGISTER sit under /api/, the same prefix that CGIDRequest appends to the CGID server base URL.
 */
package com.caltanix.sdk.account.cgid;

import com.caltanix.sdk.proguardkeep.Proguard;

public class CGIDEventConstant implements Proguard {
    public static final String GAME_INFO = "/local_api/game_info";
    public static final String BI_EVENT = "/local_api/bi_event";
    public static final String SAVE_NORMAL = "/local_api/save_normal";
    public static final String INQUIRE_NORMAL = "/local_api/inquire_normal";
    public static final String SCREEN_SAFE_AREA = "/local_api/screen_safe_area";
    public static final String KEYBOARD_HEIGHT_SIZE = "/local_api/keyboard_height_size";
    public static final String SCREEN_ORIENTATION = "/local_api/screen_orientation";
    public static final String CGID_SWITCH = "/local_api/cgid_switch";
    public static final String FPID_SWITCH = "/local_api/fpid_switch";
    public static final String CGID_LOGOUT = "/local_api/cgid_logout";
    public static final String FPID_LOGOUT = "/local_api/fpid_logout";
    public static final String CGID_UI_CLOSE = "/local_api/cgid_UI_close";
    public static final String INQUIRE_PLATFORM_TYPE = "/local_api/inquire_platform_type";
    public static final String OPEN_DEEP_LINK = "/local_api/open_deep_link";
    public static final String PERMISSION_GRANTED = "/local_api/permission_granted";
    public static final String APP_STATUS_CHANGE = "/local_api/app_status_change";
    public static final String INQUIRE_CGID_INFO = "/local_api/inquire_cgid_info";
    /**
     * Unlike its neighbours, this path is in the server /api/ namespace.
     */
    public static final String GET_CGID_INFO = "/api/account/get_cgid_info";
    public static final String CDN_REQUEST = "/local_api/cdn_request";


    public static final String REGISTER = "/api/register";
}
