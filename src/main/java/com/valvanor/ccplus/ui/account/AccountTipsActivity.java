/*
 * Shows the user's bound email or mobile number with a button to change it, using the email texts
 * when the type extra is email and the mobile texts for any other value. The change button opens
 * BindAccountActivity in email mode with request code 4, or ChangePhoneActivity with request code
 * 3. When either returns RESULT_OK, its data is passed back to this screen's caller and this
 * screen closes.
 */
package com.valvanor.ccplus.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.TitleBar;

public class AccountTipsActivity extends BaseActivity {

    TextView tipsTv;
    TextView submitTv;
    TitleBar titleBar;

    String type;

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes 3 and 4 from the change button are handled; a cancelled child result leaves
        // this screen open.
        switch (requestCode) {
            case 3:
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_tips);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String data = intent.getStringExtra("data");

        if ("email".equals(type)) {
            titleBar.setTitle(R.string.email);
            UIUtil.setTopDrawable(this, tipsTv, R.drawable.cc_ic_mailbox_bind);
            // The data extra is shown after the label; if the extra is missing, the text ends in
            // null.
            tipsTv.setText(getString(R.string.your_email) + ": " + data);
            submitTv.setText(getString(R.string.change_email));
            submitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountTipsActivity.this,
                            BindAccountActivity.class);
                    // 4 selects email mode in BindAccountActivity, whose default is 3 (mobile).
                    intent.putExtra("serializable_data", 4);
                    startActivityForResult(intent, 4);
                }
            });
        } else {
            titleBar.setTitle(R.string.mobile);
            UIUtil.setTopDrawable(this, tipsTv, R.drawable.cc_ic_phone_bind);
            tipsTv.setText(getString(R.string.your_mobile) + ": " + data);
            submitTv.setText(R.string.change_mobile);
            submitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountTipsActivity.this,
                            ChangePhoneActivity.class);
                    startActivityForResult(intent, 3);
                }
            });
        }
    }
}
