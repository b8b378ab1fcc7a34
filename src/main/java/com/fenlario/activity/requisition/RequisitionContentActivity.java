/*
 * Sends an approve or reject decision with a remark for one requisition. onCreate reads the record
 * from the "data" JSON extra and the action from "action", then sets up the header and its
 * buttons. The send button calls submit, which checks the remark, shows progress and posts the
 * decision on the shared executor. Outcomes come back as toasts through the main-thread handler.
 * On success the updated record returns to the caller as JSON and the screen closes.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

public class RequisitionContentActivity extends BaseActivity {
    private EditText remarkEdit;
    /**
     * Read from the edit field on each validation.
     */
    private String remark;
    /**
     * False for a send from the header button; only the Yes choice in the reason dialog sets it
     * true.
     */
    private boolean approved;
    private RequisitionMaster master = new RequisitionMaster();
    /**
     * 1 is the approve action and the value kept when no "action" extra is given; 2 changes only
     * the title.
     */
    private int action = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    T.showShort(
                            RequisitionContentActivity.this,
                            R.string.hint_success);
                    break;
                case 2:
                    T.showShort(
                            RequisitionContentActivity.this,
                            R.string.error_send);
                    break;
                case 3:
                    int resId = msg.arg1;
                    T.showShort(RequisitionContentActivity.this,
                            resId);
                    break;
            }
        }

    };

    /**
     * Picks one of four hints. "Y" with success gives the approved hint, while any other value
     * with failure gives the reject-failure hint. isApprove must not be null.
     */
    private void showApprovalResult(String isApprove, boolean isResultSuccess) {
        final int message;
        if (isResultSuccess) {
            if ("Y".compareTo(isApprove) == 0) {
                message = R.string.requistion_hint_approved;
            } else {
                message = R.string.requistion_hint_rejected;
            }
        } else {
            if ("Y".compareTo(isApprove) == 0) {
                message = R.string.requistion_hint_approve_fail;
            } else {
                message = R.string.requistion_hint_reject_fail;
            }
        }
        showResultMessage(message);
    }

    private void showResultMessage(int message) {
        android.os.Message msg = handler.obtainMessage(3);
        msg.arg1 = message;
        handler.sendMessage(msg);
    }

    /**
     * The dialog cannot be cancelled, so a choice is needed. Yes marks the send as approved and
     * submits again without a remark. No submits again unchanged, so with the remark still empty
     * the dialog reappears.
     */
    private void showReasonDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.requistion_hint_input_approve_reasion_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                approved = true;
                                submit();
                            }

                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                submit();
                            }
                        }).create().show();
    }

    private void findRemarkView() {
        // Must run before the first send, since validateRemark reads this field.
        remarkEdit = (BanEmojiEditText) this.findViewById(R.id.edit_remark);
    }

    private CharSequence getTitleText() {
        if (action == 1) {
            return getResources().getText(R.string.approval_agree);
        } else if (action == 2) {
            return getResources().getText(R.string.approval_reject);
        } else {
            return "";
        }
    }

    /**
     * Only action 1 contacts the server; any other action returns null without a hint, and submit
     * then shows the send error. On a "success" result the record is returned. Otherwise the
     * failure hint is shown and null is returned, so submit also shows the send error.
     */
    protected RequisitionMaster submitApproval(String isApproval) {
        if (action == 1) {
            String url = HttpParameters.getApproveUrl();
            Result result = RequisitionHelper.submitApprove(master,
                    1, url);
            if (result != null && "success".equals(result.getResult())) {
                showApprovalResult(isApproval, true);
                return master;
            }
            showApprovalResult(isApproval, false);
        }
        return null;
    }

    protected void initViews() {

        Button backBtn = (Button) findViewById(R.id.iv_left);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView submitBtn = (TextView) findViewById(R.id.tv_right);
        submitBtn.setText(R.string.reject_send);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                approved = false;
                submit();
            }
        });

        ((TextView) findViewById(R.id.header_title)).setText(getTitleText());
    }

    /**
     * Returns false only when a reject has no remark, after opening the reason dialog. A reject's
     * remark becomes the record's approval suggestion, and an approved send needs none.
     */
    protected boolean validateRemark() {
        boolean isValidate = true;
        remark = remarkEdit.getText().toString();
        if (!approved) {
            if (!TextUtils.isEmpty(remark)) {
                master.setApproveSuggestion(remark);
            } else {
                showReasonDialog();
                isValidate = false;
            }
        }
        return isValidate;
    }

    protected void submit() {
        boolean isProcess = validateRemark();
        if (isProcess) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Always passes "Y", so the hint shown is the approved one or the
                    // approve-failure one.
                    RequisitionMaster value =
                            submitApproval("Y");

                    // Runs before the outcome is handled, so the progress indicator is removed on
                    // both paths.
                    dismissProgress();

                    if (value != null) {
                        Intent data = new Intent();
                        String requisition = JSonUtils.toJson(value);
                        data.putExtra("data", requisition);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            };
            // Progress is shown on the main thread before the work is queued.
            showProgress(R.string.sending);
            executor.execute(r);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requesition_content_layout);
        Intent intent = getIntent();
        // Without this extra, the empty record created with the field is used.
        if (intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            master = (RequisitionMaster) JSonUtils.fromJson(data,
                    RequisitionMaster.class);
        }
        if (intent.hasExtra("action")) {
            action = intent.getIntExtra("action", 0);
        }

        initViews();
        findRemarkView();
    }
}
