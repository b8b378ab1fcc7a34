/*
 * Edits one user field, real name or nickname, chosen by an int extra, and returns the saved text
 * to the caller. onCreate sets the title and keeps the right toolbar text disabled until the field
 * has text. handleSubmit validates, then submitValue sends the update. If the server's JSON
 * reports true, the activity finishes with the text as result data.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InputActivity extends BaseActivity {

    TitleBar titleBar;
    BanEmojiEditText inputEdit;

    /**
     * 1 edits the real name and 2 the nickname; onCreate defaults to 1 when the extra is absent,
     * and any other value leaves the title unset and makes submit do nothing.
     */
    int type;

    /**
     * Text read by the last validateInput; onSuccess returns this value, so it is what was
     * submitted, not what the field holds when the reply comes.
     */
    private String text;

    /**
     * Stores the field's text in text as a side effect, so handleSubmit must call it before
     * submitValue.
     */
    private boolean validateInput() {
        boolean result = true;
        text = inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            result = false;
            ToastUtil.showToastById(R.string.input_empty);
        }
        return result;
    }

    void handleSubmit(View view) {
        if (validateInput()) {
            if (type == 1) {
                submitValue(text, null);
            } else if (type == 2) {
                submitValue(null, text);
            }
        }
    }

    /**
     * handleSubmit passes the text in one of realName or alias and null in the other.
     */
    void submitValue(String realName, String alias) {
        CCPlusAPI.getInstance().updateUserInfo(null, realName, alias, null, new Callback<String>() {
            @Override
            public void onFailure(HttpError e) {
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }

            @Override
            public void onSuccess(String s, Response response) {
                //{"result": true}
                try {
                    Timber.d(s);
                    // A reply that is not JSON or lacks a boolean result throws JSONException,
                    // which is only printed; the screen stays open with no toast.
                    JSONObject object = new JSONObject(s);
                    boolean result = object.getBoolean("result");
                    if (result) {
                        Intent intent = new Intent();
                        intent.putExtra("serializable_data", text);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToastById(R.string.failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ButterKnife.inject(this);

        type = getIntent().getIntExtra("serializable_data", 1);
        titleBar.getRightTv().setText(R.string.ok);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        // Starts disabled in the muted colour; on each edit the watcher below enables it with the
        // highlight colour for one or more characters and sets it back to muted and disabled at
        // zero.
        titleBar.getRightTv().setEnabled(false);
        if (type == 1) {
            titleBar.setTitle(R.string.edit_realname);
        } else if (type == 2) {
            titleBar.setTitle(R.string.edit_nickname);
        }

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);
                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
