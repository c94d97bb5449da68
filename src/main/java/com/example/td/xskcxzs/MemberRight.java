/*
 * Keeps the unlock state in local preferences through SPUtil, under the current user's id.
 * getCurrentUserId returns the stored openId when the login flag is set, and "unknown" otherwise,
 * so all users without an id share one unlock entry.
 */
package com.example.td.xskcxzs;

import android.content.Context;
import android.text.TextUtils;

public class MemberRight {
    private static final String UNKNOWN = "unknown";
    private static final String UNLOCKFOREVER_KEY = "unlockForeverKey";


    // 获取当前登录用户标识
    public static String getCurrentUserId(Context context){
        if (context == null) {
            // A null context gives an empty id rather than "unknown".
            return "";
        }

        String userId = "";
        if ((boolean) SPUtil.get(context, "isHWLogin", false)) {
            userId = (String) SPUtil.get(context, "openId", "");
        }

        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        return UNKNOWN;
    }


    public static boolean isAllFunctionsAvailable(Context context) {
        // 本地权益状态查询，如果需要做安全，请后台记录用户权益状态
        // 根据用户名获取用户是否永久购买过标记
        return (Boolean) SPUtil.get(context, getCurrentUserId(context), UNLOCKFOREVER_KEY, false);
    }


    public static void setAllFunctionsAvailable(Context context) {
        SPUtil.put(context, getCurrentUserId(context), UNLOCKFOREVER_KEY, true);
    }
}
