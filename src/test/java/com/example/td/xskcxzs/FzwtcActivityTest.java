package com.example.td.xskcxzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** 非字位 demo, left: the step runs of the four parking demos are shared from here. */
@RunWith(RobolectricTestRunner.class)
public class FzwtcActivityTest {
    // ids in the order: start, previous, next, tip, lot, button group, guide line 1, 2, intro
    static final int[] FZ = {R.id.分步开始按钮, R.id.上一步按钮, R.id.下一步按钮, R.id.非字位停车操作要点提示,
            R.id.非字位停车场, R.id.分步演示按钮组, R.id.非字位辅助线1, R.id.非字位辅助线2, R.id.分步演示说明1};
    static final int START = 0, PREV = 1, NEXT = 2, TIP = 3, LOT = 4, GROUP = 5, LINE1 = 6, LINE2 = 7, INTRO = 8;

    /** Frames then come only as the test moves the clock (not auto-advanced to each animation's end);
     * the first frames lay the screen out, as the start button reads the car's place. */
    static Activity open(Class<? extends Activity> c, Intent intent) {
        ShadowChoreographer.setPaused(true);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle(100);
        return a;
    }

    /** Moves the clock frame by frame (a long single step would hold an animator's first frame to its end). */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Step number, tip, car pose in dp/degrees, guide line alphas. */
    static String state(Activity a, int[] ids) {
        View car = a.findViewById(R.id.黄车位图);
        float d = a.getResources().getDisplayMetrics().density;
        return text(a, R.id.步骤号) + " " + text(a, ids[TIP]) + " " + Math.round(car.getTranslationX() / d) + ","
                + Math.round(car.getTranslationY() / d) + "," + Math.round(car.getRotation()) + " "
                + a.findViewById(ids[LINE1]).getAlpha() + "," + a.findViewById(ids[LINE2]).getAlpha();
    }

    /** What step n (1-3) shows once its moves are over: tip, car pose; line 1 blinked after 1, line 2 after 2. */
    static String expected(int n, int tip, String pose) {
        return n + " " + RuntimeEnvironment.getApplication().getString(tip) + " " + pose + " "
                + (n == 1 ? "1.0,0.0" : n == 2 ? "0.0,1.0" : "0.0,0.0");
    }

    /** Manual: intro, start, next to the finish toast, the ends, previous back to 1, 返回. */
    static void manual(Activity a, int[] ids, int[] tips, String... poses) {
        assertEquals(View.VISIBLE, a.findViewById(ids[INTRO]).getVisibility());
        assertFalse(a.findViewById(ids[GROUP]).isShown() || a.findViewById(ids[LOT]).isShown()
                || a.findViewById(R.id.步骤号).isShown() || a.findViewById(ids[TIP]).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.重新开始按钮).getVisibility());
        click(a, ids[START]);
        for (int id : new int[]{ids[GROUP], ids[LOT], R.id.步骤号, ids[TIP]}) {
            assertTrue(a.findViewById(id).isShown());
        }
        assertEquals(View.GONE, a.findViewById(ids[START]).getVisibility());
        assertEquals(View.GONE, a.findViewById(ids[INTRO]).getVisibility());
        assertFalse(a.findViewById(ids[PREV]).isEnabled());
        assertTrue(a.findViewById(ids[NEXT]).isEnabled());
        idle(6000);
        assertEquals(expected(1, tips[0], poses[0]), state(a, ids));
        click(a, ids[PREV]);
        idle(6000);
        assertEquals(expected(1, tips[0], poses[0]), state(a, ids));
        for (int n = 2; n <= 3; n++) {
            assertNull(ShadowToast.getLatestToast());
            click(a, ids[NEXT]);
            idle(6000);
            assertEquals(expected(n, tips[n - 1], poses[n - 1]), state(a, ids));
        }
        assertEquals(a.getString(R.string.finish_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(ids[NEXT]).isEnabled());
        click(a, ids[NEXT]);
        idle(6000);
        assertEquals(expected(3, tips[2], poses[2]), state(a, ids));
        assertEquals(1, ShadowToast.shownToastCount());
        for (int n = 2; n >= 1; n--) {
            click(a, ids[PREV]);
            idle(6000);
            assertEquals(expected(n, tips[n - 1], poses[n - 1]), state(a, ids));
        }
        assertEquals(View.GONE, a.findViewById(R.id.重新开始按钮).getVisibility());
        click(a, R.id.返回);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Auto, 15 s turns: the guide line blink of steps 1 and 2 ends blinkEnd1/2 ms into the step, the
     * arrow turns once, then the next step comes; the last move ends lastEnd ms into step 3 with the
     * restart button; restart → step 1, which advances again.
     */
    static void auto(Activity a, int[] ids, int blinkEnd1, int blinkEnd2, int lastEnd) {
        click(a, ids[START]);
        assertFalse(a.findViewById(ids[PREV]).isEnabled() || a.findViewById(ids[NEXT]).isEnabled());
        for (int round = 0; round < 2; round++) {
            int[] waits = {blinkEnd1, blinkEnd2};
            for (int n = 1; n <= 2; n++) {
                idle(waits[n - 1] + 15000 - 300);
                assertEquals("" + n, text(a, R.id.步骤号));
                assertTrue(a.findViewById(R.id.缓冲指示).isShown());
                idle(600);
                assertEquals("" + (n + 1), text(a, R.id.步骤号));
            }
            assertEquals(View.GONE, a.findViewById(R.id.重新开始按钮).getVisibility());
            idle(lastEnd);
            assertEquals(View.VISIBLE, a.findViewById(R.id.重新开始按钮).getVisibility());
            click(a, R.id.重新开始按钮);
            assertEquals("1", text(a, R.id.步骤号));
            assertEquals(View.GONE, a.findViewById(R.id.重新开始按钮).getVisibility());
        }
    }

    @Test
    public void manualStepsToFinishToast() {
        manual(open(FzwtcActivity.class, FzwtcActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 15000, 1)),
                FZ, new int[]{R.string.fzw_step_1_tip, R.string.fzw_step_2_tip, R.string.fzw_step_3_tip},
                "0,-364,0", "-76,-199,90", "-193,-199,90");
    }

    @Test
    public void autoAdvancesAndRestarts() {
        auto(open(FzwtcActivity.class, FzwtcActivity.newIntent(RuntimeEnvironment.getApplication(), 1, 15000, 1)),
                FZ, 5500, 5500, 2500);
    }
}
