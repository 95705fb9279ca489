/*
 * Shares a static service list and picture string process-wide; clearCacheData replaces a null
 * list before clearing it and resets the string.
 */
package com.lx.qm.info;

import com.lx.qm.bean.SudiServiceBean;

import java.util.ArrayList;

public class HomeDataBridge {
    public static ArrayList<SudiServiceBean> sudiServiceList = new ArrayList<SudiServiceBean>();
    public static String servicePic = "";

    public static void clearCacheData() {
        if (sudiServiceList == null) {
            sudiServiceList = new ArrayList<SudiServiceBean>();
        }
        sudiServiceList.clear();
        servicePic = "";
    }
}
