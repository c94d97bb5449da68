/*
 * Runs a three-step animated demonstration of parking a car, driven by the buttons in the
 * activity_fzwtc layout, with one voice clip per step. The step-start button records the car's
 * starting position, builds every animator and plays step 1. The next and previous buttons then
 * move a shared step counter between 1 and 3, resetting the car to the end pose of the earlier
 * motion before animating. In automatic mode (mode 1), the end of each blinking-line animation
 * starts a countdown arrow whose end clicks next, so the steps chain by themselves. Lifecycle
 * callbacks pause, resume or cancel whichever animators belong to the current step and pause or
 * release the sound pool.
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
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FzwtcActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by newIntent and onCreate; onCreate falls back to mode 0, a
     * duration of 15000 ms and voice 1 when an extra is absent.
     */
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";
    /**
     * Created in performAnimation, so they stay null until the step-start button is pressed; the
     * lifecycle methods null-check some of them for that reason.
     */
    private ObjectAnimator mAnimator1, mAnimator5, mAnimator6, aAnimator1, aAnimator2, cAnimator;
    private Button mPreviousButton, mNextButton, mFbksButton, mBackButton, mCxksButton;
    private View mCar, mParkingLot, aLine1, aLine2, arrow, mFbysButtonG, mFbysIntroduction;
    private float mCarOriginalX, mCarOriginalY, mDensity;
    /**
     * mTrack* hold sound pool sample ids for voice 1 and track* those for voice 2; mCurrentStepNo
     * is 0 before the demo starts and then 1 to 3.
     */
    private int mCurrentStepNo, mTrack1, mTrack2, mTrack3, mTrack0, track1, track2, track3, track0, mModeType, mVoiceFlag, mDurationLength;
    private TextView mStepNumberWindow, mStepTipView;
    private AnimatorSet innerAnimatorSet;
    private SoundPool mSoundPool;
    /**
     * Set by the cancel listeners so that the end listeners, which also run after a cancel, can
     * tell a cancel from a natural finish; manual is false only in automatic mode.
     */
    private boolean mA5IsCanceled = false, mA6IsCanceled = false, aA1IsCanceled = false, aA2IsCanceled = false, manual = true;
    private Toast toast;

    /**
     * Builds the launch intent; modeType 0 gives manual stepping and 1 automatic, voiceType 1 or 2
     * picks a clip set, and durationLength is the countdown arrow's rotation time in milliseconds.
     */
    public static Intent newIntent(Context packageContext, int modeType, int durationLength, int voiceType)
    {
        Intent intent = new Intent(packageContext, FzwtcActivity.class);
        intent.putExtra(EXTRA_MODE_TYPE, modeType);
        intent.putExtra(EXTRA_DURATION_LENGTH, durationLength);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceType);
        return intent;
    }

    /**
     * Stores the display density so that the dp offsets below become pixels, for example -364 dp
     * at density 2.0 is -728 px.
     */
    private void getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
    }

    /**
     * Builds every animator for one run; it is called on each press of the step-start button, so
     * the fields point to fresh animators from then on.
     */
    private void performAnimation() {
        mAnimator1 = ObjectAnimator.ofFloat(mCar, "translationY", -364 * mDensity).setDuration(3500);

        aAnimator1 = ObjectAnimator.ofFloat(aLine1, "alpha", 0, 1, 0, 1, 0, 1).setDuration(1500);
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        });
        // In automatic mode a natural end of the blink shows the arrow and starts its countdown,
        // which later advances to step 2.
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!aA1IsCanceled && !manual) {
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });

        // Fades the step tip out and back in over 3000 ms at a constant rate.
        cAnimator = ObjectAnimator.ofFloat(mStepTipView, "alpha", 1, 0, 1).setDuration(3000);
        cAnimator.setInterpolator(new LinearInterpolator());

        // Step 2 motion: these three run together through innerAnimatorSet, ending at translation
        // (-76 dp, -199 dp) with a 90 degree rotation, which is the pose step 3 starts from.
        ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(mCar, "translationY", -199 * mDensity).setDuration(3500);
        ObjectAnimator mAnimator3 = ObjectAnimator.ofFloat(mCar, "translationX", -76 * mDensity).setDuration(3500);
        ObjectAnimator mAnimator4 = ObjectAnimator.ofFloat(mCar, "rotation", 0, 90).setDuration(3500);

        aAnimator2 = ObjectAnimator.ofFloat(aLine2, "alpha", 0, 1, 0, 1, 0, 1).setDuration(1500);
        aAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA2IsCanceled = true;
            }
        });
        aAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!aA2IsCanceled && !manual) {
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });

        // Step 3 motion, sliding the car to a translationX of -193 dp in 1500 ms.
        mAnimator5 = ObjectAnimator.ofFloat(mCar, "translationX", -193 * mDensity).setDuration(1500);
        mAnimator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA5IsCanceled = true;
            }
        });
        // Shows the finish toast only on a natural end; in automatic mode the restart button is
        // revealed whenever this animator ends.
        mAnimator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mA5IsCanceled) {
                    toast = Toast.makeText(FzwtcActivity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                if (!manual) {
                    mCxksButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Countdown arrow: one full turn over mDurationLength milliseconds (15000 by default).
        mAnimator6 = ObjectAnimator.ofFloat(arrow, "rotation", 0, 360).setDuration(mDurationLength);
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA6IsCanceled = true;
            }
        });
        // In automatic mode a natural end of the countdown simulates a press of next, moving to
        // the following step.
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!manual && !mA6IsCanceled) {
                    mNextButton.performClick();
                }
            }
        });

        // The set's start delay is set by each caller before starting it.
        innerAnimatorSet = new AnimatorSet();
        innerAnimatorSet.play(mAnimator2).with(mAnimator3).with(mAnimator4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzwtc);

        // Modes other than 0 and 1 leave manual at its initial true and change no button state;
        // voice values other than 1 and 2 load no clips.
        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        mDurationLength = getIntent().getIntExtra(EXTRA_DURATION_LENGTH, 15000);
        mVoiceFlag = getIntent().getIntExtra(EXTRA_VOICE_TYPE, 1);

        mPreviousButton = findViewById(R.id.上一步按钮);
        mNextButton = findViewById(R.id.下一步按钮);
        mCar = findViewById(R.id.黄车位图);
        mParkingLot = findViewById(R.id.非字位停车场);
        aLine1 = findViewById(R.id.非字位辅助线1);
        aLine2 = findViewById(R.id.非字位辅助线2);
        arrow = findViewById(R.id.缓冲指示);
        mFbksButton = findViewById(R.id.分步开始按钮);
        mFbysButtonG = findViewById(R.id.分步演示按钮组);
        mFbysIntroduction = findViewById(R.id.分步演示说明1);
        mCxksButton = findViewById(R.id.重新开始按钮);
        mStepTipView = findViewById(R.id.非字位停车操作要点提示);
        mStepNumberWindow = findViewById(R.id.步骤号);

        // Allows one stream at a time, so a newly started clip can displace the one playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Every loaded sample plays as soon as loading completes, so loading a clip is how each
        // step starts its voice; later replays of an already loaded clip call play directly.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });

        switch (mVoiceFlag) {
            case 1:
                mTrack0 = mSoundPool.load(FzwtcActivity.this, R.raw.m_fz0, 1);
                break;
            case 2:
                track0 = mSoundPool.load(FzwtcActivity.this, R.raw.w_fz0, 1);
                break;
        }
        getDensity();

        mBackButton = findViewById(R.id.返回);

        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one at a time through the previous button so that each step's reset
                // logic runs; the button is only shown at the end of step 3 in automatic mode.
                while (mCurrentStepNo != 1) {
                    mPreviousButton.performClick();
                }
                mCxksButton.setVisibility(View.GONE);
            }
        });

        mFbksButton.setVisibility(View.VISIBLE);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity without finishing this activity.
                Intent intent = new Intent(FzwtcActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mFbksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Silences the intro clip that began playing when it loaded in onCreate.
                mSoundPool.autoPause();
                mFbksButton.setVisibility(View.GONE);
                mFbysButtonG.setVisibility(View.VISIBLE);
                mParkingLot.setVisibility(View.VISIBLE);
                mFbysIntroduction.setVisibility(View.GONE);
                mStepNumberWindow.setVisibility(View.VISIBLE);
                // Step 1 places the tip 114 dp higher than steps 2 and 3, which reset it to 0.
                mStepTipView.setTranslationY(- 114 * mDensity);
                mStepTipView.setVisibility(View.VISIBLE);

                if (mModeType == 0) {
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if (mModeType == 1) {
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    // In automatic mode both step buttons stay disabled; progress comes only from
                    // the countdown listener.
                    mNextButton.setEnabled(false);
                }

                // Recorded before any animation moves the car; every later step reset restores
                // these coordinates.
                mCarOriginalX = mCar.getX();
                mCarOriginalY = mCar.getY();

                // Must run before the starts below, because the animators are created here.
                performAnimation();

                mCurrentStepNo = 1;

                // Staggered start: the car moves from 1000 ms to 4500 ms, the tip fades from 1500
                // ms to 4500 ms, and the guide line blinks from 4000 ms to 5500 ms.
                mAnimator1.setStartDelay(1000);
                mAnimator1.start();

                aAnimator1.setStartDelay(4000);
                aAnimator1.start();

                cAnimator.setStartDelay(1500);
                cAnimator.start();

                switch (mVoiceFlag) {
                    case 1:
                        mTrack1 = mSoundPool.load(FzwtcActivity.this, R.raw.m_fz1, 1);
                        break;
                    case 2:
                        track1 = mSoundPool.load(FzwtcActivity.this, R.raw.w_fz1, 1);
                        break;
                }
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances the counter first; a press from step 3 reaches the default branch,
                // which undoes the increment.
                ++mCurrentStepNo;
                switch (mCurrentStepNo) {
                    case 2:
                        // Stops the step 1 animators before the car is repositioned so that none
                        // of them keeps moving it; ending cAnimator leaves the tip fully visible.
                        mAnimator6.cancel();
                        mAnimator1.cancel();
                        cAnimator.end();
                        aAnimator1.cancel();
                        aLine1.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();

                        if (manual) {
                            mPreviousButton.setEnabled(true);
                        }

                        mStepNumberWindow.setText("2");
                        mStepTipView.setTranslationY(0);
                        mStepTipView.setText(R.string.fzw_step_2_tip);

                        // Restores the recorded position, then applies the end pose of step 1
                        // (translationY -364 dp) as the starting point for step 2.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(- 364 * mDensity);

                        innerAnimatorSet.setStartDelay(1000);
                        innerAnimatorSet.start();

                        aAnimator2.setStartDelay(4000);
                        aAnimator2.start();

                        switch (mVoiceFlag) {
                            case 1:
                                // Unloads the previous step 2 sample before reloading, so the
                                // load-complete listener plays the clip again without keeping a
                                // second copy.
                                mSoundPool.unload(mTrack2);
                                mTrack2 = mSoundPool.load(FzwtcActivity.this, R.raw.m_fzz2, 1);
                                break;
                            case 2:
                                mSoundPool.unload(track2);
                                track2 = mSoundPool.load(FzwtcActivity.this, R.raw.w_fzz2, 1);
                                break;
                        }
                        break;
                    case 3:
                        mAnimator6.cancel();
                        innerAnimatorSet.cancel();
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);

                        mSoundPool.autoPause();

                        // Step 3 is the last, so next stays disabled until previous brings the
                        // counter back to 2.
                        mNextButton.setEnabled(false);

                        mStepNumberWindow.setText("3");
                        mStepTipView.setTranslationY(0);
                        mStepTipView.setText(R.string.fzw_step_3_tip);

                        // Cleared here because mAnimator5 is reused each time step 3 is entered,
                        // and a stale true would suppress the finish toast.
                        mA5IsCanceled = false;

                        // Applies the end pose of step 2 so that mAnimator5 slides from where the
                        // step 2 motion stopped.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationX(- 76 * mDensity);
                        mCar.setTranslationY(- 199 * mDensity);
                        mCar.setRotation(90);

                        mAnimator5.setStartDelay(1000);
                        mAnimator5.start();

                        switch (mVoiceFlag) {
                            case 1:
                                mSoundPool.unload(mTrack3);
                                mTrack3 = mSoundPool.load(FzwtcActivity.this, R.raw.m_fz3, 1);
                                break;
                            case 2:
                                mSoundPool.unload(track3);
                                track3 = mSoundPool.load(FzwtcActivity.this, R.raw.w_fz3, 1);
                                break;
                        }
                        break;
                    // Keeps the counter at 3 when next is pressed on the last step.
                    default: mCurrentStepNo--;
                }
            }
        });

        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements first; a press at step 1 reaches the default branch, which restores
                // the counter.
                --mCurrentStepNo;
                switch (mCurrentStepNo) {
                    case 1:
                        innerAnimatorSet.cancel();
                        // Ending rather than cancelling aAnimator2 skips its cancel flag, and in
                        // manual mode its end listener does nothing; the line is then hidden
                        // directly.
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        if (mAnimator6 != null) {
                            mAnimator6.cancel();
                        }
                        mPreviousButton.setEnabled(false);

                        mStepNumberWindow.setText("1");
                        mStepTipView.setTranslationY(-114 * mDensity);
                        mStepTipView.setText(R.string.fzw_step_1_tip);

                        // Rotation is reset explicitly because step 2 leaves the car turned 90
                        // degrees.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setRotation(0);

                        mAnimator1.setStartDelay(1000);
                        mAnimator1.start();

                        aAnimator1.setStartDelay(4000);
                        aAnimator1.start();

                        cAnimator.setStartDelay(1500);
                        cAnimator.start();

                        switch (mVoiceFlag) {
                            case 1:
                                // Replays the clip loaded when step 1 was first shown, without
                                // reloading it.
                                mSoundPool.play(mTrack1, 1, 1, 0, 0, 1);
                                break;
                            case 2:
                                mSoundPool.play(track1, 1, 1, 0, 0, 1);
                                break;
                        }
                        break;
                    case 2:
                        // Only mAnimator5 needs stopping when leaving step 3, since next cancelled
                        // the step 2 animators on the way in.
                        mAnimator5.cancel();

                        mStepNumberWindow.setText("2");
                        mStepTipView.setText(R.string.fzw_step_2_tip);

                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        // Same starting pose that next sets for step 2, with the step 3 rotation
                        // cleared.
                        mCar.setTranslationY(-364 * mDensity);
                        mCar.setRotation(0);

                        if (manual) {
                            mNextButton.setEnabled(true);
                        }

                        innerAnimatorSet.setStartDelay(1000);
                        innerAnimatorSet.start();

                        aAnimator2.setStartDelay(4000);
                        aAnimator2.start();

                        switch (mVoiceFlag) {
                            case 1:
                                mSoundPool.play(mTrack2, 1, 1, 0, 0, 1);
                                break;
                            case 2:
                                mSoundPool.play(track2, 1, 1, 0, 0, 1);
                                break;
                        }
                        break;
                    // Keeps the counter at 1 when previous is pressed on the first step.
                    default: mCurrentStepNo++;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover an activity closed before the step-start button ever built the
        // animators.
        if (aAnimator1 != null) {
            aAnimator1.cancel();
        }
        if (aAnimator2 != null) {
            aAnimator2.cancel();
        }
        if (mAnimator5 != null) {
            mAnimator5.cancel();
        }
        if (mAnimator6 != null) {
            mAnimator6.cancel();
        }
        // Releasing the pool frees all loaded samples; the pool must not be used after this.
        mSoundPool.autoPause();
        mSoundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSoundPool.autoPause();
        // The countdown is paused regardless of step, since it can be running during step 1 or 2.
        if (mAnimator6 != null) {
            mAnimator6.pause();
        }
        // Only the animators of the current step are paused; at step 0 (not yet started) nothing
        // is, because those animators may still be null.
        switch (mCurrentStepNo) {
            case 2:
                innerAnimatorSet.pause();
                aAnimator2.pause();
                break;
            case 1:
                mAnimator1.pause();
                aAnimator1.pause();
                break;
            case 3:
                mAnimator5.pause();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause, resuming the same animators and any sound paused by autoPause.
        mSoundPool.autoResume();
        if (mAnimator6 != null) {
            mAnimator6.resume();
        }
        switch (mCurrentStepNo) {
            case 2:
                innerAnimatorSet.resume();
                aAnimator2.resume();
                break;
            case 1:
                mAnimator1.resume();
                aAnimator1.resume();
                break;
            case 3:
                mAnimator5.resume();
                break;
            default:
        }
    }
}
