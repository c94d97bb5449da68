// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    /** Status code of a silent sign-in with no account signed in. */
    public static final int SIGN_IN_REQUIRED = 2002;
    /** The account the sign-in page returned last, until sign-out; null when none. */
    public static AuthHuaweiId signedIn;

    public Intent getSignInIntent() {
        return new Intent(HuaweiIdAuthManager.ACTION_SIGN_IN);
    }

    public Task<AuthHuaweiId> silentSignIn() {
        if (signedIn == null) {
            return Task.failure(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Task.success(signedIn);
    }

    public Task<Void> signOut() {
        signedIn = null;
        return Task.success(null);
    }

    public Task<Void> cancelAuthorization() {
        signedIn = null;
        return Task.success(null);
    }
}
