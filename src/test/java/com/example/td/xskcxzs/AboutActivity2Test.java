/*
 * Robolectric tests of AboutActivity2, reached through the home screen. about() builds the screen
 * from the intent that the home screen's button starts, assertShown checks which views are visible
 * for a section number, and backKey sends a full back key press. The tests open each section,
 * return from it by button and by key, and finally close the screen.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen from the home screen, its three sections, back button and back key. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivity2Test {

    private static final int[] TITLES = {R.id.aboutUs, R.id.usersPolicy, R.id.connectUs, R.id.version};
    /**
     * Indexed like TITLES; SECTIONS[0] is never read, since assertShown checks sections only for i
     * above 0.
     */
    private static final int[] SECTIONS = {0, R.id.showPolicy, R.id.email, R.id.versionInfo};

    private static AboutActivity2 about() {
        // The preference is stored before the home screen is built; then the about button is
        // clicked and the started intent launches the screen under test.
        SPUtil.put(RuntimeEnvironment.getApplication(), "agreed", true);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.关于按钮).performClick();
        return Robolectric.buildActivity(AboutActivity2.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Only the title (and section) of n is shown: 0 = overview with its three items. */
    private static void assertShown(Activity a, int n) {
        for (int i = 0; i < 4; i++) {
            assertEquals(i == n, a.findViewById(TITLES[i]).isShown());
            if (i > 0) {
                assertEquals(i == n, a.findViewById(SECTIONS[i]).isShown());
            }
        }
        for (int item : new int[]{R.id.协议, R.id.邮箱, R.id.版本号}) {
            assertEquals(n == 0, a.findViewById(item).isShown());
        }
    }

    private static void backKey(Activity a) {
        // Activity reacts to back on the up event of a tracked press, so both the down and the up
        // event are sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachSectionOpensAndReturns() {
        AboutActivity2 about = about();
        assertShown(about, 0);
        Spanned bold = (Spanned) ((TextView) about.findViewById(R.id.black2)).getText();
        StyleSpan span = bold.getSpans(0, bold.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, span.getStyle());
        // The bold span in black2 must begin at its third character, offset 2.
        assertEquals(2, bold.getSpanStart(span));
        int[] items = {R.id.协议, R.id.邮箱, R.id.版本号};
        for (int n = 1; n <= 3; n++) {
            about.findViewById(items[n - 1]).performClick();
            assertShown(about, n);
            about.findViewById(R.id.返回按钮).performClick();
            assertShown(about, 0);
            about.findViewById(items[n - 1]).performClick();
            backKey(about);
            assertShown(about, 0);
            // Opening a section and leaving it by button or by back key returns to the overview
            // without finishing the activity.
            assertFalse(about.isFinishing());
        }
        about.findViewById(R.id.返回按钮).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void backKeyOnOverviewCloses() {
        AboutActivity2 about = about();
        backKey(about);
        assertTrue(about.isFinishing());
    }
}
