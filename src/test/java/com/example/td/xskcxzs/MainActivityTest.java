/*
 * Exercises the tutorial menu. Demo buttons must start their pages with the mode, interval and
 * voice read from default shared preferences, and a settings round trip must reload those values.
 * The paid left-side demo must stay disabled until the unlock flag is set for the signed-in user.
 * Helpers build the activity, click a view and return the intent it started, and intents are
 * compared through their URI form. The purchase tests go through the buy dialog and feed payment
 * results back with receiveResult, checking that cancelled and unverifiable results leave the menu
 * locked.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.iap.IapClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tutorial menu: demo buttons, settings round trip, and the purchase that stays in force. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private MainActivity menu() {
        // Passing an explicit intent gives the activity a non-null getIntent(); setup runs create,
        // start and resume so the views exist.
        return Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup().get();
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns and removes the intent recorded for the click, or null if the click started
        // nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void same(Intent expected, Intent started) {
        // toUri(0) encodes action, component and extras into one string, so two intents built the
        // same way compare equal even though Intent does not override equals.
        assertEquals(expected.toUri(0), started.toUri(0));
    }

    @Test
    public void demoButtonsCarrySavedSettingsAndSettingsChangeIsReloaded() {
        // The values 1, 20000 and 2 differ from the defaults the unlocked test gets (0, 15000, 1),
        // so each matching intent proves the stored preferences were read.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("mode", 1)
                .putInt("time duration", 20000).putInt("voice", 2).commit();
        MainActivity m = menu();
        same(CwtcActivity.newIntent(ctx, 1, 20000, 2), click(m, R.id.分步演示));
        same(FzwtcActivity.newIntent(ctx, 1, 20000, 2), click(m, R.id.分步骤演示));
        same(Fzwtc2Activity.newIntent(ctx, 1, 20000, 2), click(m, R.id.右侧演示));
        same(XxwtcActivity.newIntent(ctx, 1, 20000, 2), click(m, R.id.斜线位分步演示));
        same(Xxwtc2Activity.newIntent(ctx, 1, 20000, 2), click(m, R.id.斜线位左侧演示));
        // The two hill-start buttons differ only in the first boolean argument, false for the
        // first and true for the second.
        same(PdqbActivity.newIntent(ctx, false, 1, 20000, 2), click(m, R.id.坡道起步演示按钮));
        same(PdqbActivity.newIntent(ctx, true, 1, 20000, 2), click(m, R.id.坡道起步演示按钮2));

        m.findViewById(R.id.系统设置).performClick();
        // Settings is started for a result so the menu can reload preferences when it returns.
        ShadowActivity.IntentForResult forResult = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // back from Settings without a change
        shadowOf(m).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        // Voice is still 2, since the cancelled result saved nothing.
        same(CwtcActivity.newIntent(ctx, 1, 20000, 2), click(m, R.id.分步演示));

        // A real SettingActivity is built from the same intent, so its confirm writes preferences
        // and sets the result code and intent that are then handed back to the menu.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, forResult.intent).setup().get();
        s.findViewById(R.id.silent).performClick();
        s.findViewById(R.id.confirm).performClick();
        shadowOf(m).receiveResult(forResult.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Choosing silent stored voice 3, and the menu picks it up after receiving the result.
        same(CwtcActivity.newIntent(ctx, 1, 20000, 3), click(m, R.id.分步演示));

        m.findViewById(R.id.返回按钮).performClick();
        assertTrue(m.isFinishing());
    }

    /**
     * Opens the buy dialog, checks its title and presses the positive button. It then idles the
     * main looper so work posted by the click runs before the caller asserts.
     */
    private AlertDialog buyDialog(Activity m) {
        m.findViewById(R.id.购买按钮).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("解锁全部功能：", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * The locked state means the paid demo button is disabled while the buy button stays enabled.
     */
    private static void assertLocked(MainActivity m) {
        assertFalse(m.findViewById(R.id.侧位左侧演示).isEnabled());
        assertTrue(m.findViewById(R.id.购买按钮).isEnabled());
    }

    @Test
    public void purchaseWithoutVerifiedPaymentStaysLocked() {
        MainActivity out = menu();
        assertLocked(out);
        buyDialog(out);
        // Without the sign-in preferences the purchase is refused with a toast and the menu
        // finishes.
        assertEquals("请先登录华为账号", ShadowToast.getTextOfLatestToast());
        assertTrue(out.isFinishing());

        // Sign-in is simulated by writing the same preference keys that the sign-in flow stores.
        SPUtil.put(ctx, "isHWLogin", true);
        SPUtil.put(ctx, "openId", "u1");
        MainActivity m = menu();
        buyDialog(m);
        ShadowActivity.IntentForResult pay = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(IapClient.ACTION_PAY, pay.intent.getAction());
        // The payment page gets request code 103, the product id fifthFunction and the user's
        // openId as developerPayload.
        assertEquals(103, pay.requestCode);
        assertEquals("fifthFunction", pay.intent.getStringExtra("productId"));
        assertEquals("u1", pay.intent.getStringExtra("developerPayload"));

        shadowOf(m).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertLocked(m);
        // The signature extra is not made with the store key, so even with return code 0 and a
        // fifthFunction product the purchase must not be delivered.
        Intent forged = new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, 0)
                .putExtra(IapClient.EXTRA_PURCHASE_DATA, "{\"productId\":\"fifthFunction\"}")
                .putExtra(IapClient.EXTRA_SIGNATURE, "c2lnbmF0dXJl");
        shadowOf(m).receiveResult(pay.intent, Activity.RESULT_OK, forged);
        assertLocked(m);
        // Neither the menu nor the stored unlock flag changes, and the menu stays open.
        assertFalse(MemberRight.isAllFunctionsAvailable(ctx));
        assertFalse(m.isFinishing());
    }

    @Test
    public void unlockedMenuShowsPurchasedAndOpensLeftSideDemo() {
        SPUtil.put(ctx, "isHWLogin", true);
        SPUtil.put(ctx, "openId", "u1");
        // Sets the unlock flag for user u1 directly, without any payment step.
        MemberRight.setAllFunctionsAvailable(ctx);
        MainActivity m = menu();
        Button buy = m.findViewById(R.id.购买按钮);
        assertEquals("已购买", buy.getText().toString());
        assertFalse(buy.isEnabled());
        // The purchased state means the label is changed, the button is disabled and its
        // background is a gray ColorDrawable; the cast would fail for any other drawable type.
        assertEquals(Color.GRAY, ((ColorDrawable) buy.getBackground()).getColor());
        assertTrue(m.findViewById(R.id.侧位左侧演示).isEnabled());
        // No settings were stored in this test, so the left-side demo receives the defaults: mode
        // 0, 15000 ms and voice 1.
        same(Cwtc2Activity.newIntent(ctx, 0, 15000, 1), click(m, R.id.侧位左侧演示));
    }
}
