/*
 * Shows the user's collection: a title bar titled for it, plus a WaterFallFragment of the shoucang
 * topic type placed in the content container. start opens the screen for a result, and finish
 * reports RESULT_OK back to the caller.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * <p>
 * 我的收藏
 */
public class MineColleActivity extends BaseActivity {

    TitleBar titleBar;

    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, MineColleActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Every path through finish reports RESULT_OK, so the caller gets OK for its requestCode
        // whatever the user did here.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ButterKnife.inject(this);
        titleBar.setTitle("我的收藏");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, WaterFallFragment.newInstance(WaterFallFragment.TopicType.shoucang, null, null)).commitAllowingStateLoss();
    }
}
