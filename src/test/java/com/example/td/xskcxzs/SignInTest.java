/*
 * Covers HUAWEI ID sign-in on the home screen. The sign-in button starts the sign-in page for a
 * result; that result either stores the account and swaps the two buttons, or shows a failure
 * toast. Sign-out asks for confirmation in an AlertDialog and then clears the stored account. The
 * static HuaweiIdAuthService.signedIn decides whether silent sign-in on start succeeds, so each
 * test sets it or leaves it null on purpose.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** HUAWEI ID sign-in, failure, silent sign-in, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Resetting both before and after each test keeps one test's account from reaching another in
     * either direction.
     */
    @Before
    @After
    public void forgetAccount() {
        HuaweiIdAuthService.signedIn = null; // the stand-in remembers it statically
    }

    private Main2Activity start() {
        // Consent is stored so that no consent dialog is shown.
        SPUtil.put(RuntimeEnvironment.getApplication(), "agreed", true);
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    private static IntentForResult signInPage(Activity home) {
        // Checks the started page by request code and action, and returns it so the caller can
        // feed a result back.
        IntentForResult page = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Main2Activity.REQUEST_SIGN_IN_LOGIN, page.requestCode);
        assertEquals(HuaweiIdAuthManager.ACTION_SIGN_IN, page.intent.getAction());
        return page;
    }

    @Test
    public void signInShowsNameThenSignOut() throws Exception {
        Main2Activity home = start();
        home.findViewById(R.id.hwid_signin).performClick();
        // The result carries openId, displayName and avatarUri extras, which the activity stores
        // as the signed-in account.
        shadowOf(home).receiveResult(signInPage(home).intent, Activity.RESULT_OK, new Intent()
                .putExtra("openId", "o1").putExtra("displayName", "小明").putExtra("avatarUri", "http://a/b.png"));
        Button signedIn = home.findViewById(R.id.hwid_Signedin);
        assertEquals(View.GONE, home.findViewById(R.id.hwid_signin).getVisibility());
        assertEquals(View.VISIBLE, signedIn.getVisibility());
        assertEquals("用户小明已登录", signedIn.getText().toString());
        assertTrue((Boolean) SPUtil.get(home, "isHWLogin", false));
        assertEquals("o1", SPUtil.get(home, "openId", ""));
        assertEquals("小明", SPUtil.get(home, "nick_name", ""));
        // The avatar is saved as JSON in the field head_photo, under a key equal to the openId.
        assertEquals("http://a/b.png", new JSONObject((String) SPUtil.get(home, "o1", "{}")).getString("head_photo"));
        assertFalse(MemberRight.isAllFunctionsAvailable(home)); // replenished: nothing owned

        signedIn.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出华为账号并取消授权？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the account: the dialog closes, while the signed-in button and
        // the login flag stay.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog posts its button clicks
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, signedIn.getVisibility());
        assertTrue((Boolean) SPUtil.get(home, "isHWLogin", false));

        signedIn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, sign-out clears the login flag and nick name, swaps the
        // buttons back and clears the static account.
        ShadowLooper.idleMainLooper();
        assertFalse((Boolean) SPUtil.get(home, "isHWLogin", true));
        assertEquals("", SPUtil.get(home, "nick_name", "x"));
        assertEquals(View.GONE, signedIn.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hwid_signin).getVisibility());
        assertNull(HuaweiIdAuthService.signedIn);
    }

    @Test
    public void pageWithoutAccountShowsFailureToast() {
        Main2Activity home = start();
        home.findViewById(R.id.hwid_signin).performClick();
        shadowOf(home).receiveResult(signInPage(home).intent, Activity.RESULT_CANCELED, null);
        // The failure toast appends the code SIGN_IN_CANCELLED to its fixed prefix.
        assertEquals("登录失败:" + HuaweiIdAuthManager.SIGN_IN_CANCELLED, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hwid_signin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hwid_Signedin).getVisibility());
        assertFalse((Boolean) SPUtil.get(home, "isHWLogin", false));
    }

    @Test
    public void nextStartSignsInSilentlyOrOpensPageOn2002() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "isHWLogin", true);
        // With the login flag set and an account remembered, start signs in silently: the name is
        // shown and no page is started.
        HuaweiIdAuthService.signedIn = new AuthHuaweiId("o2", "小红", Uri.EMPTY);
        Main2Activity home = start();
        assertEquals("用户小红已登录", ((Button) home.findViewById(R.id.hwid_Signedin)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.hwid_signin).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        HuaweiIdAuthService.signedIn = null; // silent sign-in fails with 2002
        // Without an account, silent sign-in fails and start opens the sign-in page instead.
        signInPage(start());
    }
}
