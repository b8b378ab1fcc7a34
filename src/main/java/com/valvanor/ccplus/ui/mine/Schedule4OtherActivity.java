/*
 * Shows a schedule screen titled with a name taken from the intent, hosting one ScheduleFragment
 * in the layout's fragment container. The fragment is added only on a fresh start and looked up
 * again after recreation, so the container never holds two copies.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.fragment.ScheduleFragment;
import com.valvanor.ccplus.widget.TitleBar;

public class Schedule4OtherActivity extends BaseActivity {
    TitleBar titleBar;

    Fragment scheduleFragment;

    /**
     * Only passes the result on to the base activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_layout);
        ButterKnife.inject(this);

        // Read under the key "name" and used only as a prefix in the title text; when it is empty,
        // the title has no prefix.
        String userId = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(userId)) {
            titleBar.setTitle(userId + "的" + "日程");
        } else {
            titleBar.setTitle("日程");
        }

        if (savedInstanceState == null) {
            scheduleFragment = ScheduleFragment.newInstance();

            // A new fragment is added on the first onCreate; after recreation the restored one is kept.
            FragmentTransaction scheduleTransaction = getSupportFragmentManager().beginTransaction();
            scheduleTransaction.add(R.id.fragment_wrapper_panel, scheduleFragment);
            scheduleTransaction.commit();
        } else {
            // Points the field at the fragment the manager restored into the container.
            scheduleFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
        }
    }
}
