/*
 * Drives the home screen under Robolectric. On the first start a consent dialog appears, and
 * confirming it stores "agreed". After that the menu buttons open their pages, and two quick back
 * presses finish the activity. Each test builds a fresh Main2Activity and reads dialogs, toasts
 * and started intents from Robolectric shadows, so the order of clicks matters. The test counts
 * shown dialogs before and after a second launch to tell whether consent is asked again.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consent, navigation, double-back exit, update check. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void consentNavigationUpdateCheckAndDoubleBack() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Takes the spans over the first six characters of the consent text; bold[0] would throw
        // if no StyleSpan covered them.
        StyleSpan[] bold = ((Spanned) ((TextView) consent.findViewById(R.id.black1)).getText())
                .getSpans(0, 6, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        consent.findViewById(R.id.tv_confirm).performClick();
        assertFalse(consent.isShowing());
        // Confirming both dismisses the dialog and saves the consent flag that later starts read.
        assertTrue((Boolean) SPUtil.get(home, "agreed", false));

        // ids and pages are parallel arrays, so each click must start the class at the same index;
        // a button and its picture lead to the same page.
        int[] ids = {R.id.演示教程按钮, R.id.演示教程图片, R.id.学习园地按钮, R.id.学习园地图片, R.id.关于按钮};
        Class<?>[] pages = {MainActivity.class, MainActivity.class, XxydActivity.class, XxydActivity.class,
                AboutActivity2.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the recorded intent, so each pass sees only the page
            // its own click started.
            assertEquals(pages[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The first back press only shows a warning toast; the second, right after it, finishes
        // the activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // next start: consent remembered, the update check (no newer version) shows no dialog either
        int shown = ShadowDialog.getShownDialogs().size();
        // The count is taken first, so an equal count after this fresh setup shows that no dialog
        // of any kind was added.
        ActivityController<Main2Activity> again = Robolectric.buildActivity(Main2Activity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        again.destroy();
    }

    @Test
    public void backKeepsConsentAndCancelClosesHomeAndAsksAgain() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Back on the consent dialog does not dismiss it, so the user has to choose.
        consent.onBackPressed();
        assertTrue(consent.isShowing());
        // Cancel finishes the home screen without storing consent, which is why the next setup
        // adds exactly one dialog.
        consent.findViewById(R.id.tv_cancle).performClick();
        assertTrue(home.isFinishing());
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backPressesMoreThan2sApartStayOpen() throws Exception {
        // Consent is stored up front so no dialog sits over the home screen.
        SPUtil.put(RuntimeEnvironment.getApplication(), "agreed", true);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.onBackPressed();
        // Main2Activity reads System.currentTimeMillis, which Robolectric's clock does not drive
        Thread.sleep(2100);
        // More than two seconds have passed, so this press counts as a new first press: it shows a
        // second toast and does not finish.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press falls within two seconds of the previous one and finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
