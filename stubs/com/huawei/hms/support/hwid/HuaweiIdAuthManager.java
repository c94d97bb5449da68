// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * The sign-in page (ACTION_SIGN_IN) returns the account as the extras EXTRA_OPEN_ID,
 * EXTRA_DISPLAY_NAME and EXTRA_AVATAR_URI. The signed-in account is remembered in memory.
 */
public class HuaweiIdAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.action.SIGN_IN";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_AVATAR_URI = "avatarUri";
    /** Status code of a sign-in page that returned no account. */
    public static final int SIGN_IN_CANCELLED = 2012;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_OPEN_ID) == null) {
            return Task.failure(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String avatar = data.getStringExtra(EXTRA_AVATAR_URI);
        HuaweiIdAuthService.signedIn = new AuthHuaweiId(data.getStringExtra(EXTRA_OPEN_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), avatar == null ? Uri.EMPTY : Uri.parse(avatar));
        return Task.success(HuaweiIdAuthService.signedIn);
    }
}
