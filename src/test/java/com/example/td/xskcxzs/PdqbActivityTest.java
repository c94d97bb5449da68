/*
 * Walks the hill-start demo step by step in manual and automatic mode, with and without the
 * handbrake. Each click idles the main looper for 100 ms, which runs started animations to their
 * end, so rotations, alphas and translations can be read as final values. Expected translations
 * are dp counts times the screen density, because views move in pixels. start sets the fields a
 * and d, so it must run before click, v or assertStep.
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

/** Hill start without / with handbrake. An idle runs every started animation to its end. */
@RunWith(RobolectricTestRunner.class)
public class PdqbActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity a;
    private float d;

    private void start(boolean handbrake, int mode) {
        // Interval 15000 ms and voice 1 are fixed; only the handbrake flag and the mode change
        // between tests.
        a = Robolectric.buildActivity(PdqbActivity.class, PdqbActivity.newIntent(app, handbrake, mode, 15000, 1)).setup().get();
        // Density turns the dp offsets in the assertions into pixels; for example, 19 dp at
        // density 2 is 38 px.
        d = a.getResources().getDisplayMetrics().density;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // The 100 ms idle lets the click's posted work and animations finish before the next
        // assertion.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void assertStep(int no, int tip) {
        // The step number is compared as text, built by concatenating the int onto an empty
        // string.
        assertEquals("" + no, ((TextView) v(R.id.步骤号)).getText().toString());
        assertEquals(app.getString(tip), ((TextView) v(R.id.坡道起步操作要点提示)).getText().toString());
    }

    @Test
    public void withoutHandbrakeManualStepsThroughToFinishToastWithinBounds() {
        start(false, 0);
        for (int id : new int[]{R.id.步骤号, R.id.左脚, R.id.右脚, R.id.拉起手刹, R.id.放下手刹, R.id.重新开始按钮}) {
            // Before start, the step label, both feet, both handbrake views and the restart button
            // are all not visible.
            assertTrue(v(id).getVisibility() != View.VISIBLE);
        }
        click(R.id.坡道起步开始按钮);
        assertEquals(View.GONE, v(R.id.坡道起步开始按钮).getVisibility());
        assertStep(1, R.string.pdqb_step_1_tip);
        assertEquals(View.VISIBLE, v(R.id.左脚).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.右脚).getVisibility());
        assertTrue(v(R.id.拉起手刹).getVisibility() != View.VISIBLE);
        // Step 1 tilts both 离合踏板 and 刹车踏板 to -30 degrees around X.
        assertEquals(-30f, v(R.id.离合踏板).getRotationX(), 0.01f);
        assertEquals(-30f, v(R.id.刹车踏板).getRotationX(), 0.01f);
        assertEquals(1f, v(R.id.坡道起步辅助线1).getAlpha(), 0.01f);
        assertEquals(19 * d, v(R.id.坡道起步辅助线2).getTranslationY(), 0.01f);
        // Previous on step 1 stays on step 1, so the step does not go below 1.
        click(R.id.坡道起步上一步按钮);
        assertStep(1, R.string.pdqb_step_1_tip);
        click(R.id.坡道起步下一步按钮);
        assertStep(2, R.string.pdqb_step_2_tip);
        // Step 2 moves 离合踏板 to -20 degrees, fades 坡道起步辅助线1 out and lifts 坡道起步辅助线4 by 9 dp.
        assertEquals(-20f, v(R.id.离合踏板).getRotationX(), 0.01f);
        assertEquals(0f, v(R.id.坡道起步辅助线1).getAlpha(), 0.01f);
        assertEquals(-9 * d, v(R.id.坡道起步辅助线4).getTranslationY(), 0.01f);
        click(R.id.坡道起步下一步按钮);
        assertStep(3, R.string.pdqb_step_3_tip);
        assertEquals(0f, v(R.id.刹车踏板).getRotationX(), 0.01f);
        assertEquals(-10f, v(R.id.油门踏板).getRotationX(), 0.01f);
        assertEquals(114 * d, v(R.id.右脚).getTranslationX(), 0.01f);
        assertEquals(1f, v(R.id.坡道起步辅助线5).getAlpha(), 0.01f);
        // There is no toast yet; the finish toast appears only on reaching step 4.
        assertNull(ShadowToast.getLatestToast());
        click(R.id.坡道起步下一步按钮);
        assertStep(4, R.string.pdqb_step_4_tip);
        assertEquals(0f, v(R.id.离合踏板).getRotationX(), 0.01f);
        assertEquals(-20f, v(R.id.油门踏板).getRotationX(), 0.01f);
        // Step 4 moves 侧面小车 380 dp right and 101 dp up and shows the finish toast.
        assertEquals(380 * d, v(R.id.侧面小车).getTranslationX(), 0.01f);
        assertEquals(-101 * d, v(R.id.侧面小车).getTranslationY(), 0.01f);
        assertEquals(app.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
        // Next on the last step keeps the demo at step 4.
        click(R.id.坡道起步下一步按钮);
        assertStep(4, R.string.pdqb_step_4_tip);
        click(R.id.坡道起步上一步按钮);
        assertStep(3, R.string.pdqb_step_3_tip);
        // Stepping back to step 3 returns 侧面小车 to its starting X.
        assertEquals(0f, v(R.id.侧面小车).getTranslationX(), 0.01f);
        click(R.id.坡道起步上一步按钮);
        click(R.id.坡道起步上一步按钮);
        assertStep(1, R.string.pdqb_step_1_tip);
        // In manual mode the restart button never appears.
        assertEquals(View.GONE, v(R.id.重新开始按钮).getVisibility());

        // 返回 starts MainActivity explicitly, and the test reads that intent back.
        click(R.id.返回);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withHandbrakeLockedAutoModeFallsBackToManual() {
        // This test uses auto mode with the handbrake but without the unlock flag, and the next
        // button stays enabled, so the demo runs manually.
        start(true, 1);
        click(R.id.坡道起步开始按钮);
        assertTrue(v(R.id.坡道起步下一步按钮).isEnabled());
        // The handbrake variant uses the pdqbs tip strings and shows 拉起手刹 from step 1.
        assertStep(1, R.string.pdqbs_step_1_tip);
        assertEquals(View.VISIBLE, v(R.id.拉起手刹).getVisibility());
        click(R.id.坡道起步下一步按钮);
        click(R.id.坡道起步下一步按钮);
        assertStep(3, R.string.pdqbs_step_3_tip);
        click(R.id.坡道起步下一步按钮);
        assertStep(4, R.string.pdqbs_step_4_tip);
        // At step 4 the two handbrake views swap, and stepping back swaps them again.
        assertEquals(View.GONE, v(R.id.拉起手刹).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.放下手刹).getVisibility());
        click(R.id.坡道起步上一步按钮);
        assertEquals(View.VISIBLE, v(R.id.拉起手刹).getVisibility());
        assertEquals(View.GONE, v(R.id.放下手刹).getVisibility());
    }

    /** Auto mode is free without handbrake, paid with it; after restart it advances again. */
    @Test
    public void autoModeAdvancesEachIntervalAndAgainAfterRestart() {
        // Runs the same auto sequence twice: without the handbrake and no unlock, then with the
        // handbrake and the unlock flag set before start.
        for (boolean handbrake : new boolean[]{false, true}) {
            if (handbrake) {
                MemberRight.setAllFunctionsAvailable(app);
            }
            start(handbrake, 1);
            // Uptime is read before the start click so the test can show the clock passed at least
            // three intervals; steps 1 to 4 need three waits of 15000 ms, 45000 ms in all.
            long t0 = SystemClock.uptimeMillis();
            a.findViewById(R.id.坡道起步开始按钮).performClick();
            // In auto mode the next button is disabled while the steps advance on their own.
            assertFalse(v(R.id.坡道起步下一步按钮).isEnabled());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The elapsed uptime shows that the idle ran all the timed steps.
            assertTrue(SystemClock.uptimeMillis() - t0 >= 3 * 15000);
            assertStep(4, handbrake ? R.string.pdqbs_step_4_tip : R.string.pdqb_step_4_tip);
            assertEquals(View.VISIBLE, v(R.id.重新开始按钮).getVisibility());

            // Restart hides itself and returns to step 1, and the following idle runs the timed
            // steps to 4 again.
            a.findViewById(R.id.重新开始按钮).performClick();
            assertEquals(View.GONE, v(R.id.重新开始按钮).getVisibility());
            assertStep(1, handbrake ? R.string.pdqbs_step_1_tip : R.string.pdqb_step_1_tip);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertStep(4, handbrake ? R.string.pdqbs_step_4_tip : R.string.pdqb_step_4_tip);
            assertEquals(View.VISIBLE, v(R.id.重新开始按钮).getVisibility());
        }
    }
}
