/*
 * Lists fans or followed users in a FansFragment. start packs a user id and a follow flag into the
 * intent, and onCreate reads them back to choose the title and build the fragment. finish always
 * reports RESULT_OK to the caller.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.FansFragment;
import com.valvanor.ccplus.widget.TitleBar;

public class FansFollowersActivity extends BaseActivity {

    TitleBar titleBar;

    public static void start(Activity activity, String dataId, boolean isFollow, int requestCode) {
        Intent intent = new Intent(activity, FansFollowersActivity.class);
        intent.putExtra("serializable_data", isFollow);
        intent.putExtra("serializable_key", dataId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Every close, back included, goes through here, so the caller sees RESULT_OK however the
     * screen is left.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        String dataId = intent.getStringExtra("serializable_key");
        boolean isFollow = intent.getBooleanExtra("serializable_data", false);
        String title;
        // An empty or missing id selects the "my" titles and any other id the "TA" titles, while
        // the flag picks follows over fans. Example: a null id with isFollow true gives the
        // my-follows title.
        if (TextUtils.isEmpty(dataId)) {
            title = isFollow ? "我的关注" : "我的粉丝";
        } else {
            title = isFollow ? "TA的关注" : "TA的粉丝";
        }
        titleBar.setTitle(title);

        FansFragment fragment = FansFragment.newInstance(isFollow, dataId);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
