/*
 * An about screen that swaps between a menu state and three detail sections (policy, email,
 * version) inside one layout by changing view visibility instead of opening new screens. Tapping a
 * menu item sets inDetail and shows only that section's title and content. The on-screen back
 * button either finishes the activity, if the about title is showing, or restores the menu. The
 * hardware back key restores the menu only while inDetail is true. onCreate also bolds part of
 * three labels.
 */
package com.example.td.xskcxzs;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity2 extends AppCompatActivity {
    /**
     * True while a detail section is open; onKeyDown reads it to decide whether the back key
     * returns to the menu or goes to the default key handling.
     */
    private boolean inDetail = false;

    /**
     * Section headings, one per state; exactly one of them is meant to be visible at a time, and
     * the back button reads which one is shown.
     */
    private View aboutTitle;
    private View policyTitle;
    private View emailTitle;
    private View versionTitle;

    /**
     * Body views of the three detail sections; the menu state has no separate body here.
     */
    private View policyContent;
    private View emailContent;
    private View versionContent;

    /**
     * Labels whose text gets a partial bold span below.
     */
    private TextView mBold1;
    private TextView mBold2;
    private TextView mBold3;

    /**
     * Clickable menu entries that open the matching detail section.
     */
    private View policyItem;
    private View emailItem;
    private View versionItem;

    private View mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        aboutTitle = findViewById(R.id.aboutUs);
        policyTitle = findViewById(R.id.usersPolicy);
        emailTitle = findViewById(R.id.connectUs);
        versionTitle = findViewById(R.id.version);

        policyContent = findViewById(R.id.showPolicy);
        emailContent = findViewById(R.id.email);
        versionContent = findViewById(R.id.versionInfo);

        mBold1 = findViewById(R.id.black1);
        mBold2 = findViewById(R.id.black2);
        mBold3 = findViewById(R.id.black3);

        policyItem = findViewById(R.id.协议);
        emailItem = findViewById(R.id.邮箱);
        versionItem = findViewById(R.id.版本号);

        // Each label's text is copied as a plain String, so the builder starts with no spans and
        // the bold span is the only styling applied.
        SpannableStringBuilder one = new SpannableStringBuilder(mBold1.getText().toString());
        SpannableStringBuilder two = new SpannableStringBuilder(mBold2.getText().toString());
        SpannableStringBuilder three = new SpannableStringBuilder(mBold3.getText().toString());

        // Bold covers indexes start to end-1: 2..6 bolds four characters (indexes 2–5), and 2..7
        // bolds five. setSpan throws IndexOutOfBoundsException if a label's text is shorter than
        // the end index, so black1 needs at least 6 characters and black2/black3 at least 7.
        one.setSpan(new StyleSpan(Typeface.BOLD),2,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        two.setSpan(new StyleSpan(Typeface.BOLD),2,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        three.setSpan(new StyleSpan(Typeface.BOLD),2,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBold1.setText(one);
        mBold2.setText(two);
        mBold3.setText(three);

        // Each item handler hides the about title and the other two sections, then shows its own
        // title and content. The three menu entries are not hidden here.
        policyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                inDetail = true;
                // 当前布局相关显示
                aboutTitle.setVisibility(View.GONE);
                emailTitle.setVisibility(View.GONE);
                versionTitle.setVisibility(View.GONE);

                emailContent.setVisibility(View.GONE);
                versionContent.setVisibility(View.GONE);

                //目标布局相关显示
                policyTitle.setVisibility(View.VISIBLE);
                policyContent.setVisibility(View.VISIBLE);

            }
        });

        versionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                inDetail = true;
                // 当前布局相关显示
                aboutTitle.setVisibility(View.GONE);
                policyTitle.setVisibility(View.GONE);
                emailTitle.setVisibility(View.GONE);

                policyContent.setVisibility(View.GONE);
                emailContent.setVisibility(View.GONE);

                //目标布局相关显示
                versionTitle.setVisibility(View.VISIBLE);
                versionContent.setVisibility(View.VISIBLE);

            }
        });

        emailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                inDetail = true;

                // 当前布局相关显示
                aboutTitle.setVisibility(View.GONE);
                policyTitle.setVisibility(View.GONE);
                versionTitle.setVisibility(View.GONE);

                policyContent.setVisibility(View.GONE);
                versionContent.setVisibility(View.GONE);

                //目标布局相关显示
                emailTitle.setVisibility(View.VISIBLE);
                emailContent.setVisibility(View.VISIBLE);

            }
        });

        // Back button behaviour depends on which heading is on screen. isShown() is true only if
        // the view and all its ancestors are visible and it is attached to a window.
        mBackButton = findViewById(R.id.返回按钮);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs first and the branches are not chained with else. A later branch
                // makes aboutTitle visible again, but in the same click that cannot trigger
                // finish(), because this test has already run. finish() does not return, so the
                // remaining checks still run after it.
                if(aboutTitle.isShown()){
                    finish();
                }
                if(policyTitle.isShown()){
                    inDetail = false;
                    //返回关于页布局相关显示
                    aboutTitle.setVisibility(View.VISIBLE);
                    policyItem.setVisibility(View.VISIBLE);
                    emailItem.setVisibility(View.VISIBLE);
                    versionItem.setVisibility(View.VISIBLE);
                    //当前布局显示操作
                    policyTitle.setVisibility(View.GONE);
                    policyContent.setVisibility(View.GONE);
                }
                if(emailTitle.isShown()){
                    inDetail = false;
                    //返回关于页布局相关显示
                    aboutTitle.setVisibility(View.VISIBLE);
                    policyItem.setVisibility(View.VISIBLE);
                    emailItem.setVisibility(View.VISIBLE);
                    versionItem.setVisibility(View.VISIBLE);
                    //当前布局显示操作
                    emailTitle.setVisibility(View.GONE);
                    emailContent.setVisibility(View.GONE);
                }
                if(versionTitle.isShown()){
                    inDetail = false;
                    //返回关于页布局相关显示
                    aboutTitle.setVisibility(View.VISIBLE);
                    policyItem.setVisibility(View.VISIBLE);
                    emailItem.setVisibility(View.VISIBLE);
                    versionItem.setVisibility(View.VISIBLE);
                    //当前布局显示操作
                    versionTitle.setVisibility(View.GONE);
                    versionContent.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only intercepts while a detail section is open. Which section is open is
        // not tracked, so all three are hidden together. Returning true consumes the key, so the
        // activity stays open. Any other key, or back in the menu state, goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && inDetail) {
            inDetail = false;
            //返回关于页布局相关显示
            aboutTitle.setVisibility(View.VISIBLE);
            //各布局显示操作
            policyTitle.setVisibility(View.GONE);
            policyContent.setVisibility(View.GONE);
            versionTitle.setVisibility(View.GONE);
            versionContent.setVisibility(View.GONE);
            emailTitle.setVisibility(View.GONE);
            emailContent.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
