// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.support.hwid.result;

import android.net.Uri;

public class AuthHuaweiId {
    private final String openId;
    private final String displayName;
    private final Uri avatarUri;

    public AuthHuaweiId(String openId, String displayName, Uri avatarUri) {
        this.openId = openId;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }
}
