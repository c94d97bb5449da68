/*
 * Runs a three-step animated parking demonstration. A car view is moved and rotated over a
 * parking-lot image while guide lines blink, a tip text and a step number change, and, when a
 * voice is selected, a clip plays for each step. The start button records the car's starting
 * position, builds the animators in performAnimation and runs step 1. The next and previous
 * buttons then move mCurrentStepNo between 1 and 3, put the car in a fixed pose for that step and
 * run its animations again. In auto mode, the end of each blink starts a rotating arrow whose end
 * clicks next by code; cancel flags shared between listeners tell a finished animation from a
 * cancelled one.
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

public class Fzwtc2Activity extends AppCompatActivity {

    /**
     * Keys for the extras written by newIntent and read back in onCreate.
     */
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";

    /**
     * 0 selects manual stepping and 1 selects auto stepping; any other value sets neither mode, so
     * manual keeps its current value.
     */
    private int mModeType;

    private Button mBackButton;

    private Button mFbksButton;
    private Button mCxksButton;
    private Button mNextButton;
    private Button mPreviousButton;

    /**
     * Runs the three step-2 car animators together.
     */
    private AnimatorSet innerAnimatorSet;
    private ObjectAnimator mAnimator1;
    private ObjectAnimator cAnimator;
    private ObjectAnimator aAnimator1;
    private ObjectAnimator aAnimator2;
    private ObjectAnimator mAnimator5;
    private ObjectAnimator mAnimator6;
    /**
     * Arrow rotation time in milliseconds, 15000 by default, which is how long auto mode waits
     * before advancing.
     */
    private int mDurationLength;
    /**
     * 0 until the start button is clicked, then 1 to 3; the lifecycle methods use it to choose
     * which animators to pause or resume.
     */
    private int mCurrentStepNo;
    /**
     * Each flag is set by its animator's cancel listener and checked by its end listener, because
     * a cancelled Animator also reports onAnimationEnd.
     */
    private boolean mA5IsCanceled = false;
    private boolean mA6IsCanceled = false;
    private boolean aA1IsCanceled = false;
    private boolean aA2IsCanceled = false;
    /**
     * True steps by button clicks; false lets the arrow countdown click next.
     */
    private boolean manual = true;

    private TextView mStepTipView;
    private TextView mStepNumberWindow;
    private View arrow;

    private View mCar;
    private View mParkingLot;
    private View aLine1;
    private View aLine2;
    private View mFbysButtonG;
    private View mFbysIntroduction;
    private Toast toast;
    /**
     * Pixels per dp; every offset below is written in dp and multiplied by this.
     */
    private float mDensity;
    private float mCarOriginalX, mCarOriginalY;
    private SoundPool mSoundPool;
    /**
     * 1 loads the m_ clips into the mTrack fields, 2 loads the w_ clips into the track fields, and
     * any other value plays no sound.
     */
    private int mVoiceFlag;
    private int mTrack0, mTrack1, mTrack2, mTrack3;
    private int track0, track1, track2, track3;


    /**
     * durationLength is passed in milliseconds and becomes the arrow's rotation time.
     */
    public static Intent newIntent(Context packageContext, int modeType, int durationLength, int voiceFlag) {
        Intent intent = new Intent(packageContext, Fzwtc2Activity.class);
        intent.putExtra(EXTRA_MODE_TYPE, modeType);
        intent.putExtra(EXTRA_DURATION_LENGTH, durationLength);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceFlag);
        return intent;
    }

    private void getDensity(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
    }

    /**
     * Must run before any step handler or lifecycle switch touches the animators; each start click
     * rebuilds them with fresh listeners.
     */
    private void performAnimation(){
        // With a single target value the start is read from the car's current translation, so with
        // density 2 the car moves from 0 to -728 px.
        mAnimator1 = ObjectAnimator.ofFloat(mCar, "translationY", -364*mDensity).setDuration(3500);
        // Alpha keyframes fade the line in three times within 1500 ms and leave it fully visible.
        aAnimator1 = ObjectAnimator.ofFloat(aLine1, "alpha", 0f,1f,0f,1f,0f,1f).setDuration(1500);
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        });
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!aA1IsCanceled){
                    // Only auto mode shows the arrow and starts the countdown, clearing its cancel
                    // flag first so an earlier cancel doesn't block the next step.
                    if(!manual){
                        arrow.setVisibility(View.VISIBLE);
                        mA6IsCanceled = false;
                        mAnimator6.start();
                    }
                }
            }
        });
        // Fades the tip out and back in over 3000 ms at a constant rate.
        cAnimator = ObjectAnimator.ofFloat(mStepTipView, "alpha", 1.0f,0.0f,1.0f).setDuration(3000);
        cAnimator.setInterpolator(new LinearInterpolator());

        // Step 2 turns the car to -90 degrees while it moves; the start values come from the pose
        // set just before the set starts.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCar, "translationY", -199*mDensity).setDuration(3500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCar, "translationX", 76*mDensity).setDuration(3500);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mCar, "rotation", 0, -90).setDuration(3500);
        aAnimator2 = ObjectAnimator.ofFloat(aLine2, "alpha", 0f,1f,0f,1f,0f,1f).setDuration(1500);
        aAnimator2.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA2IsCanceled = true;
            }
        });
        aAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!aA2IsCanceled){
                    if(!manual){
                        arrow.setVisibility(View.VISIBLE);
                        mA6IsCanceled = false;
                        mAnimator6.start();
                    }
                }
            }
        });
        // Step 3 slides the already-turned car along x to 193 dp in 1500 ms.
        mAnimator5 = ObjectAnimator.ofFloat(mCar, "translationX", 193*mDensity).setDuration(1500);
        mAnimator5.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA5IsCanceled = true;
            }
        });
        mAnimator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The toast appears only after a full run; the restart button is shown in auto
                // mode even after a cancel.
                if(!mA5IsCanceled){
                    toast = Toast.makeText(Fzwtc2Activity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                if(!manual){
                    mCxksButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // One full turn of the arrow over mDurationLength milliseconds acts as the auto-mode
        // countdown.
        mAnimator6 = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 360f).setDuration(mDurationLength);
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA6IsCanceled = true;
            }
        });
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!manual){
                    // A cancel from previous or onDestroy sets the flag, so only a countdown that
                    // runs to the end advances the step.
                    if(!mA6IsCanceled){
                        mNextButton.performClick();
                    }
                }
            }
        });
        innerAnimatorSet = new AnimatorSet();
        innerAnimatorSet.play(animator1).with(animator2).with(animator3);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzwtc2);

        // Missing extras fall back to manual mode, a 15000 ms countdown and voice 1.
        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        mDurationLength = getIntent().getIntExtra(EXTRA_DURATION_LENGTH, 15000);
        mVoiceFlag = getIntent().getIntExtra(EXTRA_VOICE_TYPE, 1);

        mCar = findViewById(R.id.黄车位图);
        mParkingLot = findViewById(R.id.非字位停车场);
        aLine1 = findViewById(R.id.非字位辅助线1);
        aLine2 = findViewById(R.id.非字位辅助线2);
        arrow = findViewById(R.id.缓冲指示);

        mBackButton = findViewById(R.id.返回);
        mFbksButton = findViewById(R.id.分步开始按钮);
        mCxksButton = findViewById(R.id.重新开始按钮);
        mFbysButtonG = findViewById(R.id.分步演示按钮组);
        mPreviousButton = findViewById(R.id.上一步按钮);
        mNextButton = findViewById(R.id.下一步按钮);
        mFbysIntroduction = findViewById(R.id.分步演示说明);
        mStepTipView = findViewById(R.id.非字位停车操作要点提示);
        mStepNumberWindow = findViewById(R.id.步骤号);

        // 为音效播放器进行准备：
        int MAX_STREAMS = 1;//创建最多有1个流同时播放的SoundPool对象
        mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

        // Each sample is played as soon as it finishes loading, so every load call below also
        // starts its clip; the load status is not checked.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1F, 1F, 0, 0, 1F);
            }
        });

        // 获取屏幕密度，也就是像素密度：
        getDensity();

        // The intro clip loads and plays when the screen opens.
        if(mVoiceFlag == 1){
            mTrack0 = mSoundPool.load(this, R.raw.m_fz0, 1);
        } else if(mVoiceFlag == 2){
            track0 = mSoundPool.load(this, R.raw.w_fz0, 1);
        }

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity; this activity is not finished here.
                Intent intent = new Intent(Fzwtc2Activity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks previous until step 1 is reached, and each click replays that step; from
                // step 3 this takes two clicks.
                while (mCurrentStepNo != 1){
                    mPreviousButton.performClick();
                }
                mCxksButton.setVisibility(View.GONE);
            }
        });

        mFbksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses any playing clip before step 1's clip is loaded, which the load listener
                // then plays.
                mSoundPool.autoPause();
                if(mVoiceFlag == 1){
                    mTrack1 = mSoundPool.load(Fzwtc2Activity.this, R.raw.m_fz1, 1);
                } else if(mVoiceFlag == 2){
                    track1 = mSoundPool.load(Fzwtc2Activity.this, R.raw.w_fz1, 1);
                }

                mFbksButton.setVisibility(View.GONE);
                mFbysButtonG.setVisibility(View.VISIBLE);
                mParkingLot.setVisibility(View.VISIBLE);
                mFbysIntroduction.setVisibility(View.GONE);
                mStepNumberWindow.setVisibility(View.VISIBLE);
                mStepTipView.setTranslationY(-114*mDensity);
                mStepTipView.setVisibility(View.VISIBLE);
                // Both modes disable previous because step 1 has nothing before it; auto mode also
                // disables next.
                if(mModeType == 0){ // 手动逐步演示
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if(mModeType == 1){ // 自动逐步演示
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(false);
                }

                // The position is read before any animator moves the car, and every later step
                // restores it before setting its own pose.
                mCarOriginalX = mCar.getX();
                mCarOriginalY = mCar.getY();
                performAnimation();
                mCurrentStepNo = 1;
                // The car moves from 1000 ms to 4500 ms, the tip fades from 1500 ms to 4500 ms,
                // and the guide line starts blinking at 4000 ms.
                mAnimator1.setStartDelay(1000);
                mAnimator1.start();
                aAnimator1.setStartDelay(4000);
                aAnimator1.start();
                cAnimator.setStartDelay(1500);
                cAnimator.start();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is incremented first; the default case undoes it, so from step 3 a
                // click goes to 4 and back to 3.
                mCurrentStepNo += 1;
                switch (mCurrentStepNo){
                    case 2:
                        // Stops step 1 and hides its guide line and arrow; end() jumps the tip
                        // back to full alpha instead of leaving it mid-fade.
                        mAnimator1.cancel();
                        cAnimator.end();
                        aAnimator1.cancel();
                        aLine1.setAlpha(0f);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();

                        // Auto mode keeps previous disabled.
                        if(manual){
                            mPreviousButton.setEnabled(true);
                        }

                        mStepNumberWindow.setText("2");
                        mStepTipView.setTranslationY(0f);
                        mStepTipView.setText(R.string.fzw_step_4_tip);

                        // The car is reset, then placed where step 1 ends, so the set animates y
                        // from -364 dp to -199 dp and x from 0 to 76 dp.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-364*mDensity);
                        innerAnimatorSet.setStartDelay(1000);
                        innerAnimatorSet.start();
                        aAnimator2.setStartDelay(4000);
                        aAnimator2.start();

                        // Any sample loaded on an earlier visit is unloaded before the clip is
                        // loaded again, and the load listener plays it.
                        if(mVoiceFlag == 1){
                            mSoundPool.unload(mTrack2);
                            mTrack2 = mSoundPool.load(Fzwtc2Activity.this, R.raw.m_fzy2, 1);
                        } else if(mVoiceFlag == 2){
                            mSoundPool.unload(track2);
                            track2 = mSoundPool.load(Fzwtc2Activity.this, R.raw.w_fzy2, 1);
                        }
                        break;
                    case 3:
                        innerAnimatorSet.cancel();
                        aAnimator2.end();
                        aLine2.setAlpha(0f);
                        arrow.setVisibility(View.GONE);
                        // 停止音频播放：
                        mSoundPool.autoPause();
                        // Step 3 is the last step, so next is disabled.
                        mNextButton.setEnabled(false);
                        mStepNumberWindow.setText("3");
                        mStepTipView.setTranslationY(0f);
                        mStepTipView.setText(R.string.fzw_step_3_tip);

                        // Cleared so that a cancel from an earlier trip back to step 2 doesn't
                        // suppress the finish toast.
                        mA5IsCanceled = false;
                        // Step 3 starts from the pose where step 2 ends.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationX(76*mDensity);
                        mCar.setTranslationY(-199*mDensity);
                        mCar.setRotation(-90);
                        mAnimator5.setStartDelay(1000);
                        mAnimator5.start();

                        if(mVoiceFlag == 1){
                            mSoundPool.unload(mTrack3);
                            mTrack3 = mSoundPool.load(Fzwtc2Activity.this, R.raw.m_fz3, 1);
                        } else if(mVoiceFlag == 2){
                            mSoundPool.unload(track3);
                            track3 = mSoundPool.load(Fzwtc2Activity.this, R.raw.w_fz3, 1);
                        }
                        break;
                    default:
                        // Steps past 3 are reverted.
                        mCurrentStepNo -= 1;
                }
            }
        });

        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is decremented first; the default case undoes it, so from step 1 a
                // click goes to 0 and back to 1.
                mCurrentStepNo -= 1;
                switch (mCurrentStepNo){
                    case 2:
                        // Cancelling the slide sets its flag, so no finish toast appears; the car
                        // is then put back where step 2 begins.
                        mAnimator5.cancel();

                        mStepNumberWindow.setText("2");
                        mStepTipView.setText(R.string.fzw_step_4_tip);
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-364*mDensity);
                        mCar.setRotation(0);
                        if(manual){
                            mNextButton.setEnabled(true);
                        }
                        innerAnimatorSet.setStartDelay(1000);
                        innerAnimatorSet.start();
                        aAnimator2.setStartDelay(4000);
                        aAnimator2.start();
                        // The step 2 clip was loaded when next first reached step 2, so it is
                        // replayed with play instead of being loaded again.
                        if(mVoiceFlag == 1){
                            mSoundPool.play(mTrack2, 1F, 1F, 0, 0, 1F);
                        } else if(mVoiceFlag == 2){
                            mSoundPool.play(track2, 1F, 1F, 0, 0, 1F);
                        }
                        break;
                    case 1:
                        // Stops step 2 and the arrow countdown so that no pending countdown can
                        // click next after going back.
                        innerAnimatorSet.cancel();
                        aAnimator2.end();
                        aLine2.setAlpha(0f);
                        arrow.setVisibility(View.GONE);
                        if(mAnimator6 != null){
                            mAnimator6.cancel();
                        }

                        mPreviousButton.setEnabled(false);
                        mStepNumberWindow.setText("1");
                        mStepTipView.setTranslationY(-114*mDensity);
                        mStepTipView.setText(R.string.fzw_step_1_tip);
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setRotation(0);
                        mAnimator1.setStartDelay(1000);
                        mAnimator1.start();
                        aAnimator1.setStartDelay(4000);
                        aAnimator1.start();
                        cAnimator.setStartDelay(1500);
                        cAnimator.start();

                        // Replays the step 1 clip that the start button loaded.
                        if(mVoiceFlag == 1){
                            mSoundPool.play(mTrack1, 1F, 1F, 0, 0, 1F);
                        } else if(mVoiceFlag == 2){
                            mSoundPool.play(track1, 1F, 1F, 0, 0, 1F);
                        }
                        break;
                    default:
                        mCurrentStepNo += 1;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling sets each cancel flag, so the countdown's end listener can't click next after
        // the activity is gone.
        if(aAnimator1 != null){
            aAnimator1.cancel();
        }
        if(aAnimator2 != null){
            aAnimator2.cancel();
        }
        if(mAnimator6 != null){
            mAnimator6.cancel();
        }
        if(mAnimator5 != null){
            mAnimator5.cancel();
        }
        mSoundPool.autoPause();
        // The pool can't be used after release.
        mSoundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the start click, mCurrentStepNo is 0 and mAnimator6 is null, so the null check
        // and the switch leave the animators that don't exist yet untouched.
        mSoundPool.autoPause();
        if(mAnimator6 != null){
            mAnimator6.pause();
        }
        switch (mCurrentStepNo){
            case 1:
                mAnimator1.pause();
                aAnimator1.pause();
                break;
            case 2:
                innerAnimatorSet.pause();
                aAnimator2.pause();
                break;
            case 3:
                mAnimator5.pause();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause, resuming the sound, the arrow and the current step's animators.
        mSoundPool.autoResume();
        if(mAnimator6 != null){
            mAnimator6.resume();
        }
        switch (mCurrentStepNo){
            case 1:
                mAnimator1.resume();
                aAnimator1.resume();
                break;
            case 2:
                innerAnimatorSet.resume();
                aAnimator2.resume();
                break;
            case 3:
                mAnimator5.resume();
                break;
        }
    }
}
