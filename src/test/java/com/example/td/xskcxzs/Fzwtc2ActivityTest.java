/*
 * Runs the shared manual and auto checks of FzwtcActivityTest on Fzwtc2Activity, with its own
 * intro id, tips and poses. The poses have the left demo's x and rotation with their signs
 * reversed.
 */
package com.example.td.xskcxzs;

import static com.example.td.xskcxzs.FzwtcActivityTest.auto;
import static com.example.td.xskcxzs.FzwtcActivityTest.manual;
import static com.example.td.xskcxzs.FzwtcActivityTest.open;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 非字位 demo, right: the mirror of the left one. */
@RunWith(RobolectricTestRunner.class)
public class Fzwtc2ActivityTest {
    /**
     * Cloned so that changing INTRO here leaves FZ, which the left tests use, as it is.
     */
    static final int[] FZ2 = FzwtcActivityTest.FZ.clone();

    static {
        FZ2[FzwtcActivityTest.INTRO] = R.id.分步演示说明;
    }

    @Test
    public void manualStepsToFinishToast() {
        // The second tip is fzw_step_4_tip, not fzw_step_2_tip as on the left.
        manual(open(Fzwtc2Activity.class, Fzwtc2Activity.newIntent(RuntimeEnvironment.getApplication(), 0, 15000, 1)),
                FZ2, new int[]{R.string.fzw_step_1_tip, R.string.fzw_step_4_tip, R.string.fzw_step_3_tip},
                "0,-364,0", "76,-199,-90", "193,-199,-90");
    }

    @Test
    public void autoAdvancesAndRestarts() {
        auto(open(Fzwtc2Activity.class, Fzwtc2Activity.newIntent(RuntimeEnvironment.getApplication(), 1, 15000, 1)),
                FZ2, 5500, 5500, 2500);
    }
}
