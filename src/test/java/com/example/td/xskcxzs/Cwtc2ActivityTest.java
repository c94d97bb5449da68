/*
 * Robolectric tests of Cwtc2Activity. start builds it for a mode (0 steps by hand, 1 advances on
 * its own) with a 20000 ms interval, click performs a click and idles so moves finish, and
 * assertStep checks the step number, the tip and the car's end pose. The tests walk the four steps
 * and their bounds, interrupt the last move, and run auto mode to its restart.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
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

/** Side parking, left. An idle runs every started animation to its end (the clock follows the frames). */
@RunWith(RobolectricTestRunner.class)
public class Cwtc2ActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity a;

    private void start(int mode) {
        a = Robolectric.buildActivity(Cwtc2Activity.class, Cwtc2Activity.newIntent(app, mode, 20000, 2)).setup().get();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Without this idle the pose would be read mid-animation; with it, each assertion sees
        // where the move ends.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    private void assertStep(int no, int tip, float x, float y, float rotation) {
        // Expected x and y are in dp and scaled by density, so -334 dp at density 2 must read -668
        // px.
        float d = a.getResources().getDisplayMetrics().density;
        View car = a.findViewById(R.id.黄车位图);
        assertEquals("" + no, ((TextView) a.findViewById(R.id.步骤)).getText().toString());
        assertEquals(app.getString(tip), ((TextView) a.findViewById(R.id.操作要点提示)).getText().toString());
        assertEquals(x * d, car.getTranslationX(), 0.01f);
        assertEquals(y * d, car.getTranslationY(), 0.01f);
        assertEquals(rotation, car.getRotation(), 0.01f);
    }

    @Test
    public void manualStepsThroughToFinishToastWithinBounds() {
        start(0);
        assertEquals(View.VISIBLE, vis(R.id.分步演示说明));
        for (int id : new int[]{R.id.步骤, R.id.侧位停车位, R.id.操作要点提示, R.id.重新开始按钮}) {
            // Checking for not VISIBLE accepts either INVISIBLE or GONE.
            assertTrue(vis(id) != View.VISIBLE);
        }
        click(R.id.分步演示开始);
        assertEquals(View.GONE, vis(R.id.分步演示开始));
        assertEquals(View.GONE, vis(R.id.分步演示说明));
        assertEquals(View.VISIBLE, vis(R.id.侧位停车位));
        assertStep(1, R.string.cw_step_7_tip, 0, -334, 0);
        assertEquals(1f, a.findViewById(R.id.辅助线1).getAlpha(), 0.01f);
        click(R.id.上一步);
        // 上一步 on step 1 leaves step 1 and its pose as they were: this is the lower bound.
        assertStep(1, R.string.cw_step_7_tip, 0, -334, 0);
        click(R.id.下一步);
        assertStep(2, R.string.cw_step_5_tip, 31, -311, 45);
        assertEquals(0f, a.findViewById(R.id.辅助线1).getAlpha(), 0.01f);
        assertEquals(1f, a.findViewById(R.id.辅助线2).getAlpha(), 0.01f);
        click(R.id.下一步);
        assertStep(3, R.string.cw_step_8_tip, -59, -224, 45);
        assertEquals(1f, a.findViewById(R.id.辅助线3).getAlpha(), 0.01f);
        // No toast yet; it comes only with the move to step 4.
        assertNull(ShadowToast.getLatestToast());
        click(R.id.下一步);
        assertStep(4, R.string.cw_step_6_tip, -98, -197, 0);
        assertEquals(app.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
        click(R.id.下一步);
        // 下一步 on step 4 changes nothing: this is the upper bound.
        assertStep(4, R.string.cw_step_6_tip, -98, -197, 0);
        click(R.id.上一步);
        assertStep(3, R.string.cw_step_8_tip, -59, -224, 45);
        click(R.id.上一步);
        // Two presses from step 3 lead back to step 1.
        click(R.id.上一步);
        assertStep(1, R.string.cw_step_7_tip, 0, -334, 0);

        click(R.id.返回);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishToastShowsAgainAfterStepFourMoveWasInterrupted() {
        start(0);
        click(R.id.分步演示开始);
        click(R.id.下一步);
        click(R.id.下一步);
        View car = a.findViewById(R.id.黄车位图);
        a.findViewById(R.id.下一步).performClick();
        // Step 3 ends at 45 degrees and step 4 at 0, so the first frame that changes the rotation
        // shows that the move is under way.
        while (car.getRotation() == 45f) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // one frame at a time, into the move
        }
        click(R.id.上一步);
        // The interrupted move showed no toast, so the next move that ends on step 4 must show it.
        assertNull(ShadowToast.getLatestToast());
        click(R.id.下一步);
        assertStep(4, R.string.cw_step_6_tip, -98, -197, 0);
        assertEquals(app.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoModeAdvancesEachIntervalAndRestarts() {
        start(1);
        long t0 = SystemClock.uptimeMillis();
        a.findViewById(R.id.分步演示开始).performClick();
        // In auto mode 下一步 is disabled once playing starts.
        assertFalse(a.findViewById(R.id.下一步).isEnabled());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // From step 1 to step 4 there are three intervals of 20000 ms, so the clock must have
        // moved at least 60000 ms.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 3 * 20000);
        assertStep(4, R.string.cw_step_6_tip, -98, -197, 0);
        assertEquals(app.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, vis(R.id.重新开始按钮));
        a.findViewById(R.id.重新开始按钮).performClick();
        assertEquals(View.GONE, vis(R.id.重新开始按钮));
        // Restart hides its button and puts the step back to 1.
        assertEquals("1", ((TextView) a.findViewById(R.id.步骤)).getText().toString());
    }
}
