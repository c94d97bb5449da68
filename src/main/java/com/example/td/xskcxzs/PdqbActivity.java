/*
 * Drives a four-step animated walkthrough of a hill start: pedals, feet, guide lines, a rotating
 * arrow and a car view move while the tip text and an optional voice clip change per step. The
 * start button builds the animators through performAnimation and enters step 1. The next and
 * previous buttons move mCurrentStepNo between 1 and 4, ending or cancelling one step's animators
 * and starting the next step's. In automatic mode, listeners chain the steps: the end of certain
 * guide-line sets starts the arrow rotation, and the end of the arrow clicks the next button.
 * Cancel flags keep a cancelled animator from counting as a finished one, and onPause/onResume act
 * only on the current step's animators.
 */
package com.example.td.xskcxzs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds all state for one walkthrough: the settings from the intent, the current step, the view
 * references and the animators. The animator fields stay null until the start button runs
 * performAnimation.
 */
public class PdqbActivity extends AppCompatActivity {
    /**
     * Extra keys shared by newIntent and onCreate; if a key differs between them, onCreate
     * silently falls back to its default for that value.
     */
    private static final String EXTRA_WITH_HANDBRAKE = "com.example.td.xskcxzs.with_handbrake";
    private static final String EXTRA_MODE_TYPE = "com.example.td.xskcxzs.mode_type";
    private static final String EXTRA_DURATION_LENGTH = "com.example.td.xskcxzs.duration_length";
    private static final String EXTRA_VOICE_TYPE = "com.example.td.xskcxzs.voice_type";

    private boolean mWithHandBrake; //是否连续使用手刹
    private int mModeType; //指定引导方式：0——手动；1——自动
    /**
     * Milliseconds; this becomes the duration of the arrow rotation, so in automatic mode it sets
     * how long each step waits before advancing (10000 by default in onCreate).
     */
    private int mDurationLength; //动画演示时长
    private int mVoiceFlag; //声音类型：1——男声；2——女声；其他——无声音
    /**
     * Stays 0 until the start button sets it to 1. The next and previous handlers keep it within 1
     * to 4 by undoing any change that lands outside their cases, and onPause/onResume use it to
     * pick which animators to pause.
     */
    private int mCurrentStepNo; //当前步骤号
    /**
     * Shorter side of the display in pixels, filled by getDensityAndSwpx and used to place the
     * handbrake images.
     */
    private int mSmallestWidth;
    /**
     * Display density factor; every dp distance in the animations is multiplied by it to get
     * pixels.
     */
    private float mDensity;

    /**
     * View references filled in onCreate; the pedals, feet, car, guide lines and arrow are what
     * the animators move.
     */
    private TextView mTipTextView;
    private TextView mStepNumberWindow;
    private Button mStartButton;
    private Button mCxksButton;
    private Button mNextButton;
    private Button mPreviousButton;
    private Button mBackButton;
    private ImageView mLqss; //拉起手刹
    private ImageView mFxss; //放下手刹
    private View mYmtb;
    private View mLhtb;
    private View mSctb;
    private View mCar;
    private View mLFoot;
    private View mRFoot;
    /**
     * One-value animators below take their start value from the view property at the moment they
     * start, so the pose set just before start() decides where they move from.
     */
    private AnimatorSet moveAnimator;
    private ObjectAnimator mAnimator6;
    private ObjectAnimator lhDownAnimator;
    private ObjectAnimator scDownAnimator;
    private ObjectAnimator ymDownAnimator;
    private ObjectAnimator ymFullDownAnimator;
    private ObjectAnimator lhUpAnimator;
    private ObjectAnimator scUpAnimator;
    /**
     * Two identical endless wobbles on the car: shakeAnimator runs when stepping forward into
     * steps 2 and 3, and shakeAnimator1 runs when stepping back into step 2.
     */
    private ObjectAnimator shakeAnimator;
    private ObjectAnimator shakeAnimator1;

    private View aLine1;
    private View aLine2;
    private View aLine3;
    private View aLine4;
    private View aLine5;
    /**
     * Buffer indicator; its rotation, mAnimator6, times the wait between steps in automatic mode.
     */
    private View arrow;
    /**
     * Guide-line sets each pair a slide with a fade-in; sets 1 and 2 belong to step 1, set 4 to
     * step 2, and sets 3 and 5 to step 3.
     */
    private AnimatorSet aAnimatorSet1;
    private AnimatorSet aAnimatorSet2;
    private AnimatorSet aAnimatorSet3;
    private AnimatorSet yjAnimatorSet1;
    private AnimatorSet yjAnimatorSet2;
    private AnimatorSet yjAnimatorSet3;
    private AnimatorSet yjAnimatorSet4;
    private AnimatorSet zjAnimatorSet1;
    private AnimatorSet zjAnimatorSet2;
    private AnimatorSet zjAnimatorSet3;
    private AnimatorSet aAnimatorSet4;
    private AnimatorSet aAnimatorSet5;
    private ObjectAnimator lhsjtFullUpAnimator;
    private ObjectAnimator ymxjtFullDownAnimator;
    private ObjectAnimator lhFullUpAnimator;

    private float mCarOriginalX; //小车 X 轴坐标初始值，用于返回第 3 步时恢复小车位置
    private float mCarOriginalY; //小车 Y 轴坐标初始值，用于返回第 3 步时恢复小车位置

    /**
     * Animator.cancel() also calls onAnimationEnd, so each end listener checks one of these flags
     * to tell a cancellation from a natural finish.
     */
    private boolean mAIsCanceled = false; //移动的车子动画是否被中途取消，true 表示已取消，否则为 false
    private boolean mA6IsCanceled = false; //缓冲箭头的动画是否被中途取消，true 表示已取消，否则为 false
    private boolean aA1IsCanceled = false; //aAnimatorSet1 是否被中途取消，true 表示已取消，否则为 false
    private boolean aA3IsCanceled = false; //aAnimatorSet3 是否被中途取消，true 表示已取消，否则为 false
    private boolean aA4IsCanceled = false; //aAnimatorSet4 是否被中途取消，true 表示已取消，否则为 false
    private boolean manual = true; //用来判断手动或自动模式，true 为手动模式，否则为自动模式

    /**
     * Created with a single stream, so starting a clip stops one that is already playing; every
     * sample starts as soon as its load completes.
     */
    private SoundPool mSoundPool;
    /**
     * Sample ids returned by load: the mTrack fields hold the normal-mode clips and the track
     * fields hold the handbrake-mode clips, with the digit matching the step. They stay 0 when no
     * clip was loaded for them.
     */
    private int mTrack0;
    private int mTrack1;
    private int mTrack2;
    private int mTrack3;
    private int track0;
    private int track1;
    private int track2;
    private int track3;
    private int track4;
    private int mTrack4;
    /**
     * Kept in a field so the completion message can be built and shown inside the car-move
     * listener.
     */
    private Toast toast;

    /**
     * Packs the four settings under the extra keys. durationTime ends up as the arrow rotation
     * length in ms, and voiceFlag selects male (1), female (2) or no clips.
     */
    public static Intent newIntent(Context packageContext, boolean withHandBrake, int modeType, int durationTime, int voiceFlag) {
        Intent intent = new Intent(packageContext, PdqbActivity.class);
        intent.putExtra(EXTRA_WITH_HANDBRAKE, withHandBrake);
        intent.putExtra(EXTRA_MODE_TYPE, modeType);
        intent.putExtra(EXTRA_DURATION_LENGTH, durationTime);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceFlag);
        return intent;
    }

    /**
     * Keeps the smaller of width and height so the placement math uses the same edge in either
     * orientation; for example, 1080x2340 gives 1080.
     */
    private void getDensityAndSwpx() {
        /* 获取屏幕密度*/
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        //获取屏幕尺寸 smallestWidth
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        mSmallestWidth = width < height ? width : height;
    }

    /**
     * Builds every animator for steps 1 to 4 without starting any of them, and wires the listeners
     * that drive automatic mode and the completion message. It needs the views found and mDensity
     * and mDurationLength set, and the start button calls it on each run, replacing the earlier
     * instances.
     */
    private void performAnimation() {
        // Wobbles between 0 and 1 degree, three times per cycle at the default duration, and
        // repeats without end; the step handlers only pause it and start it again.
        shakeAnimator = ObjectAnimator.ofFloat(mCar, "rotation", 0f, 1f, 0f, 1f, 0f, 1f, 0f);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator1 = ObjectAnimator.ofFloat(mCar, "rotation", 0f, 1f, 0f, 1f, 0f, 1f, 0f);
        shakeAnimator1.setRepeatCount(ValueAnimator.INFINITE);

        // Moves the car up the slope. With density 2.0 it goes 760 px right and 202 px up over
        // 2000 ms, after a 1000 ms delay, speeding up as it goes.
        ObjectAnimator animatorCarX = ObjectAnimator.ofFloat(mCar, "translationX", 380 * mDensity).setDuration(2000);
        ObjectAnimator animatorCarY = ObjectAnimator.ofFloat(mCar, "translationY", -101 * mDensity).setDuration(2000);
        moveAnimator = new AnimatorSet();
        moveAnimator.setInterpolator(new AccelerateInterpolator());
        moveAnimator.play(animatorCarX).with(animatorCarY);

        // Pedals tilt around the top-edge pivots set in onCreate. Clutch and brake go down 30
        // degrees for step 1 and the throttle 10 degrees for step 3; the one-value animators move
        // clutch to -20 then 0, throttle to -20 and brake back to 0.
        lhDownAnimator = ObjectAnimator.ofFloat(mLhtb, "rotationX", 0f, -30f).setDuration(1000);
        scDownAnimator = ObjectAnimator.ofFloat(mSctb, "rotationX", 0f, -30f).setDuration(1000);
        ymDownAnimator = ObjectAnimator.ofFloat(mYmtb, "rotationX", 0f, -10f).setDuration(1000);
        ymFullDownAnimator = ObjectAnimator.ofFloat(mYmtb, "rotationX", -20f).setDuration(1000);
        lhUpAnimator = ObjectAnimator.ofFloat(mLhtb, "rotationX", -20f).setDuration(1000);
        lhFullUpAnimator = ObjectAnimator.ofFloat(mLhtb, "rotationX", 0f).setDuration(1000);
        scUpAnimator = ObjectAnimator.ofFloat(mSctb, "rotationX", 0f).setDuration(1000);

        moveAnimator.setStartDelay(1000);
        // Only records the cancel; the end listener below still runs after it.
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mAIsCanceled = true;
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mAIsCanceled) {
                    toast = Toast.makeText(PdqbActivity.this, R.string.finish_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                } //否则什么也不做
                if (!manual) {
                    mCxksButton.setVisibility(View.VISIBLE);
                }
            }
        });
        lhDownAnimator.setStartDelay(1000);
        scDownAnimator.setStartDelay(1000);
        // When started together in step 3, the throttle press begins 1000 ms after the brake
        // release, which waits 1000 ms.
        ymDownAnimator.setStartDelay(2000);
        ymFullDownAnimator.setStartDelay(1000);
        lhUpAnimator.setStartDelay(1000);
        lhFullUpAnimator.setStartDelay(1000);
        scUpAnimator.setStartDelay(1000);

        // Guide-line offsets are given in dp and scaled by mDensity; each line is paired below
        // with a fade from alpha 0 to 1.
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(aLine1, "translationY", 19 * mDensity).setDuration(1000);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(aLine2, "translationY", 19 * mDensity).setDuration(1000);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(aLine3, "translationY", 7 * mDensity).setDuration(1000);
        ymxjtFullDownAnimator = ObjectAnimator.ofFloat(aLine3, "translationY", 7 * mDensity, 19 * mDensity).setDuration(1000);
        // Foot poses: animator10, 11 and 15 to 18 move the left foot, while 12 to 14 and 19 to 24
        // move the right foot. Most sets below pair a rotation with a vertical shift so a foot
        // tilts and lifts together.
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(mLFoot, "rotationX", 0f, 15f).setDuration(1000);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(mLFoot, "translationY", -11 * mDensity).setDuration(1000);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(mRFoot, "rotationX", 0f, 15f).setDuration(1000);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(mRFoot, "rotationX", 10f).setDuration(1000);
        ObjectAnimator animator14 = ObjectAnimator.ofFloat(mRFoot, "translationY", -11 * mDensity).setDuration(1000);
        ObjectAnimator animator15 = ObjectAnimator.ofFloat(mLFoot, "rotationX", 10f).setDuration(1000);
        ObjectAnimator animator16 = ObjectAnimator.ofFloat(mLFoot, "rotationX", 0f).setDuration(1000);
        ObjectAnimator animator17 = ObjectAnimator.ofFloat(mLFoot, "translationY", -7 * mDensity).setDuration(1000);
        ObjectAnimator animator18 = ObjectAnimator.ofFloat(mLFoot, "translationY", 0f).setDuration(1000);
        ObjectAnimator animator19 = ObjectAnimator.ofFloat(mRFoot, "rotationX", 0f).setDuration(1000);
        ObjectAnimator animator20 = ObjectAnimator.ofFloat(mRFoot, "rotationX", 5f).setDuration(1000);
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(mRFoot, "translationY", -30 * mDensity).setDuration(1000);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(mRFoot, "translationY", -38 * mDensity).setDuration(1000);
        ObjectAnimator animator23 = ObjectAnimator.ofFloat(mRFoot, "translationX", 114 * mDensity).setDuration(1000);
        ObjectAnimator animator24 = ObjectAnimator.ofFloat(mRFoot, "translationY", -26 * mDensity).setDuration(1000);
        ObjectAnimator animator25 = ObjectAnimator.ofFloat(aLine4, "translationY", -9 * mDensity).setDuration(1000);
        lhsjtFullUpAnimator = ObjectAnimator.ofFloat(aLine4, "translationY", -9 * mDensity, -22 * mDensity).setDuration(1000);
        ObjectAnimator animator27 = ObjectAnimator.ofFloat(aLine5, "translationY", -22 * mDensity).setDuration(1000);
        ObjectAnimator animator28 = ObjectAnimator.ofFloat(aLine1, "alpha", 0f, 1f).setDuration(1000);
        ObjectAnimator animator29 = ObjectAnimator.ofFloat(aLine2, "alpha", 0f, 1f).setDuration(1000);
        ObjectAnimator animator30 = ObjectAnimator.ofFloat(aLine3, "alpha", 0f, 1f).setDuration(1000);
        ObjectAnimator animator31 = ObjectAnimator.ofFloat(aLine4, "alpha", 0f, 1f).setDuration(1000);
        ObjectAnimator animator32 = ObjectAnimator.ofFloat(aLine5, "alpha", 0f, 1f).setDuration(1000);

        // One full turn over mDurationLength ms, for example 10000 ms by default, which is the
        // wait between steps in automatic mode.
        mAnimator6 = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 360f).setDuration(mDurationLength);
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mA6IsCanceled = true;
            }
        });
        // Advances by clicking the next button, so automatic mode runs the same step code as a
        // tap; performClick calls the listener even though automatic mode keeps the button
        // disabled.
        mAnimator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!manual && !mA6IsCanceled) { //自动模式下才顺序执行
                    mNextButton.performClick();
                }
            }
        });
        // Sets 1, 4 and 3 each start the arrow when they finish uncancelled in automatic mode, so
        // their ends mark the close of steps 1, 2 and 3.
        aAnimatorSet1 = new AnimatorSet();
        aAnimatorSet2 = new AnimatorSet();
        aAnimatorSet3 = new AnimatorSet();
        aAnimatorSet4 = new AnimatorSet();
        aAnimatorSet5 = new AnimatorSet();
        aAnimatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA1IsCanceled = true;
            }
        });
        aAnimatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the arrow's cancel flag before starting it, so an earlier cancel does not
                // stop its end listener from advancing.
                if (!aA1IsCanceled && !manual) {
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });
        aAnimatorSet4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA4IsCanceled = true;
            }
        });
        aAnimatorSet4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!aA4IsCanceled && !manual) {
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });
        aAnimatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                aA3IsCanceled = true;
            }
        });
        aAnimatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!aA3IsCanceled && !manual) {
                    arrow.setVisibility(View.VISIBLE);
                    mA6IsCanceled = false;
                    mAnimator6.start();
                }
            }
        });
        // Left-foot sets (zj) and right-foot sets (yj) group the foot animators by step: zj1 and
        // yj1 for step 1, zj2 for step 2, yj2 for step 3, and zj3 and yj4 for step 4.
        zjAnimatorSet1 = new AnimatorSet();
        zjAnimatorSet1.play(animator10).with(animator11);
        zjAnimatorSet2 = new AnimatorSet();
        zjAnimatorSet2.play(animator15).with(animator17);
        zjAnimatorSet3 = new AnimatorSet();
        zjAnimatorSet3.play(animator16).with(animator18);
        yjAnimatorSet1 = new AnimatorSet();
        yjAnimatorSet1.play(animator12).with(animator14);
        yjAnimatorSet2 = new AnimatorSet();
        // By AnimatorSet.Builder rules, every with() here runs alongside animator23, the argument
        // of play(), and animator20 starts after animator23 ends.
        yjAnimatorSet2.play(animator23).with(animator24).with(animator19).before(animator20).with(animator21);
        yjAnimatorSet3 = new AnimatorSet();
        yjAnimatorSet3.play(animator20).with(animator21);
        yjAnimatorSet4 = new AnimatorSet();
        yjAnimatorSet4.play(animator13).with(animator22);
        aAnimatorSet1.play(animator7).with(animator28);
        aAnimatorSet2.play(animator8).with(animator29);
        aAnimatorSet3.play(animator9).with(animator30);
        aAnimatorSet4.play(animator25).with(animator31);
        aAnimatorSet5.play(animator27).with(animator32);

        // These delays hold most sets one second behind the moment a step begins; sets
        // aAnimatorSet3 and yjAnimatorSet3 wait two seconds.
        aAnimatorSet1.setStartDelay(1000);
        aAnimatorSet2.setStartDelay(1000);
        aAnimatorSet3.setStartDelay(2000);
        aAnimatorSet4.setStartDelay(1000);
        aAnimatorSet5.setStartDelay(1000);
        lhsjtFullUpAnimator.setStartDelay(1000);
        ymxjtFullDownAnimator.setStartDelay(1000);
        zjAnimatorSet1.setStartDelay(1000);
        zjAnimatorSet2.setStartDelay(1000);
        zjAnimatorSet3.setStartDelay(1000);
        yjAnimatorSet1.setStartDelay(1000);
        yjAnimatorSet2.setStartDelay(1000);
        yjAnimatorSet3.setStartDelay(2000);
        yjAnimatorSet4.setStartDelay(1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdqb);

        mWithHandBrake = getIntent().getBooleanExtra(EXTRA_WITH_HANDBRAKE, false);
        mModeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, 0);
        // Defaults: no handbrake, manual mode, a 10000 ms arrow turn and the male voice.
        mDurationLength = getIntent().getIntExtra(EXTRA_DURATION_LENGTH, 10000);
        mVoiceFlag = getIntent().getIntExtra(EXTRA_VOICE_TYPE, 1);

        mTipTextView = findViewById(R.id.坡道起步操作要点提示);
        mStepNumberWindow = findViewById(R.id.步骤号);
        mStartButton = findViewById(R.id.坡道起步开始按钮);
        mCxksButton = findViewById(R.id.重新开始按钮);
        mNextButton = findViewById(R.id.坡道起步下一步按钮);
        mPreviousButton = findViewById(R.id.坡道起步上一步按钮);
        mBackButton = findViewById(R.id.返回);
        mLqss = findViewById(R.id.拉起手刹);
        mFxss = findViewById(R.id.放下手刹);

        mCar = findViewById(R.id.侧面小车);
        mYmtb = findViewById(R.id.油门踏板);
        mLhtb = findViewById(R.id.离合踏板);
        mSctb = findViewById(R.id.刹车踏板);
        mLFoot = findViewById(R.id.左脚);
        mRFoot = findViewById(R.id.右脚);

        aLine1 = findViewById(R.id.坡道起步辅助线1);
        aLine2 = findViewById(R.id.坡道起步辅助线2);
        aLine3 = findViewById(R.id.坡道起步辅助线3);
        aLine4 = findViewById(R.id.坡道起步辅助线4);
        aLine5 = findViewById(R.id.坡道起步辅助线5);
        arrow = findViewById(R.id.缓冲指示);

        // Pivots are in raw pixels at the top edge, so rotationX tilts each pedal around its upper
        // end; the throttle uses its own x pivot.
        mLhtb.setPivotX(100f);
        mLhtb.setPivotY(0f);
        mSctb.setPivotX(100f);
        mSctb.setPivotY(0f);
        mYmtb.setPivotX(75f);
        mYmtb.setPivotY(0f);

        // The listener plays each sample once, at full volume on both channels with no loop, as
        // soon as it finishes loading. Every load() call in this class starts its clip this way.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });

        //由 mVoiceFlag 决定要加载哪个语音
        switch (mVoiceFlag) {
            case 0:
                break;
            case 1: //默认加载男声
                mTrack0 = mSoundPool.load(this, R.raw.m_pd0, 1);
                break;
            case 2:
                mTrack0 = mSoundPool.load(this, R.raw.w_pd0, 1);
                break;
        }

        getDensityAndSwpx(); //获取屏幕密度和最小边长

        // Opens the main screen as a new activity; this activity is not finished here.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PdqbActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mCxksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back one simulated previous click at a time until step 1, which reruns
                // each step's reset code; from step 4 this takes three clicks: 4 to 3, 3 to 2, 2
                // to 1.
                while (mCurrentStepNo != 1) {
                    mPreviousButton.performClick();
                }
                mCxksButton.setVisibility(View.GONE);
                // The loop cancels aAnimatorSet3 and aAnimatorSet4. Their flags are cleared so that
                // automatic mode advances again.
                aA3IsCanceled = false;
                aA4IsCanceled = false;
            }
        });

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silences the intro clip if it is still playing, before step 1's clip loads.
                mSoundPool.autoPause();
                mStepNumberWindow.setVisibility(View.VISIBLE);
                mStartButton.setVisibility(View.GONE);
                // Mode 0 is manual with next enabled, and mode 1 is automatic with both buttons
                // disabled. With the handbrake option, automatic mode also needs MemberRight to
                // allow all functions and otherwise falls back to manual; any other mode value
                // leaves manual and the buttons unchanged.
                if (mModeType == 0) { //启用手动模式
                    manual = true;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(true);
                } else if (mModeType == 1 && !mWithHandBrake) { //启用自动模式，且不连续使用手刹
                    manual = false;
                    mPreviousButton.setEnabled(false);
                    mNextButton.setEnabled(false);
                } else if (mModeType == 1 && mWithHandBrake) {
                    if (MemberRight.isAllFunctionsAvailable(PdqbActivity.this)) {
                        manual = false;
                        mPreviousButton.setEnabled(false);
                        mNextButton.setEnabled(false);
                    } else {
                        manual = true;
                        mPreviousButton.setEnabled(false);
                        mNextButton.setEnabled(true);
                    }
                }
                // Captures the car position before any animation moves it, so stepping back into
                // step 3 can put it back.
                mCurrentStepNo = 1;
                mCarOriginalX = mCar.getX();
                mCarOriginalY = mCar.getY();
                // Must come before the start() calls below, which use the fields it fills.
                performAnimation();
                mLFoot.setVisibility(View.VISIBLE);
                mRFoot.setVisibility(View.VISIBLE);
                zjAnimatorSet1.start();
                yjAnimatorSet1.start();
                lhDownAnimator.start();
                scDownAnimator.start();
                aAnimatorSet1.start();
                aAnimatorSet2.start();
                // The handbrake variant uses its own clip ids and tip strings and also shows the
                // raised-handbrake image.
                if (mWithHandBrake) { //连续使用手刹
                    switch (mVoiceFlag) {
                        case 0:
                            break;
                        case 1:
                            track1 = mSoundPool.load(PdqbActivity.this, R.raw.m_pds1, 1);
                            break;
                        case 2:
                            track1 = mSoundPool.load(PdqbActivity.this, R.raw.w_pds1, 1);
                            break;
                    }
                    // Places the handbrake image relative to the short screen edge; with 1080 px
                    // and density 2.0 the shift is 1080 - 820.8 = 259.2 px.
                    mLqss.setTranslationX((float) (mSmallestWidth - mDensity * 410.4));
                    mLqss.setVisibility(View.VISIBLE);
                    mTipTextView.setText(R.string.pdqbs_step_1_tip);
                } else { //普通模式
                    switch (mVoiceFlag) {
                        case 0:
                            break;
                        case 1:
                            mTrack1 = mSoundPool.load(PdqbActivity.this, R.raw.m_pdn1, 1);
                            break;
                        case 2:
                            mTrack1 = mSoundPool.load(PdqbActivity.this, R.raw.w_pdn1, 1);
                            break;
                    }
                    mTipTextView.setText(R.string.pdqb_step_1_tip);
                }

            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments first, then the switch runs the code for the step being entered. Any
                // value past 4 is undone by the default branch, so extra clicks at step 4 leave it
                // at 4.
                mCurrentStepNo++;
                switch (mCurrentStepNo) {
                    case 2:
                        // Stops the previous step's clip before this step's clip loads and plays.
                        mSoundPool.autoPause();
                        if (manual) {
                            mPreviousButton.setEnabled(true);
                        }
                        //清除辅助线
                        aLine1.setAlpha(0f);
                        aLine4.setVisibility(View.VISIBLE);
                        //隐藏缓冲指示箭头
                        arrow.setVisibility(View.GONE);
                        //显示左脚和右脚
                        mLFoot.setVisibility(View.VISIBLE);
                        mRFoot.setVisibility(View.VISIBLE);
                        //步骤号显示为 2
                        mStepNumberWindow.setText("2");
                        mTipTextView.setText(R.string.pdqb_step_2_tip);
                        //结束第 1 步动画
                        lhDownAnimator.end();
                        scDownAnimator.end();
                        zjAnimatorSet1.end();
                        yjAnimatorSet1.end();
                        aAnimatorSet1.cancel();
                        aAnimatorSet2.end();
                        //执行第 2 步动画
                        lhUpAnimator.start();
                        aAnimatorSet4.start();
                        zjAnimatorSet2.start();
                        //车身延时抖动
                        shakeAnimator1.pause();
                        shakeAnimator.pause();
                        shakeAnimator.setStartDelay(2000);
                        shakeAnimator.start();
                        switch (mVoiceFlag) {
                            case 0:
                                break;
                            case 1:
                                // Unloads the id from an earlier visit before loading the clip
                                // again; the fresh load then plays through the load-complete
                                // listener.
                                mSoundPool.unload(mTrack2);
                                mTrack2 = mSoundPool.load(PdqbActivity.this, R.raw.m_pd2, 1);
                                break;
                            case 2:
                                mSoundPool.unload(mTrack2);
                                mTrack2 = mSoundPool.load(PdqbActivity.this, R.raw.w_pd2, 1);
                                break;
                        }
                        break;
                    case 3:
                        mSoundPool.autoPause();
                        //清除辅助线
                        aLine1.setAlpha(0f);
                        aLine2.setAlpha(0f);
                        aLine4.setVisibility(View.VISIBLE);
                        aLine5.setVisibility(View.VISIBLE);
                        //显示左脚和右脚
                        mLFoot.setVisibility(View.VISIBLE);
                        // Sets the right foot to its step-2 pose (15 degrees, -11 dp, no x shift)
                        // so yjAnimatorSet2's one-value animators start from it.
                        mRFoot.setRotationX(15f);
                        mRFoot.setTranslationX(0f);
                        mRFoot.setTranslationY(-11 * mDensity);
                        mRFoot.setVisibility(View.VISIBLE);
                        //步骤号显示为 3
                        mStepNumberWindow.setText("3");
                        //隐藏缓冲指示箭头
                        arrow.setVisibility(View.GONE);
                        //结束第 2 步动画，执行第 3 步动画
                        lhUpAnimator.end();
                        aAnimatorSet4.end();
                        zjAnimatorSet2.end();
                        scUpAnimator.start();
                        ymDownAnimator.start();
                        aAnimatorSet3.start();
                        aAnimatorSet5.start();
                        yjAnimatorSet2.start();
                        shakeAnimator1.pause();
                        shakeAnimator.setStartDelay(0);
                        shakeAnimator.start();
                        // The clip id field and the tip string are chosen by the handbrake
                        // setting; the animation is the same for both.
                        if (mWithHandBrake) { //连续使用手刹
                            switch (mVoiceFlag) {
                                case 0:
                                    break;
                                case 1:
                                    mSoundPool.unload(track3);
                                    track3 = mSoundPool.load(PdqbActivity.this, R.raw.m_pds3, 1);
                                    break;
                                case 2:
                                    mSoundPool.unload(track3);
                                    track3 = mSoundPool.load(PdqbActivity.this, R.raw.w_pds3, 1);
                                    break;
                            }
                            mTipTextView.setText(R.string.pdqbs_step_3_tip);
                        } else {
                            switch (mVoiceFlag) {
                                case 0:
                                    break;
                                case 1:
                                    mSoundPool.unload(mTrack3);
                                    mTrack3 = mSoundPool.load(PdqbActivity.this, R.raw.m_pdn3, 1);
                                    break;
                                case 2:
                                    mSoundPool.unload(mTrack3);
                                    mTrack3 = mSoundPool.load(PdqbActivity.this, R.raw.w_pdn3, 1);
                                    break;
                            }
                            mTipTextView.setText(R.string.pdqb_step_3_tip);
                        }
                        break;
                    case 4:
                        mSoundPool.autoPause();
                        //清除辅助线
                        aLine1.setAlpha(0f);
                        aLine2.setAlpha(0f);
                        aLine4.setVisibility(View.VISIBLE);
                        aLine5.setVisibility(View.VISIBLE);
                        //显示左脚和右脚
                        mLFoot.setVisibility(View.VISIBLE);
                        mRFoot.setVisibility(View.VISIBLE);
                        //步骤号显示为 4
                        mStepNumberWindow.setText("4");
                        //隐藏缓冲指示箭头
                        arrow.setVisibility(View.GONE);
                        //执行第 4 步动画
                        mNextButton.setEnabled(false);
                        // Step 4 is the last, so next stays disabled. The move's cancel flag is
                        // cleared so that an uncancelled finish shows the completion message.
                        mAIsCanceled = false;
                        // Ends every step 2 and 3 animator so that pedals, feet and lines sit at
                        // their final values before the step-4 one-value animators start from
                        // them.
                        zjAnimatorSet2.end();
                        yjAnimatorSet2.end();
                        yjAnimatorSet3.end();
                        lhUpAnimator.end();
                        aAnimatorSet4.end();
                        scUpAnimator.end();
                        ymDownAnimator.end();
                        aAnimatorSet3.end();
                        aAnimatorSet5.end();
                        shakeAnimator.pause();
                        lhFullUpAnimator.start();
                        lhsjtFullUpAnimator.start();
                        ymFullDownAnimator.start();
                        ymxjtFullDownAnimator.start();
                        moveAnimator.start();
                        zjAnimatorSet3.start();
                        yjAnimatorSet4.start();
                        if (mWithHandBrake) {
                            switch (mVoiceFlag) {
                                case 0:
                                    break;
                                case 1:
                                    mSoundPool.unload(track4);
                                    track4 = mSoundPool.load(PdqbActivity.this, R.raw.m_pds4, 1);
                                    break;
                                case 2:
                                    mSoundPool.unload(track4);
                                    track4 = mSoundPool.load(PdqbActivity.this, R.raw.w_pds4, 1);
                                    break;
                            }
                            // Swaps the raised handbrake image for the lowered one at the same
                            // offset.
                            mLqss.setVisibility(View.GONE);
                            mFxss.setTranslationX((float) (mSmallestWidth - mDensity * 410.4));
                            mFxss.setVisibility(View.VISIBLE);
                            mTipTextView.setText(R.string.pdqbs_step_4_tip);
                        } else {
                            switch (mVoiceFlag) {
                                case 0:
                                    break;
                                case 1:
                                    mSoundPool.unload(mTrack4);
                                    mTrack4 = mSoundPool.load(PdqbActivity.this, R.raw.m_pdn4, 1);
                                    break;
                                case 2:
                                    mSoundPool.unload(mTrack4);
                                    mTrack4 = mSoundPool.load(PdqbActivity.this, R.raw.w_pdn4, 1);
                                    break;
                            }
                            mTipTextView.setText(R.string.pdqb_step_4_tip);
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
                // Decrements first, then restores the pose of the step being entered by setting
                // view properties directly and restarting that step's animators. A value of 0 or
                // less is undone by the default branch.
                mCurrentStepNo--;
                switch (mCurrentStepNo) {
                    case 1:
                        if (mWithHandBrake) {
                            mTipTextView.setText(R.string.pdqbs_step_1_tip);
                            // Replays the step-1 clip that is already loaded instead of loading it
                            // again.
                            mSoundPool.play(track1, 1.0f, 1.0f, 0, 0, 1.0f);
                        } else {
                            mTipTextView.setText(R.string.pdqb_step_1_tip);
                            mSoundPool.play(mTrack1, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        //清除辅助线
                        aLine2.setAlpha(0f);
                        aLine2.setTranslationY(0f);
                        aLine4.setAlpha(0f);
                        //恢复离合器和刹车到初始状态
                        mLhtb.setRotationX(0f);
                        mSctb.setRotationX(0f);
                        //恢复左脚，右脚到初始状态
                        mLFoot.setRotationX(0f);
                        mLFoot.setTranslationY(0f);
                        mRFoot.setRotationX(0f);
                        mRFoot.setTranslationY(0f);
                        mStepNumberWindow.setText("1");
                        //禁用“上一步”按钮
                        mPreviousButton.setEnabled(false);
                        //隐藏缓冲指示箭头
                        arrow.setVisibility(View.GONE);
                        // Cancelling the arrow, if it is turning, sets mA6IsCanceled so its end
                        // listener does not click next.
                        if (mAnimator6 != null) {
                            mAnimator6.cancel();
                        }

                        // Cancels the step-2 animators so they stop updating the pedals and feet
                        // that were just reset.
                        lhUpAnimator.cancel();
                        aAnimatorSet4.cancel();
                        zjAnimatorSet2.cancel();
                        shakeAnimator.pause();
                        shakeAnimator1.pause();
                        //重新执行第 1 步动画
                        zjAnimatorSet1.start();
                        yjAnimatorSet1.start();
                        lhDownAnimator.start();
                        scDownAnimator.start();
                        aAnimatorSet1.start();
                        aAnimatorSet2.start();
                        break;
                    case 2:
                        //显示辅助线2
                        aLine2.setAlpha(1f);
                        aLine3.setAlpha(0f);
                        aLine4.setAlpha(0f);
                        aLine5.setAlpha(0f);
                        aLine4.setTranslationY(0f);
                        mStepNumberWindow.setText("2");
                        mTipTextView.setText(R.string.pdqb_step_2_tip);
                        //设置离合器、刹车和油门踏板到第 2 步状态
                        mLhtb.setRotationX(-30f);
                        mSctb.setRotationX(-30f);
                        mYmtb.setRotationX(0f);
                        //设置左脚、右脚到第 2 步状态
                        mLFoot.setRotationX(15f);
                        mLFoot.setTranslationY(-11 * mDensity);
                        mRFoot.setRotationX(15f);
                        mRFoot.setTranslationX(0f);
                        mRFoot.setTranslationY(-11 * mDensity);
                        //取消第 3 步动画，重新执行第 2 步动画
                        scUpAnimator.cancel();
                        ymDownAnimator.cancel();
                        aAnimatorSet3.cancel();
                        aAnimatorSet5.cancel();
                        yjAnimatorSet2.cancel();
                        shakeAnimator.pause();
                        lhUpAnimator.start();
                        aAnimatorSet4.start();
                        zjAnimatorSet2.start();
                        // Here the second wobble animator runs, delayed 2000 ms, while
                        // shakeAnimator stays paused.
                        shakeAnimator1.setStartDelay(2000);
                        shakeAnimator1.start();
                        // Replays the step-2 clip loaded on the way forward; the same id is used
                        // for both handbrake settings.
                        mSoundPool.play(mTrack2, 1.0f, 1.0f, 0, 0, 1.0f);
                        break;
                    case 3:
                        if (mWithHandBrake) {
                            //显示拉起手刹，隐藏放下手刹
                            mLqss.setVisibility(View.VISIBLE);
                            mFxss.setVisibility(View.GONE);
                            mTipTextView.setText(R.string.pdqbs_step_3_tip);
                            mSoundPool.play(track3, 1.0f, 1.0f, 0, 0, 1.0f);
                        } else {
                            mTipTextView.setText(R.string.pdqb_step_3_tip);
                            mSoundPool.play(mTrack3, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        //步骤号显示为 3
                        mStepNumberWindow.setText("3");
                        //手动模式下启用“下一步”按钮
                        if (manual) {
                            mNextButton.setEnabled(true);
                        }
                        //恢复车身到初始状态
                        mCar.setX(mCarOriginalX);
                        mCar.setY(mCarOriginalY);
                        //重置部分动画相关的 View，恢复到初始相对位置或角度
                        aLine3.setAlpha(0f);
                        aLine3.setTranslationY(0f);
                        aLine4.setTranslationY(-9f * mDensity);
                        aLine5.setAlpha(0f);
                        aLine5.setTranslationY(0f);
                        // Sets pedal and foot angles to match the end of step 2, so the step-3
                        // animators begin from there.
                        mLhtb.setRotationX(-20f);
                        mSctb.setRotationX(-30f);
                        mYmtb.setRotationX(0f);
                        mLFoot.setRotationX(10f);
                        mLFoot.setTranslationY(-7 * mDensity);
                        mRFoot.setRotationX(15f);
                        mRFoot.setTranslationX(0);
                        mRFoot.setTranslationY(-11 * mDensity);
                        //取消第 4 步动画，重新执行第 3 步动画
                        lhFullUpAnimator.cancel();
                        lhsjtFullUpAnimator.cancel();
                        ymFullDownAnimator.cancel();
                        ymxjtFullDownAnimator.cancel();
                        // Cancelling the move sets mAIsCanceled, so its end listener skips the
                        // completion message.
                        moveAnimator.cancel();
                        zjAnimatorSet3.cancel();
                        yjAnimatorSet4.cancel();
                        scUpAnimator.start();
                        ymDownAnimator.start();
                        aAnimatorSet3.start();
                        aAnimatorSet5.start();
                        yjAnimatorSet2.start();
                        shakeAnimator.setStartDelay(0);
                        shakeAnimator.start();
                        break;
                    default:
                        mCurrentStepNo++;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aAnimatorSet1 != null) {
            aAnimatorSet1.cancel();
        }
        if (aAnimatorSet4 != null) {
            aAnimatorSet4.cancel();
        }
        if (aAnimatorSet3 != null) {
            aAnimatorSet3.cancel();
        }
        if (mAnimator6 != null) {
            mAnimator6.cancel();
        }
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        mSoundPool.autoPause();
        mSoundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSoundPool.autoPause();
        // mAnimator6 is null before the start button; at step 0 the switch below matches no case,
        // so the other animator fields are not touched.
        if (mAnimator6 != null) {
            mAnimator6.pause();
        }
        switch (mCurrentStepNo) {
            case 1:
                lhDownAnimator.pause();
                scDownAnimator.pause();
                zjAnimatorSet1.pause();
                yjAnimatorSet1.pause();
                aAnimatorSet1.pause();
                aAnimatorSet2.pause();
                break;
            case 2:
                lhUpAnimator.pause();
                aAnimatorSet4.pause();
                zjAnimatorSet2.pause();
                shakeAnimator.pause();
                break;
            case 3:
                scUpAnimator.pause();
                ymDownAnimator.pause();
                aAnimatorSet3.pause();
                aAnimatorSet5.pause();
                yjAnimatorSet2.pause();
                yjAnimatorSet3.pause();
                break;
            case 4:
                lhFullUpAnimator.pause();
                lhsjtFullUpAnimator.pause();
                ymFullDownAnimator.pause();
                ymxjtFullDownAnimator.pause();
                moveAnimator.pause();
                zjAnimatorSet3.pause();
                yjAnimatorSet4.pause();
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
        switch (mCurrentStepNo) {
            case 1:
                lhDownAnimator.resume();
                scDownAnimator.resume();
                zjAnimatorSet1.resume();
                yjAnimatorSet1.resume();
                aAnimatorSet1.resume();
                aAnimatorSet2.resume();
                break;
            case 2:
                lhUpAnimator.resume();
                aAnimatorSet4.resume();
                zjAnimatorSet2.resume();
                shakeAnimator.resume();
                break;
            case 3:
                scUpAnimator.resume();
                ymDownAnimator.resume();
                aAnimatorSet3.resume();
                aAnimatorSet5.resume();
                yjAnimatorSet2.resume();
                yjAnimatorSet3.resume();
                break;
            case 4:
                lhFullUpAnimator.resume();
                lhsjtFullUpAnimator.resume();
                ymFullDownAnimator.resume();
                ymxjtFullDownAnimator.resume();
                moveAnimator.resume();
                zjAnimatorSet3.resume();
                yjAnimatorSet4.resume();
                break;
        }
    }
}
