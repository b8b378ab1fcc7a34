/*
 * Lets the user hand an approval document on to other users. onCreate parses the document from
 * JSON in the "data" extra into master. A tap on the transfer row opens AddressActivity for a
 * result, and the returned ids and names are each joined into a comma-separated string: the ids
 * are kept in transferUserIds and the names are shown on screen. The header's send button runs
 * attemptSend, which checks that a suggestion was typed and a transferee chosen, shows a loading
 * indicator and hands submitTransfer to the executor. submitTransfer posts the document's order,
 * task and process ids with operation 3, the transferee ids and the suggestion, and closes the
 * page with RESULT_OK on a "success" result.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import java.util.ArrayList;

/**
 * 工作流转交操作页面
 */
public class RequisitionTransferActivity extends BaseActivity {
	
    
    /**
     * 被转交人列表的字符串形式，在选择完转交人后，会被赋值
     */
    String transferUserIds;
    
    /**
     * 审批的单据对象
     */
    private RequisitionMaster master;

    /**
     * 转交建议输入框
     */
    private EditText suggestionEdit;
    
    /**
     * Joins the elements' toString values with commas and no spaces, so ["u1","u2","u3"] gives
     * "u1,u2,u3". The separator is added only once the buffer already holds text, so an empty list
     * gives "". The list itself must not be null, since the loop iterates it directly.
     */
    private <T> String joinList(ArrayList<T> list) {
        StringBuffer selectIdStrings = new StringBuffer();
        for (T id : list) {
            if (selectIdStrings.length() > 0) {
                selectIdStrings.append(",");
            }
            selectIdStrings.append(id.toString());
        }
        return selectIdStrings.toString();
    }

    /**
     * 
     * @param id    控件id
     */
    private void bindAddressClick(
            int id, final int requestCode, final boolean choiceFirst) {
        // Does nothing if the layout has no view with this id. Otherwise each tap opens the picker
        // with the given request code and choice flag, and the picker's answer comes back through
        // onActivityResult.
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressPicker(requestCode, choiceFirst);
                }
            });
        }
    }
    
    /**
     * requestCode is not read, so every picker result replaces the previous selection rather than
     * adding to it. Only the joined id string is sent to the server; the joined names are only
     * displayed.
     */
    private void handleSelectResult(int requestCode, Intent data) {
        ArrayList<String> selectedId = data
                .getStringArrayListExtra("ids");
        ArrayList<String> selectedName = data
                .getStringArrayListExtra("names");
        String selectedIdString = joinList(selectedId);
        String selectedNameString = joinList(selectedName);
        this.transferUserIds = selectedIdString;
        setTextById(R.id.tv_transfer_node_result, selectedNameString);
    }
    
    private void setTextById(int id, CharSequence text) {
        View view = findViewById(id);
        // A missing view or one that is not a TextView is skipped without error.
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
    
    
    private void openAddressPicker(int requestCode, boolean choiceFirst) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("mode", 1);
        // choice is 0 when choiceFirst is true and 1 otherwise; the only caller passes false, so 1
        // is sent.
        intent.putExtra("choice", choiceFirst ? 0 : 1);
        //如果默认选择不为空，将默认选择传入
        String defaultSelect = "";
        if (!TextUtils.isEmpty(defaultSelect)) {
            intent.putExtra("exclude", defaultSelect);
        }
        // The result arrives in onActivityResult under this requestCode.
        startActivityForResult(intent, requestCode);
    }

    
    /**
     * 实例化属性控件
     */
    private void initViews() {
        // The view is cast to BanEmojiEditText, so the layout's edit_content view must be that
        // widget or the cast throws.
        suggestionEdit = (BanEmojiEditText) findViewById(R.id.edit_content);
        // Request code 1 and choiceFirst false are passed unchanged to openAddressPicker on each
        // tap.
        bindAddressClick(R.id.layout_transfer_req, 1, false);
    }
    
    /**
     * 向服务器发送请求，执行转交操作
     */
    private void submitTransfer() {
        // This runs on the executor thread, not the UI thread. The success branch calls setResult
        // and finish, and the failure branch shows its toast on the UI thread.
        FormEncodingBuilder map = new FormEncodingBuilder();
        // master must have been set in onCreate from the "data" extra, or these calls throw on the
        // executor thread.
        map.add("orderId", master.getOrderId());
        map.add("taskId", master.getTaskId());
        map.add("processId", master.getProcessId());
        //3转交
        int operation = 3;
        map.add("approveOperation", operation + "");
        // The comma-joined ids from handleSelectResult, such as "u1,u2"; attemptSend has already
        // refused an empty value.
        map.add("turnToUserIds", this.transferUserIds);
        map.add("approveSuggestion", suggestionEdit.getText().toString());
        String url = HttpParameters.getApproveUrl();
        final Result res = HttpApi.getInstance(TApplication.getInstance())
                .doPostRequest(url, map, Result.class,false, false);
        // Runs before the result is checked, so the indicator closes on success, on failure and on
        // a null response alike.
        hideLoading();
        // A null response leaves the page open with no message; any other non-"success" result
        // shows the server's result text itself as the toast.
        if (res != null && "success".equals(res.getResult())) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (res != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    T.showLong(RequisitionTransferActivity.this, res.getResult());
                }
            });
        }
    }

    protected void initHeader() {
        
        //设置标题栏左边的后退按钮并设置监听事件（退出）
        Button back = (Button) findViewById(R.id.iv_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RequisitionTransferActivity.this.finish();
            }
        });
        //设置标题栏右边的提交按钮并设置监听事件（向服务器提交数据）
        TextView send = (TextView) findViewById(R.id.tv_right);
        send.setText(R.string.reject_send);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptSend();
            }
        });
        //设置标题栏的标题为“转交”
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.transfer_req);
    }
    
    /**
     * 准备发送数据
     */
    protected void attemptSend() {
        //验证输入
        if (validateInput()) {
            //验证被转交人
            if (TextUtils.isEmpty(this.transferUserIds)) {
                // Reached only after validateInput passed, so an empty suggestion is reported
                // first, and this message appears only when a suggestion exists but no transferee
                // was picked.
                CustomToast.showWithGravity(RequisitionTransferActivity.this,
                        Gravity.BOTTOM,R.string.hint_zb_error_info);
                return;
            }
            Runnable sendTask = new Runnable() {

                @Override
                public void run() {
                    submitTransfer();
                }
            };
            // The loading indicator is shown here and dismissed by submitTransfer.
            showLoading(R.string.sending);
            executor.execute(sendTask);
        }
    }
    
    /**
     * 验证输入框内的内容是否为空
     * 
     * @return true为不为空，false为为空
     */
    protected boolean validateInput() {
        boolean flag = true;
        String suggestion = suggestionEdit.getText().toString();
        // TextUtils.isEmpty checks only for null or zero length, so a suggestion made of spaces
        // passes.
        if (TextUtils.isEmpty(suggestion)) {
            flag = false;
            CustomToast.showWithGravity(this, Gravity.BOTTOM,
                    R.string.hint_input_content);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no intent, leaves the previous selection untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleSelectResult(requestCode, data);
        }
    }
    
    
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 and code 2 each show a different bottom toast; any other code is
            // ignored.
            switch (msg.what) {
            case 1:
                CustomToast.showWithGravity(RequisitionTransferActivity.this, Gravity.BOTTOM,R.string.requistion_hint_rejected);
                break;
            case 2:
                CustomToast.showWithGravity(RequisitionTransferActivity.this, Gravity.BOTTOM,R.string.requistion_hint_reject_fail);
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_transfer_layout);
        //从启动Activity的Intent中获得需审批对象
        Intent intent = getIntent();
        // Without the extra, master stays null and the page still opens, but a later send fails
        // inside submitTransfer.
        if (intent.hasExtra("data")) {
            this.master = JSonUtils.fromJson(
                    intent.getStringExtra("data"), RequisitionMaster.class);
        }
        // Both calls look up views in the layout, so they must follow setContentView.
        initHeader();
        initViews();
    }
    
    
}
