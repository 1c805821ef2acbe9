/*
 * Lists the login account kinds, each tied to a Group that names the server API it signs in
 * through, and to a platform string used for social logins. fromString and fromAccountType convert
 * between these constants and lowercase text, but the two mappings are not exact inverses.
 */
package com.caltanix.sdk.account;

import java.util.Locale;

public enum CGAccountType {
    /**
     * express account
     */
    Express(Group.Express),
    /**
     * email account
     */
    Email(Group.Email),
    /**
     * mobile account
     */
    Mobile(Group.Mobile),
    /**
     * CGId account
     */
    Cgid(Group.Social, "cgid"),
    /**
     * facebook account
     */
    Facebook(Group.Social, "fb"),
    /**
     * naver account
     */
    Naver(Group.Social, "naver"),

    /**
     * google account
     */
    Google(Group.Social, "google"),
    /**
     * google pgs account
     */
    Googlepgs(Group.Social, "google-pgs"),

    /**
     * twitter account
     */
    Twitter(Group.Social, "twitter"),
    /**
     * token cache account
     */
    Cache(Group.Cache, "cache"),

    /**
     * Huawei and Platform carry no doc comments; Huawei logs in as a social account, while
     * Platform uses express_signin through its own Group.
     */
    Huawei(Group.Social, "huawei"),
    Platform(Group.Platform,"platform");

    private final CGAccountType.Group group;
    /**
     * The one-argument constructor sets this to "fp", so Express, Email and Mobile all share that
     * platform string.
     */
    private final String platform;

    CGAccountType(CGAccountType.Group group) {
        this.group = group;
        this.platform = "fp";
    }

    CGAccountType(CGAccountType.Group group, String platform) {
        this.group = group;
        this.platform = platform;
    }

    public CGAccountType.Group getGroup() {
        return this.group;
    }

    public String getApi() {
        return this.group.api;
    }

    /**
     * Only Social-group types report a social type, which is the enum name itself, e.g.
     * "Facebook"; Cache returns null even though its API is also login_with_sns.
     */
    public String getSocialType() {
        return this.group.equals(Group.Social) ? this.name() : null;
    }

    public String getSocialPlatform() {
        return this.platform;
    }

    public enum Group {
        /**
         * express account
         */
        Express("express_signin"),
        /**
         * email account
         */
        Email("signin"),
        /**
         * mobile account
         */
        Mobile("signin"),
        /**
         * social account
         */
        Social("login_with_sns"),

        /**
         * platform account
         */
        Platform("express_signin"),
        /**
         * cache token account
         */
        Cache("login_with_sns");

        private final String api;
        Group(String api) {
            this.api = api;
        }

    }

    /**
     * Matches after lowercasing with the default locale, so "FB", "fb" and "facebook" all give
     * Facebook. Only "googlepgs" maps to Googlepgs; its own platform string "google-pgs" and any
     * unknown text give null.
     */
    public static CGAccountType fromString(String type) {
        if (type == null) {
            return null;
        }
        switch (type.toLowerCase(Locale.getDefault())) {
            case "express": return Express;
            case "email": return Email;
            case "mobile": return Mobile;
            case "cgid": return Cgid;
            case "fb": return Facebook;
            case "facebook": return Facebook;
            case "naver": return Naver;
            case "google": return Google;
            case "googlepgs": return Googlepgs;
            case "twitter": return Twitter;
            case "cache": return Cache;
            case "huawei": return Huawei;
            case "platform": return Platform;
            default: return null;
        }
    }

    /**
     * Express, Email and Mobile become their lowercase names, and every other listed type becomes
     * its platform string, e.g. Facebook gives "fb". Cache falls to the default and yields null.
     */
    public static String fromAccountType(CGAccountType accountType) {
        if (accountType == null) {
            return null;
        }
        switch (accountType) {
            case Express: return Express.name().toLowerCase(Locale.getDefault());
            case Email: return Email.name().toLowerCase(Locale.getDefault());
            case Mobile: return Mobile.name().toLowerCase(Locale.getDefault());
            case Naver: return Naver.getSocialPlatform();
            case Google: return Google.getSocialPlatform();
            case Googlepgs: return Googlepgs.getSocialPlatform();
            case Twitter: return Twitter.getSocialPlatform();
            case Facebook: return Facebook.getSocialPlatform();
            case Platform: return Platform.getSocialPlatform();
            case Huawei: return Huawei.getSocialPlatform();
            case Cgid: return Cgid.getSocialPlatform();
            default: return null;
        }
    }

}
