/*
 * Shows one requisition approval record and lets the user approve it, reject it, mark it read or
 * transfer it. onCreate parses the record passed as JSON in the "data" extra, then loadMaster
 * refetches the full record on the inherited executor. The worker never touches views itself but
 * posts handler messages, and message 2 runs initViews on the main thread to fill the screen and
 * wire the buttons. Approve, reject, content and transfer either call the server directly or open
 * another requisition screen for a result, and each successful path finishes with RESULT_OK.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.List;

public class RequisitionDetailActivity extends BaseActivity {
    /**
     * Copied from the record; when both are true the start actions and the transfer button are
     * hidden.
     */
    private boolean actor;
    private boolean self;
    /**
     * Creator id for the personal center and the transfer check; onCreate strips "USER" or falls
     * back to the sponsor id, and applyMaster replaces it with the fetched value.
     */
    private String creator;
    private TextView transferTv;
    /**
     * Path appended to the file server base; a "photoUrl" extra overrides the one taken from the
     * record.
     */
    private String photoUrl;
    private HttpFileLoader fileLoader;
    /**
     * Starts empty, not null, so a transfer tap before the fetch finds empty ids.
     */
    private RequisitionMaster master = new RequisitionMaster();
    /**
     * Only "2", the default, lets updateActionVisibility show the start actions.
     */
    private String type = "2";
    private int position;

    /**
     * Bound to the main thread, where the activity is created, so executor code posts here to
     * touch views: 1 toasts the resource in arg1, 2 builds the screen, 3 shows the loading hint,
     * and 10 shows a PC-only notice and closes the screen.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                int resId = msg.arg1;
                CustomToast.show(RequisitionDetailActivity.this, Gravity.BOTTOM, resId);
                break;
            case 2:
                initViews();
                break;
            case 3:
            	CustomToast.show(RequisitionDetailActivity.this, Gravity.BOTTOM, R.string.hint_loading);
            	break;
            case 10:
            	ToastUtil.showToast("此条审批只能在PC端处理!");
            	finish();
            default:
                break;
            }
        };
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int rid = v.getId();
            if (rid == R.id.action_approve_tv) {       //通过
            	// Passing "Y" makes the later hint report approval.
            	confirmApprove("Y");
            } else if (rid == R.id.action_reject_tv) { //驳回
                openReject();
            } else if (rid == R.id.action_progress_tv) {//标为已读
                markRead();
            }
        }
    };

    /**
     * Ids missing from the layout are skipped silently.
     */
    private void setClickById(int rid, View.OnClickListener l) {
        View v = findViewById(rid);
        if (null != v) {
            v.setOnClickListener(l);
        }
    }

    private void setTextById(int rid, CharSequence text) {
        View v = findViewById(rid);
        if (null != v && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * Shows the loading indicator, fetches on the executor and hides the indicator once
     * applyMaster returns, whether it found a record or not.
     */
    private void loadMaster(final RequisitionMaster master) {
        showLoading(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                applyMaster(master);
                hideLoading();
            }
        });
    }

    /**
     * Returns the task id under "id" with RESULT_OK; every approve, reject, content and transfer
     * success ends here.
     */
    private void finishWithId(String taskId) {
        Intent data = new Intent();
        data.putExtra("id", taskId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Approval "Y" picks the approved or approve-failed text, and any other value the rejected or
     * reject-failed one; e.g. ("Y", false) shows requistion_hint_approve_fail.
     */
    private void showResultHint(String approval, boolean success) {
    	showMessage(success ? ("Y".compareTo(approval) == 0 ? R.string.requistion_hint_approved : R.string.requistion_hint_rejected) :
    			("Y".compareTo(approval) == 0 ? R.string.requistion_hint_approve_fail : R.string.requistion_hint_reject_fail));
    }

    /**
     * Passes the resource id in arg1 of message 1 so executor threads can toast.
     */
    private void showMessage(int msgcode) {
        Message msg = handler.obtainMessage(1);
        msg.arg1 = msgcode;
        handler.sendMessage(msg);
    }

    /**
     * A null fetch, or one without a task id when the passed record had no id either, sends
     * message 10 to close the screen. Otherwise the fetched record and its creator, actor and self
     * replace what onCreate took from the intent, and message 2 builds the views.
     */
    private void applyMaster(RequisitionMaster master) {
        RequisitionMaster fetched = RequisitionHelper.fetchMaster(master);
        if (fetched == null ||
           (fetched.getTaskId() == null && master.getId() == null)) {
            handler.sendEmptyMessage(10);
        } else {
            this.master = fetched;
            this.creator = this.master.getCreator();
            this.actor = this.master.isActor();
            this.self = this.master.isSelf();
            handler.sendEmptyMessage(2);
        }
    }

    private void approveAsync(final String approveInfo) {
        showLoading(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                submitApproval(approveInfo);
                hideLoading();
            }
        });
    }

    /**
     * Unlike finishWithId, sends the whole record back as JSON under "data".
     */
    private void returnResult(RequisitionMaster master) {
        Intent intent = new Intent();
        intent.putExtra("data", JSonUtils.toJson(master));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Non-cancelable, so the user must choose: yes opens RequisitionContentActivity with request 1
     * to write a suggestion, and no submits at once.
     */
    private void confirmApprove(final String approve) {
        new AlertDialog.Builder(RequisitionDetailActivity.this)
                .setMessage(R.string.requistion_hint_input_approve_reasion)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openContent();
					}
                	
                }).setNegativeButton(R.string.no,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						approveAsync(approve);
					}
                	
                }).create().show();
    }

    /**
     * Always submits operation 1 with the record's current suggestion. Only a result equal to
     * "success" counts, and then the screen finishes with the task id before the hint is queued.
     */
    private void submitApproval(String showInfo) {
        String url = HttpParameters.getApproveUrl();
        Result res = RequisitionHelper.submitApprove(master, 1, url);
        if (res != null && "success".equals(res.getResult())) {
            finishWithId(master.getTaskId());
            showResultHint(showInfo, true);
        } else {
            showResultHint(showInfo, false);
        }
    }

    /**
     * Runs via message 2; initTitleBar runs again here so transfer visibility uses the fetched
     * flags.
     */
    private void initViews() {
        fillContent();
        initTitleBar();
        updateActionVisibility();
        bindActionListeners();
    }

    private void fillContent() {

        ImageView imageView = (ImageView) findViewById(R.id.sponsor_photo_iv);
        // Opens the personal center for the creator value current at tap time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TopicHelper.startPersonalCenter(RequisitionDetailActivity.this, creator);
            }
        });
        
        if (!TextUtils.isEmpty(master.getSponsorId()) && TextUtils.isEmpty(master.getId())) {
    		setTextById(R.id.sponsor_name_tv, master.getApplyPersonName());
        } else {
            setTextById(R.id.sponsor_name_tv, master.getApplyPersonName());
        }
        // Without a known path the layout's own image stays.
        if (photoUrl != null) {
            Picasso.with(this)
                    .load(Global.getBaseFileServer() + photoUrl)
                    .transform(TransformPicasso.roundedTransform(10.0F))
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }

        // E.g. type "Travel" and process "Domestic" read "Travel > Domestic".
        setTextById(R.id.req_type_tv,
                master.getProcessTypeName() + " > " + master.getProcessName()
                );
        setTextById(R.id.content_tv, master.getSummary(this));
		// Returning true consumes the long press so no click follows.
		findViewById(R.id.content_tv).setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
				UIManager.showCopyPopup(RequisitionDetailActivity.this, v, ((TextView)v).getText().toString(), true);
				return true;
			}
			
		});
        // 显示附件
        GridView picList = (GridView) findViewById(R.id.picture_gv);
        picList.setVisibility(View.VISIBLE);
        List<SnsFileItem> masterSnsItemsImage = master.getSnsItemImage();
        // Each media section shows only with a non-empty list and is hidden otherwise.
        if (masterSnsItemsImage != null && masterSnsItemsImage.size() > 0) {
            picList.setVisibility(View.VISIBLE);
            PicHelper.bindPictureGrid(RequisitionDetailActivity.this, picList, R.drawable.thumble_default_photo, masterSnsItemsImage);
        } else {
            picList.setVisibility(View.GONE);
        }
        ListView listView = (ListView) findViewById(R.id.attachment_lv);

        List<SnsFileItem> snsItemFiles = master.getSnsItemFile();
        if (snsItemFiles != null && snsItemFiles.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            PicHelper.bindAttachList(RequisitionDetailActivity.this, listView, fileLoader, snsItemFiles);
        } else {
            listView.setVisibility(View.GONE);
        }
        View recordLayout = findViewById(R.id.req_record_layout);
        // History rows appear only with at least one task and are drawn by
        // RequisitionRecordAdapter.
        if (master.getHistoryTasks() != null && master.getHistoryTasks().size() != 0) {
            recordLayout.setVisibility(View.VISIBLE);
            ListView recordList = (ListView) findViewById(R.id.req_record_list);
            RequisitionRecordAdapter adapter = new RequisitionRecordAdapter(this);
            recordList.setAdapter(adapter);
            adapter.setGroup(master.getHistoryTasks());
        } else {
            recordLayout.setVisibility(View.GONE);
        }
    }

    private void openTransfer() {
        Intent intent = new Intent(this, RequisitionTransferActivity.class);
        intent.putExtra("data", JSonUtils.toJson(master));
        startActivityForResult(intent, 3);
    }

    /**
     * Outside the actor-and-self case the start actions show only for type "2"; a "type" extra of
     * "1" hides them.
     */
    private void updateActionVisibility() {
        if (actor && self) {
            setVisibilityById(R.id.action_start_ll, View.GONE);
        } else {
            if (type.compareTo("2") == 0) {
                setVisibilityById(R.id.action_start_ll, View.VISIBLE);
            } else {
                setVisibilityById(R.id.action_start_ll, View.GONE);
            }
        }
    }

    private void bindActionListeners() {
        setClickById(R.id.action_approve_tv, clickListener);
        setClickById(R.id.action_reject_tv, clickListener);
        setClickById(R.id.action_progress_tv, clickListener);
    }

    private void openReject() {
        Intent intent = new Intent(this, RequisitionRejectActivity.class);
        intent.putExtra("data", JSonUtils.toJson(master));
        startActivityForResult(intent, 2);
    }

    private void openContent() {
        Intent intent = new Intent(this, RequisitionContentActivity.class);
        intent.putExtra("data", JSonUtils.toJson(master));
        startActivityForResult(intent, 1);
    }

    private void markRead() {
        showLoading(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestMarkRead();
                hideLoading();
            }
        });
    }

    /**
     * GET request keyed by record id and requisition type.
     */
    private void requestMarkRead() {
        HttpApi api = HttpApi.getInstance(this);
        String url = HttpParameters.getSaveIsReadUrl(master.getId(), master.getRequisitionType());
        Result r = api.doGetRequest(url, Result.class, false, false);
        // On a matching result the local copy is marked read and returned as JSON; otherwise only
        // the failure toast shows.
        if (r != null && "sucess".compareTo(r.getResult()) == 0) {
            showMessage(R.string.requisiton_hint_read);
            this.master.setRead(true);
            returnResult(this.master);
        } else {
            showMessage(R.string.requisiton_hint_read_fail);
        }
    }

    void setVisibilityById(int rid, int v) {
        View item = findViewById(rid);
        if (null != item) {
            item.setVisibility(v);
        }
    }

    /**
     * Visibility is only ever set to GONE here, so once the first call from onCreate hides the
     * transfer button it stays hidden after initViews calls again.
     */
    protected void initTitleBar() {
        Button leftBtn = (Button) findViewById(R.id.iv_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RequisitionDetailActivity.this.finish();
            }
        });
        
        transferTv = (TextView) findViewById(R.id.tv_right);
        transferTv.setText(R.string.transfer_req);
        transferTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Before the fetch fills master both ids are empty, so a tap shows the loading
            	// hint instead of opening transfer.
            	if (master == null || (TextUtils.isEmpty(master.getTaskId()) && TextUtils.isEmpty(master.getId()))) {
            		handler.sendEmptyMessage(3);
            		return ;
            	}
            	
            	openTransfer();
            }
        });

        TextView headerTv = (TextView) findViewById(R.id.header_title);
        headerTv.setText(R.string.tip_requisition_detail);
        if (actor && self) {
        	transferTv.setVisibility(View.GONE);
        } else {
        	// Transfer is also hidden for any non-zero list position and for records the signed-in
        	// member created.
        	if (position != 0) transferTv.setVisibility(View.GONE);
        	if (creator != null && creator.equals(Global.getMemberId())) transferTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1 (content), 2 (reject) and 3 (transfer) all finish with the task id on
        // RESULT_OK; cancelled results leave the screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                finishWithId(master.getTaskId());
            } else if (requestCode == 1) {
                finishWithId(master.getTaskId());
            } else if (requestCode == 3) {
                finishWithId(master.getTaskId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_detail_layout);
        fileLoader = new HttpFileLoader();

        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            RequisitionMaster master = JSonUtils.fromJson(data, RequisitionMaster.class);
            // A record with a sponsor id but no id uses the sponsor photo, and others use the
            // creator photo.
            if (!TextUtils.isEmpty(master.getSponsorId()) && TextUtils.isEmpty(master.getId())) {
            	photoUrl = master.getSponsorphotoUrl();
            } else {
            	photoUrl = master.getCreatorPhotoUrl();
            }
            creator = master.getCreator();
            actor = master.isActor();
            self = master.isSelf();
            if (creator != null) {
            	// replace drops every "USER", e.g. "USER1024" becomes "1024".
            	creator = creator.replace("USER","");
            } else {
            	creator = master.getSponsorId();
            }
            // The fetch starts before the type, photoUrl and position extras are read, yet
            // initViews sees them, because message 2 is handled on the main thread only after
            // onCreate returns.
            loadMaster(master);
        } else {
            // finish does not return, so the rest of onCreate still runs without a record.
            finish();
        }
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("photoUrl")) {
            photoUrl = intent.getStringExtra("photoUrl");
        }
        if (intent.hasExtra("position")) {
        	position = intent.getIntExtra("position", 0);
        }
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        // Releases the loader passed to the attachment list and clears it so it is not released
        // twice.
        if (null != fileLoader) {
            fileLoader.release();
            fileLoader = null;
        }
        super.onDestroy();
    }
}
