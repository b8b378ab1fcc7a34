/*
 * Lets the user switch four kinds of push notification on or off and keeps the checkboxes in step
 * with the server. onCreate binds the views and fetches the current settings. applyPushStatus
 * copies those settings onto the checkboxes and only then attaches the shared listener, so the
 * initial setChecked calls send nothing. Each later toggle sends the state of all four tracked
 * boxes in one update. If that update fails, the toggled box is flipped back, and hasError makes
 * the listener ignore the change caused by that flip.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PushStatus;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import timber.log.Timber;

public class MessageControl extends BaseActivity {
    CheckBox appMsgSwitch;
    CheckBox billMsgSwitch;
    CheckBox parkMsgSwitch;

    CheckBox imMsgSwitch;

    CheckBox parkNoticeSwitch;

    /**
     * Set just before a failed update reverts a checkbox. The revert fires the listener again,
     * which sees the flag, clears it and returns without a request; without the flag the revert
     * would itself send a new update.
     */
    private boolean hasError;

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (hasError) {
                hasError = false;
                Timber.d("hasError 上次设置失败");
                return;
            }
            // The switch only logs which box changed; the request below is the same whichever box
            // fired.
            switch (buttonView.getId()) {
                case R.id.switch_park_notice:
                    Timber.i("parkNotice: " + isChecked);
                    break;
                case R.id.switch_bill_msg:
                    Timber.d("bill:" + isChecked);
                    break;
                case R.id.switch_park_msg:
                    Timber.d("park:" + isChecked);
                    break;
                case R.id.switch_app_msg:
                    Timber.d("app:" + isChecked);
                    break;
                case R.id.switch_im_msg:
                    Timber.d("im:" + isChecked);
                    break;
                default:
                    break;
            }

            showProgress("正在处理...");
            // Sends the current state of all four tracked boxes, not only the one toggled, so the
            // server gets the full setting each time; the im box is not part of this request.
            DataApi.updatePushStatus(appMsgSwitch.isChecked(), billMsgSwitch.isChecked(), parkMsgSwitch.isChecked(), parkNoticeSwitch.isChecked(), new Callback<BaseResult>() {
                @Override
                public void onFailure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showToastById(R.string.net_error_tip);
                    hasError = true;
                    buttonView.setChecked(!isChecked);
                    error.printStackTrace();
                }

                @Override
                public void onSuccess(BaseResult baseResult, Response response) {
                    dismissProgress();
                    // A null body or a false result counts as a failure and reverts the box just
                    // like a network error does.
                    if (baseResult != null && baseResult.result) {
                        ToastUtil.showToast("设置成功");
                    } else {
                        ToastUtil.showToast("设置失败,请重试");
                        hasError = true;
                        buttonView.setChecked(!isChecked);
                    }
                }
            });
        }
    };

    private void bindCheckListeners() {
        appMsgSwitch.setOnCheckedChangeListener(checkedChangeListener);
        billMsgSwitch.setOnCheckedChangeListener(checkedChangeListener);
        parkMsgSwitch.setOnCheckedChangeListener(checkedChangeListener);
        parkNoticeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        // The im box gets a listener that does nothing, so toggling it sends no update.
        imMsgSwitch.setOnCheckedChangeListener(emptyCheckedChangeListener);
    }

    CompoundButton.OnCheckedChangeListener emptyCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        }
    };

    private void applyPushStatus(PushStatus pushStatus) {
        // When the response is null, its result is false or it has no pushsetting, nothing is
        // applied and no listeners are bound, so the boxes stay as inflated and toggles are not
        // sent.
        if (pushStatus == null) return;
        if (pushStatus.result) {
            Timber.d(pushStatus.toJson());
            PushStatus.PushSetting s = pushStatus.pushsetting;
            if (s != null) {
                appMsgSwitch.setChecked(s.appRemind);
                billMsgSwitch.setChecked(s.orderStatus);
                parkMsgSwitch.setChecked(s.parkDynamic);
                parkNoticeSwitch.setChecked(s.parkNotice);

                // Binding comes after the four setChecked calls above; if it came earlier, each of
                // those calls that changed a box would trigger an update request.
                bindCheckListeners();//在加载完推送消息后才设置开关aciton
            }
        }
    }


    private void fetchPushStatus() {
        DataApi.getPushStatus(new Callback<PushStatus>() {
            @Override
            public void onFailure(HttpError error) {
                ToastUtil.showToastById(R.string.net_error_tip);
                error.printStackTrace();
            }

            @Override
            public void onSuccess(PushStatus pushStatus, Response response) {
                applyPushStatus(pushStatus);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_ctrl);
        ButterKnife.inject(this);

        fetchPushStatus();
    }
}
