/*
 * Runs a four-step animated walkthrough in which a car view is slid and rotated across a
 * parking-lot view while a step number, a tip, flashing guide lines and a voice clip for each step
 * are shown. The play button builds every animator once through performAnimation and starts step
 * 1. The next and previous buttons then move mStepNo by one, snap the car to the pose where the
 * prior step ends, and replay that step's clip and animations. Mode 0 is manual; mode 1 is a demo
 * in which each guide-line blink starts a rotating-arrow wait of mDurationLength ms that clicks
 * next by itself. The lifecycle methods pause, resume or cancel whichever animators belong to the
 * current step.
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

public class Cwtc2Activity extends AppCompatActivity {

    /**
     * Keys shared by newIntent and onCreate; onCreate reads the values back with defaults of mode
     * 0, 15000 ms and voice 1.
     */
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";

    private View mParkingLot;
    private View mCarView;
    /**
     * Current step: 0 until the play button sets it to 1, then kept within 1 to 4 by the next and
     * previous handlers. onPause and onResume switch on it, so at 0 they touch no step animator,
     * and those animators are still null at that point.
     */
    private int mStepNo;
    private TextView mStepView;
    private TextView mIntroView;
    private TextView mShortIntroView;
    private TextView mStepTipView;
    private Button mPlayButton; // 分步演示开始
    private Button mPreviousButton; // 上一步按钮
    private Button mNextButton; // 下一步按钮
    private Button mBackButton; // 返回按钮
    private Button mCxksButton; // 重新开始按钮
    private View aLine1;
    private View aLine2;
    private View aLine3;
    private View arrow;
    private SoundPool mSoundPool;
    /**
     * Sample IDs returned by SoundPool.load. The mTrack fields hold the male clips (voice 1) and
     * the track fields the female clips (voice 2), one per step from 0 to 4; once a step's clip is
     * loaded, its stored ID is played again directly.
     */
    private int mTrack0;
    private int track0;
    private int mTrack1;
    private int track1;
    private int mTrack2;
    private int track2;
    private int mTrack3;
    private int track3;
    private int mTrack4;
    private int track4;
    private ObjectAnimator mAnimator1;
    private AnimatorSet mAnimator2;
    private AnimatorSet mAnimator3;
    private AnimatorSet mAnimator4;
    /**
     * Turns the arrow once over mDurationLength ms; in demo mode its natural end clicks next.
     */
    private ObjectAnimator mAnimator6; // 无转向缓冲
    private ObjectAnimator aAnimator1;
    private ObjectAnimator aAnimator2;
    private ObjectAnimator aAnimator3;
    private int mModeType;
    private int mDurationLength;
    private int mVoiceFlag;

    /**
     * Counts completed loads. The load listener treats the nth completion, counting from 0, as the
     * clip for step n, so clips must be requested in step order, one per step. loadedStep marks
     * which of steps 0 to 4 have a clip ready.
     */
    private int loadedStepNo = -1;
    private boolean[] loadedStep = new boolean[5];

    /**
     * Animator calls onAnimationEnd after onAnimationCancel as well, so each end listener checks
     * its flag to act only on a natural finish.
     */
    private boolean mA4Canceled = false;
    private boolean mA6IsCanceled = false;
    private boolean aA1IsCanceled = false;
    private boolean aA2IsCanceled = false;
    private boolean aA3IsCanceled = false;

    /**
     * True in mode 0 and false in demo mode, where listeners rather than the buttons chain the
     * steps; the play button sets it.
     */
    private boolean manual = true;
    private float mDensity; // 获取当前屏幕密度因子
    private Toast toast;

    /**
     * The play button records these before any animation moves the car. setX/setY back to them
     * zero the translations, so the setTranslation calls that follow give absolute step poses.
     */
    private float mCarOriginalX;
    private float mCarOriginalY;

    // 获取调用此活动的意图
    public static Intent newIntent(Context packageContext, int modeType, int durationLength, int voiceFlag) {
        Intent intent = new Intent(packageContext, Cwtc2Activity.class);
        intent.putExtra(EXTRA_MODE_TYPE, modeType);
        intent.putExtra(EXTRA_DURATION_LENGTH, durationLength);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceFlag);
        return intent;
    }

    /**
     * Stores the dp-to-px factor. Every distance below is a dp value times mDensity, so on a 3.0
     * display -334 dp becomes -1002 px.
     */
    private void getDensity() { // 获取当前屏幕密度因子
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
    }

    /**
     * Builds, without starting them, the car animators for all four steps, the three guide-line
     * blinks and the arrow wait. Each car target is absolute, so a step animates from wherever the
     * car currently is, and the step handlers snap the car to the previous end pose first. The
     * blink listeners read the field mAnimator6, which is assigned at the end of this method; no
     * listener can fire before play starts an animator after this call returns.
     */
    private void performAnimation() {
        // 第 1 步动画
        mAnimator1 = ObjectAnimator.ofFloat(mCarView, "translationY", -334 * mDensity).setDuration(3000);
        // 第 2 步动画
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(mCarView, "rotation", 45).setDuration(1000);
        // Together with rotate1 and translateY1, this moves the car from step 1's end pose (0,
        // -334 dp, 0°) to (31 dp, -311 dp, 45°) in one second.
        ObjectAnimator translateX1 = ObjectAnimator.ofFloat(mCarView, "translationX", 31 * mDensity).setDuration(1000);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(mCarView, "translationY", -311 * mDensity).setDuration(1000);
        mAnimator2 = new AnimatorSet(); // 动画集合
        mAnimator2.play(rotate1).with(translateX1).with(translateY1);
        // 第 3 步动画
        ObjectAnimator translateX2 = ObjectAnimator.ofFloat(mCarView, "translationX", -59 * mDensity).setDuration(2000);
        // Step 3 keeps the 45° heading and shifts the car from (31, -311) dp to (-59, -224) dp
        // over two seconds.
        ObjectAnimator translateY2 = ObjectAnimator.ofFloat(mCarView, "translationY", -224 * mDensity).setDuration(2000);
        mAnimator3 = new AnimatorSet(); // 动画集合
        mAnimator3.play(translateX2).with(translateY2);
        // 第 4 步动画
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(mCarView, "rotation", 0).setDuration(1500);
        // Step 4 straightens the car back to 0° while it moves to (-98, -197) dp over 1.5 s, the
        // final pose of the walkthrough.
        ObjectAnimator translateX3 = ObjectAnimator.ofFloat(mCarView, "translationX", -98 * mDensity).setDuration(1500);
        ObjectAnimator translateY3 = ObjectAnimator.ofFloat(mCarView, "translationY", -197 * mDensity).setDuration(1500);
        mAnimator4 = new AnimatorSet(); // 动画集合
        mAnimator4.play(translateX3).with(translateY3).with(rotate2);
        // The listener sits on rotate2 rather than on the set. The toast needs a natural end, but
        // the restart check sits outside that test, so in demo mode it runs on any end callback.
        rotate2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA4Canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Next-button step 4 and previous-button step 3 reset mA4Canceled to false before
                // mAnimator4 runs, so a cancel from an earlier run does not hide this toast.
                if (!mA4Canceled) {
                    toast = Toast.makeText(Cwtc2Activity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                if (!manual) mCxksButton.setVisibility(View.VISIBLE);
            }
        });

        // 第 1 步辅助线动画
        aAnimator1 = ObjectAnimator.ofFloat(aLine1, "alpha", 0,1,0,1,0,1).setDuration(2000);
        aAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        }); // 添加辅助线1取消标志监听器

        // In demo mode a natural end shows the arrow and starts the wait. mA6IsCanceled is cleared
        // first so that the wait's own end listener clicks next when the wait completes.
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
        }); // 若动画正常结束并且处于演示模式，则开始无转向缓冲动画

        // 第 2 步辅助线动画
        aAnimator2 = ObjectAnimator.ofFloat(aLine2, "alpha", 0,1,0,1,0,1).setDuration(1500);
        // Same blink pattern as the step 1 guide line, but 1500 ms gives 300 ms per segment.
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

        // 第 3 步辅助线动画
        aAnimator3 = ObjectAnimator.ofFloat(aLine3, "alpha", 0,1,0,1,0,1).setDuration(1500);
        aAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA3IsCanceled = true;
            }
        });
        aAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!aA3IsCanceled) {
                    if (!manual) {
                        arrow.setVisibility(View.VISIBLE);
                        mA6IsCanceled = false;
                        mAnimator6.start();
                    }
                }
            }
        });

        // 无转向缓冲动画
        mAnimator6 = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 360f).setDuration(mDurationLength);
        // One full 0-360° turn of the arrow over mDurationLength ms, 15000 ms by default, so the
        // arrow acts as a countdown before the next step.
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA6IsCanceled = true;
            }
        }); // 添加无转向缓冲取消标志监听器
        // performClick calls the next button's listener directly, so demo mode advances even
        // though the play handler disabled that button.
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!manual && !mA6IsCanceled) {
                    mNextButton.performClick();
                }
            }
        });
    }

    /**
     * Reads the intent extras, finds the views, starts loading the step 0 clip and wires the five
     * buttons. No animator exists until the play button calls performAnimation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cwtc2);

        // When an extra is missing, the activity falls back to manual mode, a 15000 ms wait and
        // the male voice.
        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        mDurationLength = getIntent().getIntExtra(EXTRA_DURATION_LENGTH, 15000);
        mVoiceFlag = getIntent().getIntExtra(EXTRA_VOICE_TYPE, 1);

        mParkingLot = findViewById(R.id.侧位停车位);
        mCarView = findViewById(R.id.黄车位图);

        mStepView = findViewById(R.id.步骤);
        mIntroView = findViewById(R.id.分步演示说明);
        mStepTipView = findViewById(R.id.操作要点提示);

        mPlayButton = findViewById(R.id.分步演示开始);
        mCxksButton = findViewById(R.id.重新开始按钮);
        mPreviousButton = findViewById(R.id.上一步);
        mNextButton = findViewById(R.id.下一步);
        mBackButton = findViewById(R.id.返回);

        aLine1 = findViewById(R.id.辅助线1);
        aLine2 = findViewById(R.id.辅助线2);
        aLine3 = findViewById(R.id.辅助线3);
        arrow = findViewById(R.id.缓冲指示);

        // 加载语音
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // With one stream, playing a clip stops any clip still sounding. Each completed load
        // advances loadedStepNo and is taken as that step's clip. It plays at once only if mStepNo
        // still equals that index, so a clip that finishes loading after the user has moved on
        // stays silent until that step is shown again.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadedStepNo ++;
                loadedStep[loadedStepNo] = true;
                if (loadedStepNo == mStepNo) {
                    soundPool.play(sampleId, 1, 1, 0, 0, 1);
                }
            }
        });

        // The step 0 clip plays on completion only while mStepNo is still 0, that is, before play
        // is pressed. A voice flag other than 1 or 2 loads no clip for any step.
        switch (mVoiceFlag) {
            case 1: {// 男声
                if (!loadedStep[0]) {
                    mTrack0 = mSoundPool.load(this, R.raw.m_cw0, 1);
                }
            } break;
            case 2: { // 女声
                if (!loadedStep[0]) {
                    track0 = mSoundPool.load(this, R.raw.w_cw0, 1);
                }
            }
        }

        getDensity(); // 获取屏幕密度因子

        // Starts MainActivity; this handler does not finish the current activity.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cwtc2Activity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // Steps back through the previous handler so that each intermediate step cancels its
        // animators and resets the car; from step 4 that takes three passes (4→3→2→1).
        // performClick runs even while the previous button is disabled. The loop needs mStepNo to
        // be at least 1, which holds once play has run, and each pass lowers it by one.
        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                while (mStepNo != 1) {
                    mPreviousButton.performClick();
                }
                mCxksButton.setVisibility(View.GONE);
            }
        });

        // Starts step 1. The car's slide begins after 1 s and runs 3 s. The blink begins at 3.5 s,
        // half a second before the car stops.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParkingLot.setVisibility(View.VISIBLE);
                mPlayButton.setVisibility(View.GONE);
                mIntroView.setVisibility(View.GONE);
                mStepView.setVisibility(View.VISIBLE);
                mStepTipView.setVisibility(View.VISIBLE);
                mStepNo = 1;

                // Demo mode disables both buttons and moves through the steps with performClick.
                // Any other mode value leaves manual and the buttons as they were.
                if (mModeType == 0) {
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if (mModeType == 1) {
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(false);
                }

                switch (mVoiceFlag) {
                    case 1: {// 男声
                        // On the first visit the clip is loaded and then played by the load
                        // listener; otherwise the stored ID is played directly.
                        if (!loadedStep[mStepNo]) {
                            mTrack1 = mSoundPool.load(Cwtc2Activity.this, R.raw.m_cwz1, 1);
                        } else {
                            mSoundPool.play(mTrack1, 1, 1, 0, 0, 1);
                        }
                    } break;
                    case 2: { // 女声
                        if (!loadedStep[mStepNo]) {
                            track1 = mSoundPool.load(Cwtc2Activity.this, R.raw.w_cwz1, 1);
                        } else {
                            mSoundPool.play(track1, 1, 1, 0, 0, 1);
                        }
                    }
                }

                // Captured before performAnimation and before the 1 s start delay, so the car has
                // not moved yet.
                mCarOriginalX = mCarView.getX();
                mCarOriginalY = mCarView.getY();

                performAnimation(); // 执行动画
                mAnimator1.setStartDelay(1000);
                mAnimator1.start();
                aAnimator1.setStartDelay(3500);
                aAnimator1.start();
            }
        });

        // Advances one step: it stops the finished step's animators, hides its guide line and the
        // arrow, and pauses sound. It then snaps the car to the finished step's end pose and
        // starts the new step's clip and animations. Past step 4 the default branch undoes the
        // increment, so the step never exceeds 4.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStepNo++;
                switch (mStepNo) {
                    case 2: {
                        // A cancel mid-slide leaves the car part way; the resets below put it at
                        // step 1's end pose regardless.
                        mAnimator1.cancel();
                        // cancel() leaves a finished blink alone (end() would start its countdown
                        // again); the line is then hidden explicitly.
                        aAnimator1.cancel();
                        aLine1.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        // autoPause stops the previous step's clip before the new one starts.
                        mSoundPool.autoPause();
                        if (manual) {
                            mPreviousButton.setEnabled(true);
                        }
                        mStepView.setText("2");
                        mStepTipView.setText(R.string.cw_step_5_tip);
                        // setX/setY to the recorded position zero both translations, and
                        // translationY -334 dp then restores step 1's end pose, which mAnimator2
                        // starts from.
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setTranslationY(-334 * mDensity);
                        mCarView.setRotation(0);
                        switch (mVoiceFlag) {
                            case 1: {// 男声
                                if (!loadedStep[mStepNo]) {
                                    mTrack2 = mSoundPool.load(Cwtc2Activity.this, R.raw.m_cwz2, 1);
                                } else {
                                    mSoundPool.play(mTrack2, 1, 1, 0, 0, 1);
                                }
                            } break;
                            case 2: { // 女声
                                if (!loadedStep[mStepNo]) {
                                    track2 = mSoundPool.load(Cwtc2Activity.this, R.raw.w_cwz2, 1);
                                } else {
                                    mSoundPool.play(track2, 1, 1, 0, 0, 1);
                                }
                            }
                        }
                        // The car turns from 1 s to 2 s, and the blink starts at 1.5 s, midway
                        // through the turn.
                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();
                        aAnimator2.setStartDelay(1500);
                        aAnimator2.start();
                    } break;
                    case 3: {
                        // The blink is cancelled, so its cancel flag makes the end listener skip
                        // the arrow wait.
                        mAnimator2.cancel();
                        aAnimator2.cancel();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        mStepView.setText("3");
                        mStepTipView.setText(R.string.cw_step_8_tip);
                        // Snaps the car to step 2's end pose (31 dp, -311 dp, 45°) so that
                        // mAnimator3 starts from there.
                        mCarView.setTranslationX(31 * mDensity);
                        mCarView.setTranslationY(-311 * mDensity);
                        mCarView.setRotation(45);
                        switch (mVoiceFlag) {
                            case 1: {// 男声
                                if (!loadedStep[mStepNo]) {
                                    mTrack3 = mSoundPool.load(Cwtc2Activity.this, R.raw.m_cw3, 1);
                                } else {
                                    mSoundPool.play(mTrack3, 1, 1, 0, 0, 1);
                                }
                            } break;
                            case 2: { // 女声
                                if (!loadedStep[mStepNo]) {
                                    track3 = mSoundPool.load(Cwtc2Activity.this, R.raw.w_cw3, 1);
                                } else {
                                    mSoundPool.play(track3, 1, 1, 0, 0, 1);
                                }
                            }
                        }
                        // The car moves from 1 s to 3 s, and the step 3 blink starts at 3 s as the
                        // move ends.
                        mAnimator3.setStartDelay(1000);
                        mAnimator3.start();
                        aAnimator3.setStartDelay(3000);
                        aAnimator3.start();
                    } break;
                    case 4: {
                        // Here the step 3 blink is ended rather than cancelled. end() jumps it to
                        // full alpha and runs its end listeners, so setAlpha(0) next hides the
                        // line again.
                        mAnimator3.cancel();
                        aAnimator3.end();
                        aLine3.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        mSoundPool.autoPause();
                        // Step 4 is the last, so next is disabled here; only the previous handler
                        // re-enables it, and only in manual mode.
                        mNextButton.setEnabled(false);
                        mA4Canceled = false;
                        mStepView.setText("4");
                        mStepTipView.setText(R.string.cw_step_6_tip);
                        // Snaps the car to step 3's end pose; the rotation stays at 45° until
                        // mAnimator4 turns it back to 0°.
                        mCarView.setTranslationX(-59 * mDensity);
                        mCarView.setTranslationY(-224 * mDensity);
                        mCarView.setRotation(45);
                        switch (mVoiceFlag) {
                            case 1: {// 男声
                                if (!loadedStep[mStepNo]) {
                                    mTrack4 = mSoundPool.load(Cwtc2Activity.this, R.raw.m_cwz4, 1);
                                } else {
                                    mSoundPool.play(mTrack4, 1, 1, 0, 0, 1);
                                }
                            } break;
                            case 2: { // 女声
                                if (!loadedStep[mStepNo]) {
                                    track4 = mSoundPool.load(Cwtc2Activity.this, R.raw.w_cwz4, 1);
                                } else {
                                    mSoundPool.play(track4, 1, 1, 0, 0, 1);
                                }
                            }
                        }
                        // Step 4 has no guide line and no arrow wait; the rotate2 listener reports
                        // its end.
                        mAnimator4.setStartDelay(1000);
                        mAnimator4.start();
                    } break;
                    default: mStepNo--;
                }
            }
        });

        // Moves back one step: it stops the car animation of the step being left and ends that
        // step's blink where it has one. It then resets the car to the pose the target step starts
        // from and restarts the target's animations. The target's clip is played by its stored ID
        // without checking loadedStep, since that clip was requested when the step was first
        // shown. From step 1 the default branch restores the step, so it never drops below 1.
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStepNo--;
                switch (mStepNo) {
                    case 1: {
                        mAnimator2.cancel();
                        // end() jumps the step 2 blink to full alpha and runs its end listeners,
                        // which in demo mode can start the arrow wait. The alpha reset and the
                        // mAnimator6 cancel that follow undo both, so that order must stay.
                        aAnimator2.end();
                        aLine2.setAlpha(0);
                        arrow.setVisibility(View.GONE);
                        if (mAnimator6 != null) {
                            mAnimator6.cancel();
                        }
                        mPreviousButton.setEnabled(false);
                        mStepView.setText("1");
                        mStepTipView.setText(R.string.cw_step_7_tip);
                        // Restoring the recorded X and Y with rotation 0 puts the car back at its
                        // start, from which mAnimator1 slides again.
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setRotation(0);
                        switch (mVoiceFlag) {
                            case 1: {// 男声
                                mSoundPool.play(mTrack1, 1, 1,0,0,1);
                            } break;
                            case 2: { // 女声
                                mSoundPool.play(track1, 1, 1,0,0,1);
                            }
                        }
                        // Same timing as the play button: the slide starts after 1 s and the blink
                        // after 3.5 s.
                        mAnimator1.setStartDelay(1000);
                        mAnimator1.start();
                        aAnimator1.setStartDelay(3500);
                        aAnimator1.start();
                    } break;
                    case 2: {
                        mAnimator3.cancel();
                        aAnimator3.end();
                        aLine3.setAlpha(0);
                        mStepView.setText("2");
                        mStepTipView.setText(R.string.cw_step_5_tip);
                        // Puts the car at step 1's end pose for mAnimator2, as the next handler
                        // does on entering step 2.
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setTranslationY(-334 * mDensity);
                        mCarView.setRotation(0);
                        switch (mVoiceFlag) {
                            case 1: {// 男声
                                mSoundPool.play(mTrack2, 1, 1,0,0,1);
                            } break;
                            case 2: { // 女声
                                mSoundPool.play(track2, 1, 1,0,0,1);
                            }
                        }
                        mAnimator2.setStartDelay(1000);
                        mAnimator2.start();
                        aAnimator2.setStartDelay(1500);
                        aAnimator2.start();
                    } break;
                    case 3: {
                        // The cancel can reach the rotate2 listener and set mA4Canceled; clearing
                        // the flag afterwards lets the toast show the next time step 4 finishes.
                        mAnimator4.cancel();
                        mA4Canceled = false;
                        mStepView.setText("3");
                        mStepTipView.setText(R.string.cw_step_8_tip);
                        mCarView.setX(mCarOriginalX);
                        mCarView.setY(mCarOriginalY);
                        mCarView.setTranslationX(31 * mDensity);
                        mCarView.setTranslationY(-311 * mDensity);
                        mCarView.setRotation(45);
                        // Only manual mode re-enables next; demo mode keeps it disabled and
                        // advances through performClick.
                        if (manual) {
                            mNextButton.setEnabled(true);
                        }
                        if (mVoiceFlag == 1) {
                            mSoundPool.play(mTrack3, 1, 1,0,0,1);
                        } else if (mVoiceFlag == 2) {
                            mSoundPool.play(track3, 1, 1,0,0,1);
                        }
                        mAnimator3.setStartDelay(1000);
                        mAnimator3.start();
                        aAnimator3.setStartDelay(3000);
                        aAnimator3.start();
                    } break;
                    default: mStepNo++;
                }
            }
        });
    }
    
    /**
     * Cancels the animators listed below, each null-checked because they exist only after play has
     * been pressed, then pauses and releases the SoundPool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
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

        mSoundPool.autoPause();
        mSoundPool.release();
    }

    /**
     * Pauses sound, the arrow wait and only the current step's animators. Step 4 has no blink to
     * pause, and at step 0 the switch matches no case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSoundPool.autoPause();
        if (mAnimator6 != null) {
            mAnimator6.pause();
        }
        switch (mStepNo) {
            case 1: {
                mAnimator1.pause();
                aAnimator1.pause();
            } break;
            case 2: {
                mAnimator2.pause();
                aAnimator2.pause();
            } break;
            case 3: {
                mAnimator3.pause();
                aAnimator3.pause();
            } break;
            case 4: {
                mAnimator4.pause();
            }
        }
    }

    /**
     * Mirrors onPause and resumes the same animators; resume() on an animator that is not paused
     * has no effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSoundPool.autoResume();
        if (mAnimator6 != null) {
            mAnimator6.resume();
        }
        switch (mStepNo) {
            case 1: {
                mAnimator1.resume();
                aAnimator1.resume();
            } break;
            case 2: {
                mAnimator2.resume();
                aAnimator2.resume();
            } break;
            case 3: {
                mAnimator3.resume();
                aAnimator3.resume();
            } break;
            case 4: {
                mAnimator4.resume();
            }
        }
    }
}
