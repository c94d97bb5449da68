// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.jos;

/** Nothing to set up without the app store. */
public class JosAppsClient {
    public void init() {
    }
}
