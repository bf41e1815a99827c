/*
 * Logs one analytics event through Logger for each full-screen ad open or click, naming it by
 * placement. For example, placement "menu" gives "ad_open_menu".
 */
package app.ads;

import app.support.Logger;

/**
 * Records what full-screen ads do, per placement.
 */
public class AdmobManager {

    private static final AdmobManager instance = new AdmobManager();

    public static AdmobManager getInstance() {
        return instance;
    }

    public void recordOpen(String placement) {
        Logger.logEvent("ad_open_" + placement);
    }

    public void recordClick(String placement) {
        Logger.logEvent("ad_click_" + placement);
    }
}
