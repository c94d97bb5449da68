/*
 * Plays a three-step animated demonstration of a car entering an angled parking space, with spoken
 * narration from a SoundPool. newIntent packs mode, countdown duration and voice choice into
 * extras that onCreate reads. The start button saves the car's starting position, builds every
 * animator through performAnimation and runs step 1. The next and previous buttons move
 * mCurrentStepNo between 1 and 3, resetting the car pose and replaying that step's animators and
 * audio. In automatic mode, the end of each guide-line blink starts a rotating countdown arrow
 * whose end clicks the next button, so steps chain without user input.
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

public class XxwtcActivity extends AppCompatActivity {

    /**
     * Extra keys shared by newIntent and onCreate; a missing extra falls back to mode 0, 15000 ms
     * and voice 1 in onCreate.
     */
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";
    private AnimatorSet mQbysAnimatorSet;
    private AnimatorSet mQbysFzxAnimatorSet;
    private View mCar;//汽车位图
    private View mParkingLot;//停车场图
    private View mFbysButtonG;//分步演示按钮组
    private View aLine1;
    private View aLine2;
    private float mDensity;//像素密度
    private ObjectAnimator mAnimator1;
    private ObjectAnimator mAnimator2;
    private ObjectAnimator mAnimator4;
    private ObjectAnimator mAnimator6;
    /**
     * Set by the cancel listeners so the matching end listeners, which also run after a cancel,
     * can tell a cancel apart from a natural finish.
     */
    private boolean mA4IsCanceled = false;
    private boolean mA6IsCanceled = false;
    private ObjectAnimator aAnimator1;
    private ObjectAnimator aAnimator2;
    private boolean aA1IsCanceled = false;
    private boolean aA2IsCanceled = false;
    /**
     * 0 selects manual stepping with the buttons, 1 selects automatic stepping driven by the
     * countdown arrow.
     */
    private int mModeType;
    /**
     * Duration in milliseconds of one full turn of the countdown arrow.
     */
    private int mDurationLength;
    //当前所在步骤
    private int mCurrentStepNo;
    private Button mFbksButton;
    private Button mCxksButton;
    private Button mPreviousButton;
    private Button mNextButton;
    private Button mBackButton;
    //步骤提示信息
    private TextView mStepTipView;
    //步骤序号窗口
    private TextView mStepNumberWindow;
    private SoundPool mSoundPool;//音频播放池
    private int mTrack0;//语音0
    private int mTrack1;//语音1
    private int mTrack2;//语音2
    private int mTrack3;//语音3
    private int track0;//语音0
    private int track1;//语音1
    private int track2;//语音2
    private int track3;//语音3
    /**
     * Car position saved when the demonstration starts; each step restores it before applying its
     * own translation and rotation.
     */
    private float mCarOriginalX;
    private float mCarOriginalY;
    private Toast toast;
    private View mFbysIntroduction;
    private int mVoiceFlag;
    private AnimatorSet innerAnimatorSet;
    private View arrow;
    /**
     * True in manual mode; end listeners check it to decide whether to start the countdown or show
     * the restart button.
     */
    private boolean manual = true;

    /**
     * Builds the launch intent; the values are read back in onCreate with defaults, so callers may
     * omit none but need not match any range.
     */
    public static Intent newIntent(Context packageContext, int mode, int duration, int voiceFlag) {
        Intent intent = new Intent(packageContext, XxwtcActivity.class);
        intent.putExtra(EXTRA_MODE_TYPE, mode);
        intent.putExtra(EXTRA_DURATION_LENGTH, duration);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceFlag);
        return intent;
    }

    /**
     * Caches the display density so positions given in dp can be turned into pixels, e.g. -307 dp
     * at density 2.0 gives -614 px.
     */
    private void getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
    }

    /**
     * Creates all step animators and their listeners; it must run after getDensity and after the
     * views are found, and is called each time the start button is pressed.
     */
    private void performAnimation() {
        // Step 1 moves the car up from its current translationY to -307 dp over 3500 ms.
        mAnimator1 = ObjectAnimator.ofFloat(mCar, "translationY", -307 * mDensity).setDuration(3500);
        // Step 1 guide line blinks three times over 1500 ms; with the 4000 ms delay set by the
        // callers it starts while the car is still moving (1000 + 3500 = 4500 ms) and ends at 5500
        // ms.
        aAnimator1 = ObjectAnimator.ofFloat(aLine1, "alpha", 0, 1, 0, 1, 0, 1).setDuration(1500);
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        });
        // In automatic mode a natural end of the blink shows the arrow and starts the countdown,
        // clearing its cancel flag first so its own end listener will advance.
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!aA1IsCanceled) {
                    if (!manual) {
                        arrow.setVisibility(View.VISIBLE);
                        mA6IsCanceled = false;
                        mAnimator6.start();
                    }
                }
            }
        });
        // Step 2 turns the car to -60 degrees over 2000 ms.
        mAnimator2 = ObjectAnimator.ofFloat(mCar, "rotation", -60).setDuration(2000);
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
                if (!aA2IsCanceled) {
                    if (!manual) {
                        arrow.setVisibility(View.VISIBLE);
                        mA6IsCanceled = false;
                        mAnimator6.start();
                    }
                }
            }
        });
        // Step 3 sideways slide of 125 dp, played together with the upward move below.
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(mCar, "translationX", mDensity * 125).setDuration(2000);
        // Step 3 moves the car from -307 dp to -239 dp, so together with the slide it ends 68 dp
        // lower and 125 dp right.
        mAnimator4 = ObjectAnimator.ofFloat(mCar, "translationY", -239 * mDensity).setDuration(2000);
        mAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA4IsCanceled = true;
            }
        });
        // On a natural finish of the last step a toast is shown near the bottom; in automatic mode
        // the restart button appears whether or not the move was cancelled.
        mAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mA4IsCanceled) {
                    toast = Toast.makeText(XxwtcActivity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                if (!manual) {
                    mCxksButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Countdown arrow spins one full turn over mDurationLength; its end is what advances steps
        // in automatic mode.
        mAnimator6 = ObjectAnimator.ofFloat(arrow, "rotation", 0, 360).setDuration(mDurationLength);
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA6IsCanceled = true;
            }
        });
        // Only in automatic mode and only on a natural finish, the countdown triggers the next
        // button's click handler.
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!manual) {
                    if (!mA6IsCanceled) {
                        mNextButton.performClick();
                    }
                }
            }
        });

        // Groups the two step 3 animators so they start, pause, resume and cancel as one.
        innerAnimatorSet = new AnimatorSet();
        innerAnimatorSet.play(animator7).with(mAnimator4);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxwtc);
        //获取来自main_activity的信息
        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        // Default countdown of 15000 ms when the caller supplied none.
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
        //初始化音频池,音频加载完成后立即播放
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool plays each sample as soon as its load completes, so calling load is how a
        // step's narration is started; with one stream allowed a new sound takes the only stream.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
        // Voice 1 and voice 2 keep their sample ids in separate fields; any other value loads no
        // audio at all.
        if (mVoiceFlag == 1)
            mTrack0 = mSoundPool.load(this, R.raw.m_xx0, 1);
        else if (mVoiceFlag == 2) {
            track0 = mSoundPool.load(this, R.raw.w_xx0, 1);
        }
        // Launches the main screen without finishing this activity.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XxwtcActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // Density must be known before the start button builds the animators.
        getDensity();
        //使得当前步骤为第一步
        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one click at a time until step 1, e.g. from step 3 two clicks run 3→2
                // and 2→1, each replaying that step.
                while (mCurrentStepNo != 1) {
                    mPreviousButton.performClick();
                }
                mCxksButton.setVisibility(View.GONE);
            }
        });
        mFbksButton.setVisibility(View.VISIBLE);
        mFbksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundPool.autoPause();
                mFbksButton.setVisibility(View.GONE);
                mFbysButtonG.setVisibility(View.VISIBLE);
                mParkingLot.setVisibility(View.VISIBLE);
                mFbysIntroduction.setVisibility(View.GONE);
                mStepNumberWindow.setVisibility(View.VISIBLE);
                mStepTipView.setVisibility(View.VISIBLE);
                // Mode 0 lets the user step with next only; mode 1 disables both buttons and
                // leaves stepping to the countdown.
                if (mModeType == 0) {
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if (mModeType == 1) {
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(false);
                }
                // Captured before any animator runs, so these are the untranslated position that
                // later steps restore.
                mCarOriginalX = mCar.getX();
                mCarOriginalY = mCar.getY();
                // Animators are rebuilt here rather than in onCreate, and mCurrentStepNo is set
                // right after so the pause and resume handlers know step 1 is active.
                performAnimation();
                mCurrentStepNo = 1;
                mAnimator1.setStartDelay(1000);
                mAnimator1.start();
                aAnimator1.setStartDelay(4000);
                aAnimator1.start();
                //加载并播放第一步语音
                if (mVoiceFlag == 1)
                    mTrack1 = mSoundPool.load(XxwtcActivity.this, R.raw.m_xxy1, 1);
                else if (mVoiceFlag == 2) {
                    track1 = mSoundPool.load(XxwtcActivity.this, R.raw.w_xxy1, 1);
                }
            }
        });


        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increments the step; the default branch undoes it, so clicking next on step
                // 3 leaves the step at 3.
                switch (++mCurrentStepNo) {
                    case 2:
                        mAnimator1.cancel();
                        // cancel() leaves a finished blink alone (end() would run its end listener
                        // again and start a hidden countdown), so the line is hidden with setAlpha(0).
                        aAnimator1.cancel();
                        aLine1.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        if (manual)
                            mPreviousButton.setEnabled(true);
                        mStepNumberWindow.setText("2");
                        mStepTipView.setText(R.string.xxw_step_2_tip);
                        // Restoring X and Y resets both translations to their values at start,
                        // then translationY is set to where step 1 left the car.
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-307 * mDensity);
                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();
                        aAnimator2.setStartDelay(2500);
                        aAnimator2.start();
                        //加载并播放第二步语音
                        if (mVoiceFlag == 1) {
                            // Unloading the earlier sample id before loading again means each
                            // visit reloads the clip, and the load-complete listener plays it.
                            mSoundPool.unload(mTrack2);
                            mTrack2 = mSoundPool.load(XxwtcActivity.this, R.raw.m_xxy2, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track2);
                            track2 = mSoundPool.load(XxwtcActivity.this, R.raw.w_xxy2, 1);
                        }
                        break;
                    case 3:
                        // Stops step 2 at once; aLine2 is then hidden because end() leaves the
                        // blink on its last frame at full alpha.
                        mAnimator2.cancel();
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        // Next stays disabled on the final step in both modes; previous is the
                        // only way back.
                        mNextButton.setEnabled(false);
                        mStepNumberWindow.setText("3");
                        mStepTipView.setText(R.string.xxw_step_3_tip);
                        // Cleared before the last step starts so a finish after an earlier cancel
                        // still shows the toast.
                        mA4IsCanceled = false;
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        //汽车初始位置
                        mCar.setTranslationY(-307 * mDensity);
                        //汽车初始角度
                        mCar.setRotation(-60);
                        innerAnimatorSet.setStartDelay(1000);
                        innerAnimatorSet.start();
                        //加载并播放第三步语音
                        if (mVoiceFlag == 1) {
                            mSoundPool.unload(mTrack3);
                            mTrack3 = mSoundPool.load(XxwtcActivity.this, R.raw.m_xx3, 1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.unload(track3);
                            track3 = mSoundPool.load(XxwtcActivity.this, R.raw.w_xx3, 1);
                        }
                        break;
                    default:
                        --mCurrentStepNo;
                        break;
                }


            }
        });

        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-decrements the step; the default branch undoes it, so clicking previous on
                // step 1 leaves the step at 1.
                switch (--mCurrentStepNo) {
                    case 1:
                        // Going back to step 1 stops step 2 and any running countdown before
                        // replaying step 1 from the untranslated position.
                        mAnimator2.cancel();
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        if (mAnimator6 != null)
                            mAnimator6.cancel();
                        mPreviousButton.setEnabled(false);
                        mStepNumberWindow.setText("1");
                        mStepTipView.setText(R.string.xxw_step_1_tip);
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        //汽车初始角度
                        mCar.setRotation(0);
                        mAnimator1.setStartDelay(1000);
                        mAnimator1.start();
                        aAnimator1.setStartDelay(4000);
                        aAnimator1.start();
                        //播放第一步语音
                        if (mVoiceFlag == 1)
                            mSoundPool.play(mTrack1, 1, 1, 0, 0, 1);
                        else if (mVoiceFlag == 2) {
                            mSoundPool.play(track1, 1, 1, 0, 0, 1);
                        }
                        break;
                    case 2:
                        // Stops the step 3 slide and move; the car is then reset to the step 2
                        // start pose with rotation 0 before the turn runs again.
                        innerAnimatorSet.cancel();
                        mStepNumberWindow.setText("2");
                        mStepTipView.setText(R.string.xxw_step_2_tip);
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        mCar.setTranslationY(-307 * mDensity);

                        //汽车初始角度
                        mCar.setRotation(0);
                        // In manual mode next is enabled again because step 3 disabled it.
                        if (manual)
                            mNextButton.setEnabled(true);
                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();
                        aAnimator2.setStartDelay(2500);
                        aAnimator2.start();
                        //播放第二步语音
                        if (mVoiceFlag == 1)
                            mSoundPool.play(mTrack2, 1, 1, 0, 0, 1);
                        else if (mVoiceFlag == 2) {
                            mSoundPool.play(track2, 1, 1, 0, 0, 1);
                        }
                        break;
                    default:
                        ++mCurrentStepNo;
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover an activity closed before the start button ever built the animators.
        if (aAnimator1 != null)
            aAnimator1.cancel();
        if (aAnimator2 != null)
            aAnimator2.cancel();
        if (mAnimator6 != null)
            mAnimator6.cancel();
        if (mAnimator4 != null)
            mAnimator4.cancel();
        // Pauses all streams, then frees the pool; no SoundPool call is made after this.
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
        // Pauses only the animators that belong to the current step; step 0, before the start
        // button, has none to pause.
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
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes all streams autoPause stopped, then the countdown and the current step's
        // animators, mirroring onPause.
        mSoundPool.autoResume();
        if (mAnimator6 != null) {
            mAnimator6.resume();
        }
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
                break;
            default:
                break;
        }
    }

}
