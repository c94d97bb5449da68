/*
 * Edits three stored settings (mode, interval, voice) through three radio groups, keeping them as
 * ints in the default SharedPreferences. onCreate loads the stored values into fields and checks
 * the matching buttons before any listener is attached. Each listener then rewrites its field and
 * enables the confirm button. Confirm writes the fields and finishes with RESULT_OK. Default
 * checks the default buttons, letting the listeners reset the fields, then saves and finishes the
 * same way.
 */
package com.example.td.xskcxzs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SettingActivity extends AppCompatActivity{

    /**
     * Preference keys; any code reading these settings must use the same strings.
     */
    public static final String MODE = "mode";
    public static final String TIME_DURATION = "time duration";
    public static final String VOICE = "voice";



    private RadioGroup modeGroup;
    private RadioGroup intervalTimeGroup;
    private RadioGroup voiceGroup;
    private Button mConfirm;
    private Button mDefault;

    private int mSelectedModeId;
    private int mSelectedTimeId;
    private int mSelectedVoiceId;

    /**
     * Working copies that savePreferences writes: modeFlag 0 is manual and 1 is auto. timeDuration
     * is 15000, 20000 or 25000, and voiceFlag is 1, 2 or 3.
     */
    private int modeFlag;
    private int timeDuration;
    private int voiceFlag;

    SharedPreferences prefs;

    private void updateUIFromPreferences()
    {
        // Defaults when nothing is stored yet: manual mode, 15000, voice 1.
        modeFlag = prefs.getInt(MODE, 0);
        timeDuration = prefs.getInt(TIME_DURATION, 15000);
        voiceFlag = prefs.getInt(VOICE, 1);

        // A stored value with no case leaves that group unchecked, but the field keeps the value
        // and it is saved back unchanged.
        switch (modeFlag)
        {
            case 0:
                modeGroup.check(R.id.manual);
                // Manual mode greys out the interval choices; they stay disabled until the mode
                // listener picks auto.
                disableRadioGroup(intervalTimeGroup);
                break;
            case 1:
                modeGroup.check(R.id.auto);
                break;
        }

        switch (timeDuration)
        {
            case 15000:
                // The button with id fifty stands for 15000, matching the interval listener below.
                intervalTimeGroup.check(R.id.fifty);
                break;
            case 20000:
                intervalTimeGroup.check(R.id.twenty);
                break;
            case 25000:
                intervalTimeGroup.check(R.id.twenty_five);
                break;
        }

        switch (voiceFlag)
        {
            case 1:
                voiceGroup.check(R.id.man);
                break;
            case 2:
                voiceGroup.check(R.id.woman);
                break;
            case 3:
                voiceGroup.check(R.id.silent);
                break;
        }
    }

    private void savePreferences()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(MODE, modeFlag);
        editor.putInt(TIME_DURATION, timeDuration);
        editor.putInt(VOICE, voiceFlag);

        // commit writes synchronously, so the values are stored before finish() and the RESULT_OK
        // reply.
        editor.commit();
    }

    private void disableRadioGroup(RadioGroup radioGroup)
    {
        for (int i=0; i<radioGroup.getChildCount(); i++)
        {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    private void enableRadioGroup(RadioGroup radioGroup)
    {
        for (int i=0; i<radioGroup.getChildCount(); i++)
        {
            radioGroup.getChildAt(i).setEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        modeGroup = findViewById(R.id.radioGroup_mode_select);
        intervalTimeGroup = findViewById(R.id.radioGroup_interval_time);
        voiceGroup = findViewById(R.id.radioGroup_voice);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Runs before the listeners are set, so its check() calls fire none of them; they would
        // touch mConfirm, which is still null here.
        updateUIFromPreferences();
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.manual:
                        modeFlag = 0;
                        // The interval buttons are disabled, but timeDuration keeps its last value
                        // and is still saved.
                        disableRadioGroup(intervalTimeGroup);
                        break;
                    case R.id.auto:
                        modeFlag = 1;
                        enableRadioGroup(intervalTimeGroup);
                        break;
                    default:
                        break;
                }
                // Any change in any group unlocks confirm.
                mConfirm.setEnabled(true);
            }
        });

        intervalTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.fifty:
                        timeDuration = 15000;
                        break;
                    case R.id.twenty:
                        timeDuration = 20000;
                        break;
                    case R.id.twenty_five:
                        timeDuration = 25000;
                        break;
                    default:
                        break;
                }
                mConfirm.setEnabled(true);
            }
        });

        voiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.man:
                        voiceFlag = 1;
                        break;
                    case R.id.woman:
                        voiceFlag = 2;
                        break;
                    case R.id.silent:
                        voiceFlag = 3;
                        break;
                    default:
                        break;
                }
                mConfirm.setEnabled(true);
            }
        });

        mConfirm = findViewById(R.id.confirm);
        mDefault = findViewById(R.id.def);

        // Stays disabled until a listener reports a change, so confirming without edits isn't
        // offered.
        mConfirm.setEnabled(false);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferences();
                setResult(RESULT_OK);
                Toast.makeText(SettingActivity.this, "设置已生效", Toast.LENGTH_SHORT).show();
                SettingActivity.this.finish();
            }
        });

        mDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check() that changes the selection fires its listener, which sets the
                // field: modeFlag 0, timeDuration 15000, voiceFlag 1. A button already checked
                // fires nothing, and its field already holds that value.
                modeGroup.check(R.id.manual);
                intervalTimeGroup.check(R.id.fifty);
                voiceGroup.check(R.id.man);

                savePreferences();
                setResult(RESULT_OK);
                Toast.makeText(SettingActivity.this, "已恢复默认设置", Toast.LENGTH_SHORT).show();
                SettingActivity.this.finish();
            }
        });
    }


}
