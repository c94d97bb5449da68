/*
 * Runs a four-step animated demo that moves a car image into a parking space on screen, with
 * blinking guide lines and recorded voice prompts. Each step is driven by the Previous and Next
 * buttons. They share the step counter mStepNo, snap the car to the end pose of the step before,
 * then start that step's animator. In automatic mode, each guide-line blink is followed by a timed
 * arrow rotation, and that rotation clicks Next itself, chaining the steps. Voice clips play as
 * soon as SoundPool finishes loading them, so loading a clip is also what plays it.
 */
package com.example.td.xskcxzs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CwtcActivity extends AppCompatActivity {

    /**
     * Intent extra keys, written by newIntent and read back in onCreate.
     */
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";
    private TextView mStepView;
    private Button mNextButton, mPreviousButton;
    /**
     * Stays 0 until Play is clicked, then ranges over 1–4. onPause and onResume match nothing
     * while it is 0, which keeps them away from animators that do not exist yet.
     */
    private int mStepNo;
    private View mCarView, mSBSLayout, mParkingLot;
    /**
     * Animators 1–4 move the car for steps 1–4. mAnimator6 spins the arrow once as a countdown
     * before the automatic advance.
     */
    private ObjectAnimator mAnimator1, mAnimator6;
    private AnimatorSet mAnimator2, mAnimator3, mAnimator4;
    /**
     * Pixels per dp, used to turn the dp offsets below into pixel translations.
     */
    private float mDensity;
    private TextView mIntroView;
    private Button mPlayButton, mCxksButton, mBackButton;
    /**
     * Car position captured when Play is clicked. Each step snaps back here before applying its
     * own translation.
     */
    private float mCarOriginalX, mCarOriginalY;
    private int mModeType, mDurationLength, mVoiceFlag;
    private SoundPool mSoundPool;
    private TextView mStepTipView;
    /**
     * SoundPool sample IDs, one per clip: track0 is the intro, track1–4 are steps 1–4.
     */
    private int track0, track1, track2, track3, track4;
    private Toast toast;
    /**
     * Set from onAnimationCancel so that the onAnimationEnd which follows a cancel() can tell a
     * cancel from a normal finish.
     */
    private boolean mA4Canceled = false;
    private boolean mA6IsCanceled = false;
    private boolean aA1IsCanceled=false;
    private boolean aA2IsCanceled=false;
    private boolean aA3IsCanceled=false;
    private View aLine1, aLine2, aLine3;
    private ObjectAnimator aAnimator1, aAnimator2, aAnimator3;
    /**
     * True means the user steps with the buttons. False means the guide-line listeners and
     * mAnimator6 advance the steps.
     */
    private boolean manual = true;
    private View arrow;

    /**
     * Packs the mode, the countdown length in milliseconds and the voice choice into extras.
     * onCreate falls back to 0, 15000 and 1 when an extra is absent.
     */
    public static Intent newIntent(Context context, int modeType, int durationLength, int voiceType) {
        Intent intent = new Intent(context, CwtcActivity.class);
        intent.putExtra(EXTRA_MODE_TYPE, modeType);
        intent.putExtra(EXTRA_DURATION_LENGTH, durationLength);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceType);
        return intent;
    }

    /**
     * Reads the display density, for example 2.0 on a screen with 2 px per dp.
     */
    private void getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
    }

    /**
     * Builds fresh animators for every step. Each single-value ofFloat animates from the
     * property's current value, so callers must place the car at the step's start pose before
     * calling start().
     */
    private void performAnimation() {
        // Step 1
        mAnimator1 = ObjectAnimator.ofFloat(mCarView, "translationY", -334 * mDensity).setDuration(3000);

        // Blinks the first guide line three times over 2 s and leaves it fully visible.
        aAnimator1 = ObjectAnimator.ofFloat(aLine1,"alpha",0f,1f,0f,1f,0f,1f).setDuration(2000);
        // Android's cancel() calls onAnimationCancel before onAnimationEnd, so this flag is
        // already set by the time the end listener checks it.
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        });
        aAnimator1.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a natural finish in automatic mode shows the arrow and starts the
                // countdown.
                if(!aA1IsCanceled && !manual){
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });

        // Step 2
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(mCarView, "rotation", -45f).setDuration(1000);
        // Step 2 turns the car to -45° while moving it from the step 1 end (0, -334 dp) to (-31,
        // -311 dp) in 1 s. With density 2 that is (-62, -622) px.
        ObjectAnimator translateX1 = ObjectAnimator.ofFloat(mCarView, "translationX", -31 * mDensity).setDuration(1000);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(mCarView, "translationY", -311 * mDensity).setDuration(1000);
        mAnimator2 = new AnimatorSet();
        mAnimator2.play(rotate1).with(translateX1).with(translateY1);

        aAnimator2 = ObjectAnimator.ofFloat(aLine2,"alpha",0f,1f,0f,1f,0f,1f).setDuration(1500);
        aAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA2IsCanceled = true;
            }
        });
        aAnimator2.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!aA2IsCanceled && !manual){
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });

        // Step 3
        ObjectAnimator translateX2 = ObjectAnimator.ofFloat(mCarView, "translationX", 59 * mDensity).setDuration(2000);
        // Step 3 slides the car, still at -45°, to (59, -224 dp) over 2 s. It starts from the pose
        // that step 2 ends in.
        ObjectAnimator translateY2 = ObjectAnimator.ofFloat(mCarView, "translationY", -224 * mDensity).setDuration(2000);
        mAnimator3 = new AnimatorSet();
        mAnimator3.play(translateX2).with(translateY2);

        aAnimator3 = ObjectAnimator.ofFloat(aLine3,"alpha",0f,1f,0f,1f,0f,1f).setDuration(1500);
        aAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA3IsCanceled = true;
            }
        });
        aAnimator3.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!aA3IsCanceled && !manual){
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });

        // Step 4
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(mCarView, "rotation", 0f).setDuration(1500);
        // Step 4 straightens the car to 0° and ends at (100, -197 dp). Its start values are the
        // step 3 end pose.
        ObjectAnimator translateX3 = ObjectAnimator.ofFloat(mCarView, "translationX", 100 * mDensity).setDuration(1500);
        ObjectAnimator translateY3 = ObjectAnimator.ofFloat(mCarView, "translationY", -197 * mDensity).setDuration(1500);
        mAnimator4 = new AnimatorSet();
        mAnimator4.play(rotate2).with(translateX3).with(translateY3);
        // Step 4 has no guide line or countdown. Its end marks the end of the demo.
        mAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA4Canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mA4Canceled) {
                    toast = Toast.makeText(CwtcActivity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                // This runs on both a cancel and a finish, so in automatic mode the restart button
                // appears either way.
                if(!manual){
                    mCxksButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // One full turn of the arrow lasting mDurationLength ms, 15000 by default.
        mAnimator6 = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 360f).setDuration(mDurationLength);
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA6IsCanceled = true;
            }
        });
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A natural finish in automatic mode presses Next. That advances the step and
                // cancels the current step's animators.
                if (!manual && !mA6IsCanceled) {
                    mNextButton.performClick();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cwtc);
        // Mode 0 is manual. Mode 1 is automatic only when MemberRight.isAllFunctionsAvailable
        // returns true; otherwise it too runs manually.
        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        mDurationLength = getIntent().getIntExtra(EXTRA_DURATION_LENGTH, 15000);
        mVoiceFlag = getIntent().getIntExtra(EXTRA_VOICE_TYPE, 1);

        mParkingLot = findViewById(R.id.侧位停车位);
        mSBSLayout = findViewById(R.id.分步演示按钮组);
        mStepView = findViewById(R.id.步骤);
        mIntroView = findViewById(R.id.分步演示说明1);
        mStepTipView = findViewById(R.id.操作要点提示);
        mPlayButton = findViewById(R.id.播放);
        mCxksButton = findViewById(R.id.重新开始按钮);
        mBackButton = findViewById(R.id.返回);
        aLine1 = findViewById(R.id.辅助线1);
        aLine2 = findViewById(R.id.辅助线2);
        aLine3 = findViewById(R.id.辅助线3);
        arrow = findViewById(R.id.缓冲指示);

        // One stream at most. When a clip is played while another is sounding, the new one takes
        // the single stream.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Every sample plays the moment its load completes. The intro clip and each newly loaded
        // step clip start this way.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
        // Voice 1 and voice 2 select two sets of clips. Any other value loads nothing, and the
        // demo runs silently.
        if (mVoiceFlag == 1) {
            track0 = mSoundPool.load(this, R.raw.m_cw0, 1);
        } else if (mVoiceFlag == 2) {
            track0 = mSoundPool.load(this, R.raw.w_cw0, 1);
        }
        getDensity();
        // Opens MainActivity with a plain intent. This activity is not finished here.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CwtcActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each Previous click lowers mStepNo by one and replays that step. From step 4 the
                // loop clicks three times (to 3, 2, 1) and ends with step 1 replaying.
                while (mStepNo != 1) {
                    mPreviousButton.performClick();
                }
                mCxksButton.setVisibility(View.GONE);
            }
        });
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silences the intro clip before the step 1 clip loads and starts.
                mSoundPool.autoPause();
                mPlayButton.setVisibility(View.GONE);
                mIntroView.setVisibility(View.GONE);
                mSBSLayout.setVisibility(View.VISIBLE);
                mStepView.setVisibility(View.VISIBLE);
                mParkingLot.setVisibility(View.VISIBLE);
                mStepTipView.setVisibility(View.VISIBLE);

                mStepNo = 1;
                // Previous starts disabled because step 1 has no earlier step. In automatic mode
                // both buttons stay disabled and the listeners drive the steps.
                if (mModeType == 0) {
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if (mModeType == 1 && MemberRight.isAllFunctionsAvailable(CwtcActivity.this)) {
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(false);
                } else if (mModeType == 1 && !MemberRight.isAllFunctionsAvailable(CwtcActivity.this)) {
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                }
                // Loading track1 plays it through the load listener. Later visits to step 1 replay
                // it with play().
                if(mVoiceFlag == 1){
                    track1 = mSoundPool.load(CwtcActivity.this, R.raw.m_cwy1, 1);
                }
                else if (mVoiceFlag == 2) {
                    track1 = mSoundPool.load(CwtcActivity.this, R.raw.w_cwy1, 1);
                }

                // Captured before any animation runs, so this is the car's starting pose for every
                // later reset.
                mCarOriginalX = mCarView.getX();
                mCarOriginalY = mCarView.getY();

                performAnimation();
                // The car starts moving after 1 s. The guide line starts at 3.5 s, about halfway
                // through the 3 s drive.
                mAnimator1.setStartDelay(1000);
                mAnimator1.start();

                aAnimator1.setStartDelay(3500);
                aAnimator1.start();

            }
        });
        // These views are looked up after the listeners above are set. None of the listeners runs
        // before onCreate returns, so they see these fields assigned.
        mPreviousButton = findViewById(R.id.上一步);
        mNextButton = findViewById(R.id.下一步);
        mCarView = findViewById(R.id.黄车位图);

        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements first and then replays the new step. The step being left is cancelled
                // so its listeners do not fire an automatic advance.
                mStepNo--;
                switch (mStepNo) {
                    case 1:
                        mAnimator2.cancel();

                        aAnimator2.end();
                        aLine2.setAlpha(0f);

                        arrow.setVisibility(View.GONE);
                        if (mAnimator6 != null) {
                            mAnimator6.cancel();
                        }
                        mPreviousButton.setEnabled(false);
                        mStepView.setText("1");
                        mStepTipView.setText(R.string.cw_step_1_tip);
                        // setX/setY restore the captured position, and rotation is reset to 0 for
                        // the start of step 1.
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setRotation(0f);
                        mSoundPool.play(track1, 1, 1, 0, 0, 1);
                        mAnimator1.setStartDelay(1000);
                        mAnimator1.start();

                        aAnimator1.setStartDelay(3500);
                        aAnimator1.start();
                        break;
                    case 2:
                        mAnimator3.cancel();

                        aAnimator3.end();
                        aLine3.setAlpha(0f);

                        mStepView.setText("2");
                        mStepTipView.setText(R.string.cw_step_2_tip);
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        // Step 2 starts where step 1 ends, at a translationY of -334 dp.
                        mCarView.setTranslationY(-334 * mDensity);
                        mCarView.setRotation(0f);
                        mSoundPool.play(track2, 1, 1, 0, 0, 1);
                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();

                        aAnimator2.setStartDelay(1500);
                        aAnimator2.start();
                        break;
                    case 3:
                        mAnimator4.cancel();
                        // Cleared so the toast can show again when step 4 is replayed later.
                        mA4Canceled = false;
                        mStepView.setText("3");

                        mStepTipView.setText(R.string.cw_step_3_tip);
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setTranslationX(-31 * mDensity);
                        mCarView.setTranslationY(-311 * mDensity);
                        mCarView.setRotation(-45f);
                        if (manual) {
                            mNextButton.setEnabled(true);
                        }
                        mSoundPool.play(track3, 1, 1, 0, 0, 1);
                        mAnimator3.setStartDelay(1000);
                        mAnimator3.start();

                        aAnimator3.setStartDelay(3000);
                        aAnimator3.start();
                        break;
                    // Any value outside 1–3 (for example 0, when Previous is clicked on step 1) is
                    // undone, so the counter stays in range.
                    default:
                        mStepNo++;
                }
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments, cancels the step being left, snaps the car to the new step's start
                // pose, loads that step's clip, and starts its animators.
                mStepNo++;
                switch (mStepNo) {
                    case 2:
                        // Cancelling the step 1 guide line sets aA1IsCanceled, so its end listener
                        // does not start a second countdown.
                        mAnimator1.cancel();

                        aAnimator1.cancel();
                        aLine1.setAlpha(0f);

                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        if (manual) {
                            mPreviousButton.setEnabled(true);
                        }
                        mStepView.setText("2");
                        mStepTipView.setText(R.string.cw_step_2_tip);
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setTranslationY(-334 * mDensity);
                        mCarView.setRotation(0f);
                        // Unloading the previous sample before loading again keeps one copy per
                        // step. The fresh load plays the clip through the load listener.
                        if (mVoiceFlag == 1) {
                            mSoundPool.unload(track2);
                            track2 = mSoundPool.load(CwtcActivity.this, R.raw.m_cwy2, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track2);
                            track2 = mSoundPool.load(CwtcActivity.this, R.raw.w_cwy2, 1);
                        }
                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();

                        aAnimator2.setStartDelay(1500);
                        aAnimator2.start();
                        break;
                    case 3:
                        mAnimator2.cancel();

                        aAnimator2.cancel();
                        aLine2.setAlpha(0f);

                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        mStepView.setText("3");
                        mStepTipView.setText(R.string.cw_step_3_tip);
                        // The step 3 start pose equals the step 2 end pose: (-31, -311 dp) at
                        // -45°.
                        mCarView.setTranslationX(-31 * mDensity);
                        mCarView.setTranslationY(-311 * mDensity);
                        mCarView.setRotation(-45f);
                        if (mVoiceFlag == 1) {
                            mSoundPool.unload(track3);
                            track3 = mSoundPool.load(CwtcActivity.this, R.raw.m_cw3, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track3);
                            track3 = mSoundPool.load(CwtcActivity.this, R.raw.w_cw3, 1);
                        }
                        mAnimator3.setStartDelay(1000);
                        mAnimator3.start();

                        aAnimator3.setStartDelay(3000);
                        aAnimator3.start();
                        break;
                    case 4:
                        mAnimator3.cancel();

                        aAnimator3.end();
                        aLine3.setAlpha(0f);

                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        mA4Canceled = false;
                        mStepView.setText("4");
                        mStepTipView.setText(R.string.cw_step_4_tip);
                        mCarView.setTranslationX(59 * mDensity);
                        mCarView.setTranslationY(-224 * mDensity);
                        mCarView.setRotation(-45f);
                        // Next is disabled on the last step. Only Previous or the restart button
                        // leave step 4.
                        mNextButton.setEnabled(false);
                        if (mVoiceFlag == 1) {
                            mSoundPool.unload(track4);
                            track4 = mSoundPool.load(CwtcActivity.this, R.raw.m_cwy4, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track4);
                            track4 = mSoundPool.load(CwtcActivity.this, R.raw.w_cwy4, 1);
                        }
                        mAnimator4.setStartDelay(1000);
                        mAnimator4.start();
                        break;
                    // Undoes an increment past 4, so repeated Next presses leave the counter at 4.
                    default:
                        mStepNo--;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where the activity closes before Play, when
        // performAnimation has not run.
        if (aAnimator1 != null) {
            aAnimator1.cancel();
        }
        if (aAnimator2 != null) {
            aAnimator2.cancel();
        }
        if (aAnimator3 != null) {
            aAnimator3.cancel();
        }
        if (mAnimator6 != null) {
            mAnimator6.cancel();
        }
        if (mAnimator4 != null) {
            mAnimator4.cancel();
        }
        // The pool is released here. No sample IDs are valid after this point.
        mSoundPool.autoPause();
        mSoundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSoundPool.autoPause();
        if (mAnimator6 != null) {
            mAnimator6.pause();
        }
        // Pauses only the current step's animators, plus the countdown. Before Play, mStepNo is 0
        // and no case matches.
        switch (mStepNo) {
            case 1:
                mAnimator1.pause();
                aAnimator1.pause();
                break;
            case 2:
                mAnimator2.pause();
                aAnimator2.pause();
                break;
            case 3:
                mAnimator3.pause();
                aAnimator3.pause();
                break;
            case 4:
                mAnimator4.pause();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSoundPool.autoResume();
        if (mAnimator6 != null) {
            mAnimator6.resume();
        }
        // Resumes the same animators that onPause paused, chosen by the current step.
        switch (mStepNo) {
            case 1:
                if (mAnimator1 != null) {
                    mAnimator1.resume();
                }
                if (aAnimator1 != null) {
                    aAnimator1.resume();
                }
                break;
            case 2:
                mAnimator2.resume();
                aAnimator2.resume();
                break;
            case 3:
                mAnimator3.resume();
                aAnimator3.resume();
                break;
            case 4:
                mAnimator4.resume();
                break;
        }
    }
}
