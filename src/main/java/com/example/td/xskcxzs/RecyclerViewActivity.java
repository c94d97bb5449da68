/*
 * Shows one of three fixed lists of image-and-label rows in a vertical RecyclerView, picked by an
 * int carried in the launching Intent. Callers build that Intent with newIntent. onCreate reads
 * the int, wires the back button and the RecyclerView, then calls updateUI. updateUI builds every
 * Logo, sets the title and installs a fresh LogoAdapter over the chosen subset. The adapter
 * inflates one row layout per LogoHolder, and bindLogo copies a Logo's image and string resources
 * into that row.
 */
package com.example.td.xskcxzs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewActivity extends AppCompatActivity {

    /**
     * Extra key shared by newIntent, which writes it, and onCreate, which reads it; both must use
     * this constant.
     */
    private static final String EXTRA_CHOOSE_LIST = "com.example.td.xskcxzs.choose_list";

    private View mBackButton;
    private RecyclerView mRecyclerView;
    private TextView mListTitle;
    private LogoAdapter mAdapter;
    /**
     * Only 0, 1 and 2 select a list in updateUI. Any other value leaves mAdapter null, so no rows
     * appear and the title keeps whatever the layout gave it.
     */
    private int mChooseList;

    /**
     * Packs the list choice into the Intent, so callers don't need the extra key, e.g.
     * newIntent(ctx, 2) opens the four-entry list.
     */
    public static Intent newIntent(Context packageContext, int chooseList) {
        Intent intent = new Intent(packageContext, RecyclerViewActivity.class);
        intent.putExtra(EXTRA_CHOOSE_LIST, chooseList);
        return intent;
    }

    /**
     * Every Logo is built on each call, whichever list is chosen; a Logo pairs a drawable id with
     * a string id.
     */
    private void updateUI()
    {
        //添加了logo还有字符串
        Logo zx = new Logo(R.drawable.zx,R.string.zx);
        Logo zy = new Logo(R.drawable.zy,R.string.zy);
        Logo lz = new Logo(R.drawable.lz,R.string.lz);
        Logo ly = new Logo(R.drawable.ly,R.string.ly);
        Logo onlyz = new Logo(R.drawable.onlyz,R.string.onlyz);
        Logo onlyy = new Logo(R.drawable.onlyy,R.string.onlyy);
        Logo zdxs = new Logo(R.drawable.zdxs,R.string.zdxs);
        Logo fjdc = new Logo(R.drawable.fjdc,R.string.fjdc);
        Logo gjc = new Logo(R.drawable.gjc,R.string.gjc);
        Logo xs40 = new Logo(R.drawable.xs401,R.string.xs40);
        Logo xg35 = new Logo(R.drawable.xg351,R.string.xg35);
        Logo jsrx = new Logo(R.drawable.jsrx1,R.string.jsrx);
        Logo tzx = new Logo(R.drawable.tzx1,R.string.tzx);
        Logo jzclsr = new Logo(R.drawable.jzclsr1,R.string.jzclsr);
        Logo jztx = new Logo(R.drawable.jztx,R.string.jztx);
        Logo jzct = new Logo(R.drawable.jzct1,R.string.jzct);
        Logo jzdt = new Logo(R.drawable.jzdt1,R.string.jzdt);
        Logo jzjdcsr = new Logo(R.drawable.jzjdcsr1,R.string.jzjdcsr);
        Logo jzkcsr = new Logo(R.drawable.jzkcsr1,R.string.jzkcsr);

        Logo bls = new Logo(R.drawable.bls,R.string.bls);
        Logo jy = new Logo(R.drawable.jy,R.string.jy);
        Logo fdy = new Logo(R.drawable.fdy,R.string.fdy);
        Logo scy = new Logo(R.drawable.scy,R.string.scy);

        Logo dsxh = new Logo(R.drawable.dsxh,R.string.dsxh);
        Logo jzd = new Logo(R.drawable.jzd,R.string.jzd);
        Logo ty = new Logo(R.drawable.ty,R.string.ty);
        Logo zxxt = new Logo(R.drawable.zxxt,R.string.zxxt);
        Logo dpgz = new Logo(R.drawable.dpgz,R.string.dpgz);
        Logo autohold = new Logo(R.drawable.autohold,R.string.autohold);
        Logo scp = new Logo(R.drawable.scp,R.string.scp);
        Logo dp = new Logo(R.drawable.dp,R.string.dp);
        Logo dph = new Logo(R.drawable.dph,R.string.dph);
        Logo ss = new Logo(R.drawable.ss,R.string.ss);
        Logo sw = new Logo(R.drawable.sw,R.string.sw);
        Logo bsx = new Logo(R.drawable.bsx,R.string.bsx);

        //以上为遥表盘故障hahaha

        Logo jztc = new Logo(R.drawable.jztc1,R.string.jztc);

        if(mChooseList==0)                               //初始化对应清单
        {
            mListTitle.setText(R.string.dlzsp);
            // Twenty entries. jztc sits between jztx and jzct here, not in creation order. The
            // ArrayList copy gives the adapter a resizable list instead of the fixed-size
            // Arrays.asList view.
            mAdapter = new LogoAdapter(new ArrayList<>(Arrays.asList(
                    zx,zy,lz,ly,onlyz,onlyy,
                    zdxs,fjdc,gjc,
                    xs40,xg35,
                    jsrx,tzx,jzclsr,jztx,jztc,jzct,jzdt,jzjdcsr,jzkcsr)));
        }
        else if(mChooseList==1)
        {
            mListTitle.setText(R.string.ybpgz);
            // Twelve entries, in the order they are listed.
            mAdapter = new LogoAdapter(new ArrayList<>(Arrays.asList(
                    dsxh,jzd,ty,zxxt,dpgz,
                    autohold,scp,dp,dph,ss,sw,bsx)));
        }
        else if(mChooseList==2)
        {
            mListTitle.setText(R.string.jzbs);
            // Four entries.
            mAdapter = new LogoAdapter(new ArrayList<>(Arrays.asList(
                    bls,jy,fdy,scy)));
        }
        // Replaces any adapter set before, so the rows and the title set above always come from
        // the same branch.
        mRecyclerView.setAdapter(mAdapter);                          //设置适配器
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_recycler_view);

        //退出
        mBackButton = findViewById(R.id.返回按钮);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerViewActivity.this.finish();
            }
        });

        mListTitle = findViewById(R.id.list_title);
        // Falls back to 0, the first list, when the Intent has no extra.
        mChooseList=getIntent().getIntExtra(EXTRA_CHOOSE_LIST,0);     //获取选择的列表

        mRecyclerView = findViewById(R.id.recycler_view);
        // Without a layout manager the RecyclerView lays out no rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs last because it writes to mListTitle and mRecyclerView, which must already be
        // looked up.
        updateUI();
    }

    /**
     * Caches the row's image and text views once, so rebinding a recycled row needs no new
     * lookups.
     */
    private class LogoHolder extends RecyclerView.ViewHolder
    {
        private Logo mLogo;
        private ImageView mLogoView;
        private TextView mLogoText;

        public void bindLogo(Logo logo)    //相当于给新加装的控件赋予信息
        {
            mLogo = logo;
            mLogoView.setImageResource(mLogo.getmImage());
            mLogoText.setText(mLogo.getmText());
        }

        public LogoHolder(View itemView) {
            super(itemView);
            mLogoView = itemView.findViewById(R.id.logo_image);
            mLogoText = itemView.findViewById(R.id.logo_text);
        }
    }

    private class LogoAdapter extends RecyclerView.Adapter<LogoHolder>
    {
        private List<Logo> mLogos;
        public LogoAdapter(List<Logo> logos)
        {
            mLogos = logos;
        }

        @Override
        public LogoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(RecyclerViewActivity.this);
            // parent supplies the layout params, and false leaves attaching the row to the
            // RecyclerView.
            View v = layoutInflater.inflate(R.layout.list_item_logo,parent,false);

            return new LogoHolder(v);   //返回一个view实例，把布局文件里的内容都塞进去
        }

        @Override
        public void onBindViewHolder(LogoHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1, so get() stays in range.
            Logo logo = mLogos.get(position);
            holder.bindLogo(logo);      //相当于给新加装的控件赋予信息
        }

        @Override
        public int getItemCount() {
            return mLogos.size();
        }
    }
}
