/*
 * Tests the settings screen, which edits three default shared-preference ints: mode, interval in
 * ms and voice. assertShown checks which radio buttons are checked from stored values, that the
 * interval choices are enabled only in auto mode, and that confirm starts disabled. assertStored
 * reads the saved ints back, using -1 to mark a missing key. Confirm and Default both save, set
 * RESULT_OK, show a toast and finish.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: stored values shown, Confirm only after a change, Default restores. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        // Each call opens a new activity that reads the preferences afresh, which the read-back
        // check depends on.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(ctx, SettingActivity.class)).setup().get();
    }

    private static void assertShown(Activity a, int mode, int interval, int voice, boolean intervalEnabled) {
        assertEquals(mode, ((RadioGroup) a.findViewById(R.id.radioGroup_mode_select)).getCheckedRadioButtonId());
        assertEquals(interval, ((RadioGroup) a.findViewById(R.id.radioGroup_interval_time)).getCheckedRadioButtonId());
        assertEquals(voice, ((RadioGroup) a.findViewById(R.id.radioGroup_voice)).getCheckedRadioButtonId());
        // The enabled state of R.id.twenty is checked as a sample of the interval choices.
        assertEquals(intervalEnabled, a.findViewById(R.id.twenty).isEnabled());
        // Confirm is disabled right after opening, because nothing has changed yet.
        assertFalse(a.findViewById(R.id.confirm).isEnabled());
    }

    private static void assertStored(Context c, int mode, int time, int voice) {
        assertEquals(mode, PreferenceManager.getDefaultSharedPreferences(c).getInt(SettingActivity.MODE, -1));
        assertEquals(time, PreferenceManager.getDefaultSharedPreferences(c).getInt(SettingActivity.TIME_DURATION, -1));
        assertEquals(voice, PreferenceManager.getDefaultSharedPreferences(c).getInt(SettingActivity.VOICE, -1));
    }

    @Test
    public void changeConfirmedIsSavedAndReadBack() {
        SettingActivity s = open();
        // With nothing stored, manual, fifty and man are checked and the interval choices are
        // disabled.
        assertShown(s, R.id.manual, R.id.fifty, R.id.man, false);
        // Picking auto enables the interval choices and, because it is a change, also enables
        // confirm.
        s.findViewById(R.id.auto).performClick();
        assertTrue(s.findViewById(R.id.twenty).isEnabled());
        assertTrue(s.findViewById(R.id.confirm).isEnabled());
        s.findViewById(R.id.twenty_five).performClick();
        s.findViewById(R.id.woman).performClick();
        s.findViewById(R.id.confirm).performClick();
        // twenty_five and woman are saved as 25000 ms and voice 2, with mode 1 for auto.
        assertStored(ctx, 1, 25000, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("设置已生效", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        // Opening again shows the saved choices, and confirm is disabled again.
        assertShown(open(), R.id.auto, R.id.twenty_five, R.id.woman, true);
    }

    @Test
    public void defaultRestoresManual15sMan() {
        // Non-default values are stored first so that Default has something to restore.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(SettingActivity.MODE, 1)
                .putInt(SettingActivity.TIME_DURATION, 20000).putInt(SettingActivity.VOICE, 3).commit();
        SettingActivity s = open();
        assertShown(s, R.id.auto, R.id.twenty, R.id.silent, true);
        // Default saves mode 0, 15000 ms and voice 1 directly, without needing confirm.
        s.findViewById(R.id.def).performClick();
        assertStored(ctx, 0, 15000, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("已恢复默认设置", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }
}
