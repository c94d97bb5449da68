/*
 * Robolectric tests of CwtcActivity with a 15000 ms interval. click idles 100 ms so that each move
 * has ended, and assertStep also requires that only the expected guide line be opaque. The tests
 * walk the manual steps and their bounds, run auto mode after MemberRight unlocks all functions,
 * and show that without the unlock auto mode acts as manual.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Side parking, right. An idle runs every started animation to its end (the clock follows the frames). */
@RunWith(RobolectricTestRunner.class)
public class CwtcActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity a;

    private Activity start(int mode) {
        // Mode 0 is manual and mode 1 is auto; the auto test checks 15000 as the length of each of
        // the three turns.
        a = Robolectric.buildActivity(CwtcActivity.class, CwtcActivity.newIntent(app, mode, 15000, 1)).setup().get();
        return a;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Step number, tip, car pose (dp) and the guide line shown at the end of the step's move. */
    private void assertStep(int no, int tip, float x, float y, float rotation, int line) {
        // A line of 0 matches no index, so all three guide lines must be at alpha 0, as at step 4.
        float d = a.getResources().getDisplayMetrics().density;
        View car = a.findViewById(R.id.黄车位图);
        assertEquals("" + no, ((TextView) a.findViewById(R.id.步骤)).getText().toString());
        assertEquals(app.getString(tip), ((TextView) a.findViewById(R.id.操作要点提示)).getText().toString());
        assertEquals(x * d, car.getTranslationX(), 0.01f);
        assertEquals(y * d, car.getTranslationY(), 0.01f);
        assertEquals(rotation, car.getRotation(), 0.01f);
        int[] lines = {R.id.辅助线1, R.id.辅助线2, R.id.辅助线3};
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1 == line ? 1f : 0f, a.findViewById(lines[i]).getAlpha(), 0.01f);
        }
    }

    @Test
    public void manualStepsThroughToFinishToastWithinBounds() {
        start(0);
        assertEquals(View.VISIBLE, vis(R.id.播放));
        assertEquals(View.VISIBLE, vis(R.id.分步演示说明1));
        for (int id : new int[]{R.id.分步演示按钮组, R.id.步骤, R.id.侧位停车位, R.id.操作要点提示, R.id.重新开始按钮}) {
            // The step button group, step text, lot, tip and restart button all start hidden.
            assertTrue(vis(id) != View.VISIBLE);
        }
        click(R.id.播放);
        assertEquals(View.GONE, vis(R.id.播放));
        assertEquals(View.GONE, vis(R.id.分步演示说明1));
        for (int id : new int[]{R.id.分步演示按钮组, R.id.步骤, R.id.侧位停车位, R.id.操作要点提示}) {
            assertEquals(View.VISIBLE, vis(id));
        }
        assertStep(1, R.string.cw_step_1_tip, 0, -334, 0, 1);
        assertFalse(a.findViewById(R.id.上一步).isEnabled());
        // performClick runs the listener even on a disabled view, so this also checks that step 1
        // stays put.
        click(R.id.上一步);
        assertStep(1, R.string.cw_step_1_tip, 0, -334, 0, 1);
        click(R.id.下一步);
        assertStep(2, R.string.cw_step_2_tip, -31, -311, -45, 2);
        click(R.id.下一步);
        assertStep(3, R.string.cw_step_3_tip, 59, -224, -45, 3);
        // No toast before the last step.
        assertNull(ShadowToast.getLatestToast());
        click(R.id.下一步);
        assertStep(4, R.string.cw_step_4_tip, 100, -197, 0, 0);
        assertEquals(app.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
        // After the finish toast 下一步 is disabled, and clicking it anyway keeps step 4.
        assertFalse(a.findViewById(R.id.下一步).isEnabled());
        click(R.id.下一步);
        assertStep(4, R.string.cw_step_4_tip, 100, -197, 0, 0);
        click(R.id.上一步);
        assertStep(3, R.string.cw_step_3_tip, 59, -224, -45, 3);
        // Leaving step 4 enables 下一步 again.
        assertTrue(a.findViewById(R.id.下一步).isEnabled());
        click(R.id.上一步);
        assertStep(2, R.string.cw_step_2_tip, -31, -311, -45, 2);
        // The restart button stays hidden throughout the manual run.
        assertEquals(View.GONE, vis(R.id.重新开始按钮));

        click(R.id.返回);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoModeAdvancesEachIntervalWhenUnlockedAndRestarts() {
        // Auto mode needs this; lockedAutoModeFallsBackToManual shows that without it mode 1
        // behaves like manual.
        MemberRight.setAllFunctionsAvailable(app);
        start(1);
        long t0 = SystemClock.uptimeMillis();
        a.findViewById(R.id.播放).performClick();
        // 下一步 is disabled while auto mode plays.
        assertFalse(a.findViewById(R.id.下一步).isEnabled());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // three turns of the arrow (缓冲指示) of 15 s each lead from step 1 to step 4
        assertTrue(SystemClock.uptimeMillis() - t0 >= 3 * 15000);
        assertStep(4, R.string.cw_step_4_tip, 100, -197, 0, 0);
        assertEquals(app.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, vis(R.id.重新开始按钮));

        a.findViewById(R.id.重新开始按钮).performClick();
        assertEquals(View.GONE, vis(R.id.重新开始按钮));
        assertEquals("1", ((TextView) a.findViewById(R.id.步骤)).getText().toString());
        // After restart the steps advance again by themselves and reach step 4 in one more idle.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertStep(4, R.string.cw_step_4_tip, 100, -197, 0, 0);
    }

    @Test
    public void lockedAutoModeFallsBackToManual() {
        start(1);
        // Without the unlock, pressing 播放 leaves 下一步 enabled, the car at step 1 and the arrow 缓冲指示
        // hidden, as in manual mode.
        click(R.id.播放);
        assertTrue(a.findViewById(R.id.下一步).isEnabled());
        assertStep(1, R.string.cw_step_1_tip, 0, -334, 0, 1);
        assertTrue(vis(R.id.缓冲指示) != View.VISIBLE);
    }
}
