// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/** No app store here: the check always finds no newer version (an intent with no upgrade info). */
public class AppUpdateClient {
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        callBack.onUpdateInfo(new Intent());
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context).setMessage(info.toString()).show();
    }

    /** The check answers at once and keeps no callback, so there is nothing to release. */
    public void releaseCallBack() {
    }
}
