/*
 * Reads the UMENG_CHANNEL application meta-data from the app's own manifest as text;
 * String.valueOf also covers non-string values, e.g. a numeric entry 360 comes back as "360".
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtils {
    /**
     * The manifest's application meta-data "UMENG_CHANNEL" as text ("" when absent).
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            // A failure is only printed and then returns "" like an absent key, so callers cannot
            // tell the two apart.
            e.printStackTrace();
        }
        return "";
    }
}
