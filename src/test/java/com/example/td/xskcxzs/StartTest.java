/*
 * Checks the app's entry point. The manifest must declare exactly one launcher activity for the
 * package, and it must be Main2Activity. Starting it with the launcher intent must show the main
 * buttons, along with a showing consent dialog that has a confirm view.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start: the manifest's launcher activity opens the home screen with the consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenWithConsentDialog() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // queryIntentActivities resolves against the manifest Robolectric loads, so a second
        // launcher entry would fail here.
        assertEquals(1, launchers.size());
        String name = launchers.get(0).activityInfo.name;
        assertEquals(Main2Activity.class.getName(), name);

        // The activity is built from the resolved class name instead of a class literal, so the
        // launch follows what the manifest declares.
        Activity home = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        for (int id : new int[]{R.id.演示教程按钮, R.id.学习园地按钮, R.id.关于按钮, R.id.hwid_signin}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(R.id.tv_confirm));
    }
}
