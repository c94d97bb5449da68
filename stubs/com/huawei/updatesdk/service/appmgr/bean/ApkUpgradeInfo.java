// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
