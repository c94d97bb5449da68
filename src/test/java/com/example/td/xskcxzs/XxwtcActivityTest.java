/*
 * Runs the shared manual and auto checks from FzwtcActivityTest against the right-hand 斜线位 demo.
 * It also defines XX, the ordered view id array that both 斜线位 tests pass to those helpers, so the
 * helpers depend on its order.
 */
package com.example.td.xskcxzs;

import static com.example.td.xskcxzs.FzwtcActivityTest.auto;
import static com.example.td.xskcxzs.FzwtcActivityTest.manual;
import static com.example.td.xskcxzs.FzwtcActivityTest.open;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 斜线位 demo, right-hand lot. */
@RunWith(RobolectricTestRunner.class)
public class XxwtcActivityTest {
    // start, previous, next, tip, lot, button group, guide line 1, 2, intro
    static final int[] XX = {R.id.斜位停车分步演示开始按钮, R.id.斜位上一步按钮, R.id.斜位下一步按钮, R.id.斜位停车操作要点提示,
            R.id.斜位停车场, R.id.斜位停车分步演示按钮组, R.id.斜位辅助线1, R.id.斜位辅助线2, R.id.分步演示说明};

    @Test
    public void manualStepsToFinishToast() {
        // Mode 0, 15000 ms, voice 1. The tips are steps 1, 2 and 3, and the left-hand test expects
        // these value strings with their first and last numbers negated.
        manual(open(XxwtcActivity.class, XxwtcActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 15000, 1)),
                XX, new int[]{R.string.xxw_step_1_tip, R.string.xxw_step_2_tip, R.string.xxw_step_3_tip},
                "0,-307,0", "0,-307,-60", "125,-239,-60");
    }

    @Test
    public void autoAdvancesAndRestarts() {
        // Mode 1 runs the auto check with durations 5500, 4000 and 3000, the same values the
        // left-hand test passes.
        auto(open(XxwtcActivity.class, XxwtcActivity.newIntent(RuntimeEnvironment.getApplication(), 1, 15000, 1)),
                XX, 5500, 4000, 3000);
    }
}
