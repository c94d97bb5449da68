/*
 * Runs the shared manual and auto checks from FzwtcActivityTest against the left-hand 斜线位 demo,
 * reusing the XX view id array from the right-hand test.
 */
package com.example.td.xskcxzs;

import static com.example.td.xskcxzs.FzwtcActivityTest.auto;
import static com.example.td.xskcxzs.FzwtcActivityTest.manual;
import static com.example.td.xskcxzs.FzwtcActivityTest.open;
import static com.example.td.xskcxzs.XxwtcActivityTest.XX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 斜线位 demo, left-hand lot: the mirror of the right one. */
@RunWith(RobolectricTestRunner.class)
public class Xxwtc2ActivityTest {
    @Test
    public void manualStepsToFinishToast() {
        // Mode 0. The tips come in step order 4, 5, then 3, and the three value strings are the
        // right-hand ones with their first and last numbers negated, for example 125,-239,-60
        // becomes -125,-239,60.
        manual(open(Xxwtc2Activity.class, Xxwtc2Activity.newIntent(RuntimeEnvironment.getApplication(), 0, 15000, 1)),
                XX, new int[]{R.string.xxw_step_4_tip, R.string.xxw_step_5_tip, R.string.xxw_step_3_tip},
                "0,-307,0", "0,-307,60", "-125,-239,60");
    }

    @Test
    public void autoAdvancesAndRestarts() {
        // Mode 1 runs the auto check with the same durations as the right-hand demo: 5500, 4000
        // and 3000.
        auto(open(Xxwtc2Activity.class, Xxwtc2Activity.newIntent(RuntimeEnvironment.getApplication(), 1, 15000, 1)),
                XX, 5500, 4000, 3000);
    }
}
