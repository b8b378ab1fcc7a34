/*
 * Base for screens that show one fragment under a title bar: a subclass supplies createFragment,
 * and onCreate sets the title from the serializable_name extra and places that fragment in the
 * content container.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.widget.TitleBar;

public abstract class CommonActivity extends BaseActivity {

    TitleBar titleBar;

    FragmentManager fragmentManager;

    protected abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_common_layout);
        ButterKnife.inject(this);

        String title = getIntent().getStringExtra("serializable_name");
        titleBar.setTitle(title);
        fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss does not throw if state was already saved; each onCreate,
        // including after recreation, replaces the container with a new fragment.
        fragmentManager.beginTransaction().replace(R.id.content, createFragment()).commitAllowingStateLoss();
    }
}
