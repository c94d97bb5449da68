/*
 * Lists eight fixed article titles in a RecyclerView. Tapping a row opens ContentActivity with the
 * row's position, and ContentActivity maps that position to one of eight article views. A row
 * whose title contains "50" is disabled when MemberRight.isAllFunctionsAvailable returns false.
 * onCreate sets the layout manager before updateUI attaches the adapter.
 */
package com.example.td.xskcxzs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ArticleActivity extends AppCompatActivity {

    private View mBackButton;
    private RecyclerView mRecyclerView;
    private TitleAdapter mAdapter;

    /**
     * Row holder. The inflated row root is cast directly to TextView, so list_item_text's root
     * must be a TextView or construction throws ClassCastException.
     */
    private class ListRow extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView mTitleTextView;

        public ListRow(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleTextView = (TextView) itemView;
        }

        @Override
        public void onClick(View v) {
            // The layout position is the title's index in the array. For example, tapping the last
            // title sends 7, which ContentActivity turns into article_8.
            int position = getLayoutPosition();
            Intent intent = ContentActivity.newIntent(ArticleActivity.this, position);
            startActivity(intent);
        }

    }

    private class TitleAdapter extends RecyclerView.Adapter<ListRow> {
        private String[] mTitles;

        public TitleAdapter(String[] titles) {
            mTitles = titles;
        }

        @Override
        public ListRow onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(ArticleActivity.this);
            // attachToRoot is false because RecyclerView adds the row view to itself.
            View view = li.inflate(R.layout.list_item_text, parent, false);
            return new ListRow(view);
        }

        @Override
        public void onBindViewHolder(ListRow holder, int position) {
            String title = mTitles[position];
            holder.mTitleTextView.setText(title);
            // A recycled holder may have been the disabled row, so every bind enables it first.
            holder.itemView.setEnabled(true);
            // Only the last title, the one about 50 cm, contains "50", so at most position 7 is
            // disabled. A disabled row does not deliver the click that would open ContentActivity.
            if (!MemberRight.isAllFunctionsAvailable(ArticleActivity.this) && holder.mTitleTextView.getText().toString().contains("50")){
                holder.itemView.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            return mTitles.length;
        }

    }

    private void updateUI() {
        // Array order defines the positions passed to ContentActivity and must stay aligned with
        // its article_1..article_8 mapping.
        String[] titles = new String[]{
                "夏季车内如何快速降温",
                "教你如何开车安全通过涉水路面",
                "汽车前挡风玻璃起雾了怎么办？",
                "高速路上出现事故时的停车步骤",
                "冬季热车注意事项",
                "如何找到未留挪车电话的车主？",
                "如何确定合适停车间距？",
                "侧位停车时如何确定50公分距离？"
        };
        mAdapter = new TitleAdapter(titles);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        mBackButton = findViewById(R.id.返回按钮);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.article_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        updateUI();
    }

}
