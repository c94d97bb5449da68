/*
 * Shows one article chosen by an index in the launching intent. The layout contains all eight
 * article views, and only the chosen one is made visible. Callers build the intent with newIntent,
 * which keeps the extra key private. Three text views also get a blue colour span on fixed
 * character ranges.
 */
package com.example.td.xskcxzs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ContentActivity extends AppCompatActivity {
    /**
     * Intent extra key, prefixed with the package name so it cannot collide with other extras.
     */
    private static final String EXTRA_CHOOSE_ARTICLE = "com.example.td.xskcxzs.choose_article";

    private int mChooseArticle;

    private View mBackButton;
    private TextView mBlue1;
    private TextView mBlue2;
    private TextView mBlue3;

    private View mArticleView;

    /**
     * Factory for the launch intent. Callers pass a position from 0 to 7, for example from
     * ArticleActivity's list.
     */
    public static Intent newIntent(Context packageContext, int chooseArticle) {
        Intent intent = new Intent(packageContext, ContentActivity.class);
        intent.putExtra(EXTRA_CHOOSE_ARTICLE, chooseArticle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        mBackButton = findViewById(R.id.返回按钮);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBlue1 = findViewById(R.id.blue1);
        mBlue2 = findViewById(R.id.blue2);
        mBlue3 = findViewById(R.id.blue3);

        SpannableStringBuilder blueText1 = new SpannableStringBuilder(mBlue1.getText().toString());
        SpannableStringBuilder blueText2 = new SpannableStringBuilder(mBlue2.getText().toString());
        SpannableStringBuilder blueText3 = new SpannableStringBuilder(mBlue3.getText().toString());
        // One span object is set on all three builders; each builder records its own range for it.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#003399"));

        // Ranges are end-exclusive; for example, 3..39 colours 36 characters. The texts must be at
        // least 180, 39 and 655 characters long, or setSpan throws IndexOutOfBoundsException.
        blueText1.setSpan(blueSpan,140,180, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        blueText2.setSpan(blueSpan,3,39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        blueText3.setSpan(blueSpan,547,655, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBlue1.setText(blueText1);
        mBlue2.setText(blueText2);
        mBlue3.setText(blueText3);

        // Falls back to 0, the first article, when the intent carries no index.
        mChooseArticle = getIntent().getIntExtra(EXTRA_CHOOSE_ARTICLE, 0);

        // Maps the index to an article view id, 0 to article_1 through 7 to article_8. An index
        // outside 0..7 leaves mArticleView null, so callers must stay in that range.
        switch (mChooseArticle) {
            case 0:
                mArticleView = findViewById(R.id.article_1);
                break;
            case 1:
                mArticleView = findViewById(R.id.article_2);
                break;
            case 2:
                mArticleView = findViewById(R.id.article_3);
                break;
            case 3:
                mArticleView = findViewById(R.id.article_4);
                break;
            case 4:
                mArticleView = findViewById(R.id.article_5);
                break;
            case 5:
                mArticleView = findViewById(R.id.article_6);
                break;
            case 6:
                mArticleView = findViewById(R.id.article_7);
                break;
            case 7:
                mArticleView = findViewById(R.id.article_8);
                break;
            default:
                break;
        }
        // Only the chosen article is changed here; the other articles keep whatever visibility the
        // layout gives them.
        mArticleView.setVisibility(View.VISIBLE);
    }
}
