// Stand-in for the Umeng share SDK (not served by any registry): the share configuration the app sets.
package com.umeng.socialize;

public class Config {
    /** Weibo's OAuth redirect address; kept for the platform, the intent share does not need it. */
    public static String REDIRECT_URL = "";
}
