/*
 * Hosts an ECMsgFragment as the whole content of a generic fragment container layout.
 */
package com.valvanor.ccplus.ui.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.ECMsgFragment;

/**
 * 消息列表
 */
public class EcMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        ECMsgFragment conversationListFragment = new ECMsgFragment();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // replace swaps out any fragment already in R.id.content, and the commit runs on every
        // onCreate, including after the activity is recreated.
        beginTransaction.replace(R.id.content, conversationListFragment);
        beginTransaction.commit();
    }
}
