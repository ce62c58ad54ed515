package spicy.grapes.parallel.space.studio.Utils.Light_Item;

import java.util.ArrayList;

/**
 * One app of the catalog: its name, package and icon URL. The last lists handed to
 * setAllLinkData ("you like") and setLinkData (trending) are kept.
 */
public class AllLinkData {

    static ArrayList<AllLinkData> allLinkData;
    static ArrayList<AllLinkData> linkData;

    String AppName, PkgName, AppIcon;

    public static void setAllLinkData(ArrayList<AllLinkData> data) {
        allLinkData = data;
    }

    public static void setLinkData(ArrayList<AllLinkData> data) {
        linkData = data;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getPkgName() {
        return PkgName;
    }

    public void setPkgName(String pkgName) {
        PkgName = pkgName;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String appIcon) {
        AppIcon = appIcon;
    }
}
