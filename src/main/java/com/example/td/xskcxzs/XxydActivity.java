/*
 * Builds the screen from activity_xxyd and gives its buttons click listeners in onCreate. Each
 * listener only finishes this activity or starts another one. The three list buttons share
 * openList and differ only in the index they pass.
 */
package com.example.td.xskcxzs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 学习园地: opens the three picture lists (RecyclerViewActivity 0, 1, 2) and the article list.
 */
public class XxydActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxyd);

        findViewById(R.id.返回按钮).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // RecyclerViewActivity.newIntent carries the index, and LearningCornerTest expects 0, 1
        // and 2 to show lists of 20, 12 and 4 rows.
        openList(R.id.道路指示牌按钮, 0);
        openList(R.id.仪表盘故障按钮, 1);
        openList(R.id.加注标识按钮, 2);
        findViewById(R.id.经验文章按钮).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XxydActivity.this, ArticleActivity.class));
            }
        });
    }

    /**
     * chooseList is final so the anonymous listener can capture it.
     */
    private void openList(int buttonId, final int chooseList) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RecyclerViewActivity.newIntent(XxydActivity.this, chooseList));
            }
        });
    }
}
