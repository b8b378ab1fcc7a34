/*
 * Shows the user's current and past group names, passed in as intent extras, under a top bar whose
 * back button or bar closes the screen.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

public class GroupUserActivity extends BaseActivity {

    private String userGroupName;
    private String invalidUserGroupName;

	private void initViews() {
	    initContent();
	}

    /**
     * The right-hand title is hidden, and each name is inserted into its string resource with
     * String.format.
     */
    protected void initContent() {
        Button goBackBtn = (Button) findViewById(R.id.iv_left);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        TextView rightTitle = (TextView) findViewById(R.id.tv_right);
        rightTitle.setVisibility(View.GONE);
        LinearLayout topBar = (LinearLayout) findViewById(R.id.topbar_bar_back_ll);
        goBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitle.setText(R.string.tip_user_group);

        TextView currentGroupNameTv = (TextView) findViewById(R.id.current_group_name_tv);
        currentGroupNameTv.setText(String.format(getString(R.string.tip_current_part_group), userGroupName));

        TextView invalidGroupNameTv = (TextView) findViewById(R.id.history_group_name_tv);
        invalidGroupNameTv.setText(String.format(getString(R.string.tip_history_part_group), invalidUserGroupName));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_user_layout);

        // Both extras are read before initViews because initContent formats them into the text
        // views.
        userGroupName = getIntent().getStringExtra("userGroupStr");
        invalidUserGroupName = getIntent().getStringExtra("invalidUserGroupStr");

		initViews();
	}

}
