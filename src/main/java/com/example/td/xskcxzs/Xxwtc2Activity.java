/*
 * An activity that plays a three-step animated demonstration of a car image moving into a parking
 * slot, with optional voice clips from a SoundPool. The start button records the car's original
 * position, builds every animator through performAnimation and runs step 1. The next and previous
 * buttons then move between steps 1 and 3: each step puts the car back at its recorded position,
 * sets the pose the step begins from, starts that step's animators, and either loads or replays
 * the step's clip. When manual is false, both step buttons stay disabled and the activity advances
 * by itself. After a guide line finishes blinking without being cancelled, the arrow spins for
 * mDurationLength ms and then clicks next. Cancel flags shared between the animator listeners and
 * the click handlers tell a natural finish apart from a cancel.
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

public class Xxwtc2Activity extends AppCompatActivity {
    /**
     * Extra keys written by newIntent and read in onCreate, which falls back to 0, 15000 and 1
     * when a key is absent.
     */
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";

    private SoundPool mSoundPool;
    /**
     * Sample IDs returned by SoundPool.load. The m-prefixed fields are used when mVoiceFlag is 1
     * and the plain ones when it is 2, and each stays 0 until its first load.
     */
    private int mTrack0, mTrack1, mTrack2, mTrack3, track0, track1, track2, track3;
    /**
     * The original position is captured when the step demo starts, and every step resets the car
     * to it; the density converts the dp offsets used by the animators into pixels.
     */
    private float mCarOriginalX, mCarOriginalY, mDensity;
    /**
     * End listeners also run after a cancel, so these flags, set by the cancel listeners, let the
     * end handlers skip follow-up work that only belongs to a natural finish.
     */
    private boolean mA4IsCanceled = false, mA6IsCanceled = false, aA1IsCanceled = false, aA2IsCanceled = false;
    /**
     * Runs the step 3 sideways move and vertical move at the same time.
     */
    private AnimatorSet innerAnimatorSet;

    private View mCar, mParkingLot, aLine1, aLine2, arrow, mFbysButtonG, mFbysIntroduction;
    private Button mFbksButton, mCxksButton, mPreviousButton, mNextButton, mBackButton;
    private ObjectAnimator mAnimator1, mAnimator2, mAnimator4, mAnimator6, aAnimator1, aAnimator2;
    private TextView mStepTipView, mStepNumberWindow;
    private Toast toast;
    /**
     * mCurrentStepNo is 0 before the demo starts and 1 to 3 afterwards; onPause and onResume touch
     * no step animator while it is 0.
     */
    private int mModeType, mDurationLength, mCurrentStepNo, mVoiceFlag;
    /**
     * True means the user drives the steps; false means the arrow countdown clicks next
     * automatically.
     */
    private boolean manual = true;

    public static Intent newIntent(Context packageContext, int modeType, int durationLength, int voiceType) {
        Intent i = new Intent(packageContext, Xxwtc2Activity.class);
        i.putExtra(EXTRA_MODE_TYPE, modeType);
        i.putExtra(EXTRA_DURATION_LENGTH, durationLength);
        i.putExtra(EXTRA_VOICE_TYPE, voiceType);
        return i;
    }

    /**
     * For example, a density of 2.0 turns the -307 dp step 1 offset into -614 px.
     */
    private void getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
    }

    /**
     * Builds a fresh set of animators and listeners. It needs mDensity and mDurationLength to be
     * set beforehand, and the click handlers assume it has run before they use any animator.
     */
    private void performAnimation() {

        // Step 1: the car moves 307 dp up over 3.5 s. A single-value ObjectAnimator reads its
        // start value when it starts, which is why each step resets the car before starting.
        mAnimator1 = ObjectAnimator.ofFloat(mCar, "translationY", -307 * mDensity).setDuration(3500);
        // The keyframes 0,1,0,1,0,1 blink the guide line three times over 1.5 s and leave it fully
        // visible.
        aAnimator1 = ObjectAnimator.ofFloat(aLine1, "alpha", 0, 1, 0, 1, 0, 1).setDuration(1500);
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        });
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only in automatic mode, and only after a natural finish, does the arrow
                // countdown start; its cancel flag is cleared first so its own end listener can
                // click next.
                if (!aA1IsCanceled && !manual) {
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });

        // Step 2 turns the car to 60 degrees, starting from whatever rotation it has when the
        // animator starts.
        mAnimator2 = ObjectAnimator.ofFloat(mCar, "rotation", 60).setDuration(2000);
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


        // Step 3 moves the car 125 dp left while mAnimator4 takes translationY from -307 dp to
        // -239 dp, which is 68 dp downward.
        ObjectAnimator a3 = ObjectAnimator.ofFloat(mCar, "translationX", -125 * mDensity).setDuration(2000);


        mAnimator4 = ObjectAnimator.ofFloat(mCar, "translationY", -239 * mDensity).setDuration(2000);
        mAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA4IsCanceled = true;
            }
        });
        mAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The finish toast appears only when step 3 completes; leaving step 3 through
                // previous cancels it and suppresses the toast.
                if (!mA4IsCanceled) {
                    toast = Toast.makeText(Xxwtc2Activity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                // In automatic mode the restart button is shown once step 3 stops, whether it
                // finished or was cancelled.
                if (!manual) {
                    mCxksButton.setVisibility(View.VISIBLE);
                }
            }
        });


        // One full turn of the arrow serves as a countdown of mDurationLength ms (15000 by
        // default) before the automatic advance.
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
                // Goes through the same next-button handler a user click would.
                if (!manual && !mA6IsCanceled) mNextButton.performClick();
            }
        });

        // The set only links a3 and mAnimator4; the other animators are started on their own.
        innerAnimatorSet = new AnimatorSet();
        innerAnimatorSet.play(a3).with(mAnimator4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxwtc2);

        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        mDurationLength = getIntent().getIntExtra(EXTRA_DURATION_LENGTH, 15000);
        mVoiceFlag = getIntent().getIntExtra(EXTRA_VOICE_TYPE, 1);

        mCar = findViewById(R.id.黄车位图);
        mParkingLot = findViewById(R.id.斜位停车场);
        aLine1 = findViewById(R.id.斜位辅助线1);
        aLine2 = findViewById(R.id.斜位辅助线2);
        arrow = findViewById(R.id.缓冲指示);
        mFbksButton = findViewById(R.id.斜位停车分步演示开始按钮);
        mCxksButton = findViewById(R.id.重新开始按钮);
        mFbysButtonG = findViewById(R.id.斜位停车分步演示按钮组);
        mPreviousButton = findViewById(R.id.斜位上一步按钮);
        mNextButton = findViewById(R.id.斜位下一步按钮);
        mBackButton = findViewById(R.id.返回);
        mFbysIntroduction = findViewById(R.id.分步演示说明);
        mStepTipView = findViewById(R.id.斜位停车操作要点提示);
        mStepNumberWindow = findViewById(R.id.步骤号);

        // With at most one stream, a new clip stops the one that is playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Every sample plays as soon as it has loaded, so a load() call also starts playback.
        // Revisits to a step call play() directly on the sample that is already loaded.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
        // The intro clip plays when the activity opens; a voice flag other than 1 or 2 loads and
        // plays nothing.
        if (mVoiceFlag == 1) {
            mTrack0 = mSoundPool.load(this, R.raw.m_xx0, 1);
        } else if (mVoiceFlag == 2) {
            track0 = mSoundPool.load(this, R.raw.w_xx0, 1);
        }
        getDensity();

        // Starts MainActivity without finishing this one.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Xxwtc2Activity.this, MainActivity.class);
                startActivity(i);
            }
        });

        // Repeated previous clicks walk the steps back to 1. From step 3 that passes through step
        // 2 and restarts its animations on the way. The button is only shown after step 3, in
        // automatic mode.
        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                while (mCurrentStepNo != 1) mPreviousButton.performClick();
                v.setVisibility(View.GONE);
            }
        });

        mFbksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the intro clip before the step 1 clip loads.
                mSoundPool.autoPause();
                v.setVisibility(View.GONE);
                mFbysButtonG.setVisibility(View.VISIBLE);
                mParkingLot.setVisibility(View.VISIBLE);
                mFbysIntroduction.setVisibility(View.GONE);
                mStepNumberWindow.setVisibility(View.VISIBLE);
                mStepTipView.setVisibility(View.VISIBLE);

                // Any other mode value leaves manual at its current value, which is initially
                // true, and leaves the buttons untouched.
                if (mModeType == 0) {
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if (mModeType == 1) {
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(false);
                }

                // Read before any animation moves the car, so every later reset returns it to the
                // layout position.
                mCarOriginalX = mCar.getX();
                mCarOriginalY = mCar.getY();

                performAnimation();

                mCurrentStepNo = 1;//当前在步骤1

                // The car moves after 1 s and runs until 4.5 s; the line starts blinking at 4 s,
                // so the two overlap by half a second.
                mAnimator1.setStartDelay(1000);
                mAnimator1.start();
                aAnimator1.setStartDelay(4000);
                aAnimator1.start();

                if (mVoiceFlag == 1) {
                    // Playback starts through the load listener; the ID is kept so the previous
                    // button can replay the clip without loading it again.
                    mTrack1 = mSoundPool.load(Xxwtc2Activity.this, R.raw.m_xxz1, 1);
                } else if (mVoiceFlag == 2) {
                    track1 = mSoundPool.load(Xxwtc2Activity.this, R.raw.w_xxz1, 1);
                }
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments first and then dispatches; the default branch undoes the increment,
                // so clicking next on step 3 does nothing.
                mCurrentStepNo++;
                switch (mCurrentStepNo) {
                    case 2:
                        // Cancelling aAnimator1 sets its flag, which keeps its end listener from
                        // starting another arrow countdown.
                        mAnimator1.cancel();
                        aAnimator1.cancel();
                        aLine1.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        if (manual) mPreviousButton.setEnabled(true);
                        mStepNumberWindow.setText("2");
                        mStepTipView.setText(R.string.xxw_step_5_tip);
                        // The car is reset and then placed at step 1's end position, so step 2
                        // begins from the same pose even if step 1 was cut short.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-307 * mDensity);

                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();
                        aAnimator2.setStartDelay(2500);
                        aAnimator2.start();

                        if (mVoiceFlag == 1) {
                            // Unloading the previous ID before reloading keeps repeated visits
                            // from piling up samples; on the first visit the ID is still 0.
                            mSoundPool.unload(mTrack2);
                            mTrack2 = mSoundPool.load(Xxwtc2Activity.this, R.raw.m_xxz2, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track2);
                            track2 = mSoundPool.load(Xxwtc2Activity.this, R.raw.w_xxz2, 1);
                        }

                        break;
                    case 3:
                        mAnimator2.cancel();
                        // end() jumps the blink to its last keyframe, and setting the alpha to 0
                        // just after hides the line again.
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        // Step 3 is the last step, so next is disabled in both modes.
                        mNextButton.setEnabled(false);
                        mStepNumberWindow.setText("3");
                        mStepTipView.setText(R.string.xxw_step_3_tip);
                        // Cleared so that this run of mAnimator4 can show the toast when it
                        // completes.
                        mA4IsCanceled = false;
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-307 * mDensity);
                        // Rotation 60 and translationY -307 dp reproduce the pose step 2 ends in.
                        mCar.setRotation(60);

                        innerAnimatorSet.setStartDelay(1000);
                        innerAnimatorSet.start();

                        if (mVoiceFlag == 1) {
                            mSoundPool.unload(mTrack3);
                            mTrack3 = mSoundPool.load(Xxwtc2Activity.this, R.raw.m_xx3, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track3);
                            track3 = mSoundPool.load(Xxwtc2Activity.this, R.raw.w_xx3, 1);
                        }

                        break;
                    default:
                        mCurrentStepNo--;
                }
            }
        });

        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentStepNo--;
                switch (mCurrentStepNo) {
                    case 1:
                        mAnimator2.cancel();
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);

                        // Stops any arrow countdown so it cannot click next after stepping back.
                        if (mAnimator6 != null) mAnimator6.cancel();

                        mPreviousButton.setEnabled(false);
                        mStepNumberWindow.setText("1");
                        mStepTipView.setText(R.string.xxw_step_4_tip);
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        // Undoes step 2's rotation; setX and setY already restore the position
                        // step 1 animates from.
                        mCar.setRotation(0);

                        mAnimator1.setStartDelay(1000);
                        mAnimator1.start();
                        aAnimator1.setStartDelay(4000);
                        aAnimator1.start();

                        if (mVoiceFlag == 1) {
                            // The step 1 clip was loaded by the start button, so it is replayed
                            // directly.
                            mSoundPool.play(mTrack1, 1, 1, 0, 0, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.play(track1, 1, 1, 0, 0, 1);
                        }

                        break;
                    case 2:
                        // Cancelling the set cancels mAnimator4, which sets its flag so no toast
                        // appears.
                        innerAnimatorSet.cancel();
                        mStepNumberWindow.setText("2");
                        mStepTipView.setText(R.string.xxw_step_5_tip);
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-307 * mDensity);
                        // Rotation is reset to 0 so mAnimator2 turns the car from 0 to 60 again.
                        mCar.setRotation(0);
                        if (manual) mNextButton.setEnabled(true);

                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();
                        aAnimator2.setStartDelay(2500);
                        aAnimator2.start();

                        if (mVoiceFlag == 1) {
                            mSoundPool.play(mTrack2, 1, 1, 0, 0, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.play(track2, 1, 1, 0, 0, 1);
                        }

                        break;
                    default:
                        // Undoes the decrement, so clicking previous on step 1 does nothing.
                        mCurrentStepNo++;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aAnimator1 != null) aAnimator1.cancel();
        if (aAnimator2 != null) aAnimator2.cancel();
        if (mAnimator6 != null) mAnimator6.cancel();
        if (mAnimator4 != null) mAnimator4.cancel();
        mSoundPool.autoPause();
        mSoundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSoundPool.autoPause();
        if (mAnimator6 != null) mAnimator6.pause();
        switch (mCurrentStepNo) {
            case 1:
                mAnimator1.pause();
                aAnimator1.pause();
                break;
            case 2:
                mAnimator2.pause();
                aAnimator2.pause();
                break;
            case 3:
                innerAnimatorSet.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSoundPool.autoResume();
        if (mAnimator6 != null) mAnimator6.resume();
        switch (mCurrentStepNo) {
            case 1:
                mAnimator1.resume();
                aAnimator1.resume();
                break;
            case 2:
                mAnimator2.resume();
                aAnimator2.resume();
                break;
            case 3:
                innerAnimatorSet.resume();
        }
    }
}
