/*
 * Binds a mobile number (type 3, the default) or email (type 4) to the account in two steps.
 * requestVerifyCode checks the input, records it as fixedAccount, starts a 60-second countdown on
 * the code button and asks the server to send a code. submit revalidates the input, requires it to
 * match fixedAccount, and posts account and code; bindCallback then returns the account to the
 * caller as RESULT_OK. In phone mode, a refusal with tip set offers to move the number to this
 * user, which rebinds, logs out and reopens login. The countdown timer is cancelled on failure and
 * in onDestroy.
 */
package com.valvanor.ccplus.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BindAccountActivity extends BaseActivity {
	TextView titleTv;
	EditText teleEt;
	EditText validCodeEt;
	TextView getCodeTv;
	TextView submitTv;

	/**
	 * Account the last code was requested for; submit rejects any other account while this is set.
	 */
	private String fixedAccount;

	/**
	 * Static, so its value is shared by all instances; reset to 60 whenever the countdown ends or
	 * a code request fails.
	 */
	private static int countdown = 60;
	private Timer timer;
	private String account,verifyCode;
	/**
	 * 3 for mobile, 4 for email, from the serializable_data extra.
	 */
	int type;

	Callback<String> sendCodeCallback = new Callback<String>() {
		@Override
		public void onFailure(HttpError error) {
			onGetCodeFailed("网络错误");
		}

		@Override
		public void onSuccess(String responseString, Response response) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// result false means the server refused; its errorMsg is shown and the button is
				// re-enabled.
				if(jsonObject.getBoolean("result")){
					ToastUtil.showToast(getResources().getString(R.string.success_get_verifycode));
				}else {
					String errorMsg = jsonObject.getString("errorMsg");
					onGetCodeFailed(errorMsg);
				}
			} catch (JSONException e) {
				// A reply that is not the expected JSON falls back to the generic error text.
				onGetCodeFailed(null);
				e.printStackTrace();
			}
		}
	};

	/**
	 * 绑定手机或邮箱结果回调
	 */
	Callback<String> bindCallback = new Callback<String>() {
		@Override
		public void onFailure(HttpError error){
			dismissProgress();
			ToastUtil.showToast(getString(R.string.get_failed_please_check));
		}

		@Override
		public void onSuccess(String responseString, Response response) {
			dismissProgress();
			Timber.d(responseString);
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// The bound account goes back under serializable_data; AccountTipsActivity passes
				// this data on to its own caller.
				if(jsonObject.getBoolean("result")){
					ToastUtil.showToast("绑定成功");
					Intent intent = new Intent();
					intent.putExtra("serializable_data", account);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else {
					String errorMsg = jsonObject.getString("errorMsg");
					// Phone mode only: when tip is true, the user may take the number over; with
					// tip false the error message is shown.
					if(type == 3){
						// getBoolean throws if tip is absent, which lands in the catch below and
						// shows the bind-failed toast.
						boolean tip = jsonObject.getBoolean("tip");
						if(tip){// 重新绑定手机,清除缓存，直接登录
							new AlertDialog.Builder(BindAccountActivity.this).setMessage(errorMsg).setPositiveButton("绑定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									rebindAccount();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Declining still reports RESULT_OK with the account to the
									// caller.
									Intent intent = new Intent();
									intent.putExtra("serializable_data", account);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							}).create().show();
						} else if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtil.showToastWithDuration(errorMsg, 1);
						}
					} else {
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtil.showToastWithDuration(errorMsg, 1);
						}
					}
				}
			} catch (JSONException e) {
				ToastUtil.showToast("绑定失败");
				e.printStackTrace();
			}
		}
	};

	private void startCountdown(String account){
		// The first label shows 60 and leaves 59; the task then runs at once and every second, so
		// the labels count 59 down to 1, and after showing 1 the value is 0, which ends the count.
		getCodeTv.setText(getString(R.string.re_obtain) + "("+countdown--+")");
		getCodeTv.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {	
			@Override
			public void run(){
				// TimerTask runs on the Timer's own thread, so the view update is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getCodeTv.setText(getResources().getString(R.string.re_obtain) + "("+countdown--+")");

						if (countdown <=0) {
							// This cancel resolves to the enclosing TimerTask, stopping further
							// ticks.
							cancel();
							getCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
							getCodeTv.setEnabled(true);
							countdown = 60;
						}
					}
				});
			}
		}, 0, 1000);
		
		// The code request goes out right after the countdown starts; a failure reply undoes the
		// countdown through onGetCodeFailed.
		if (type==3) {// 手机
			CCPlusAPI.getInstance().sendBindCode(account, sendCodeCallback);
		} else {// 邮箱
			CCPlusAPI.getInstance().sendUserCode(account, sendCodeCallback);
		}
	}





	private void rebindAccount() {
		// Without a stored OPENID nothing happens, not even a progress dialog.
		final String cid = PrefUtil.getString("OPENID","");
		if (!TextUtils.isEmpty(cid)) {
			showProgress(R.string.loading);
			CCPlusAPI.getInstance().bindCcAccount(account, cid, new Callback<BaseResult>() {
				
				@Override
				public void onFailure(HttpError error) {
					dismissProgress();
				}
				
				@Override
				public void onSuccess(BaseResult responseMsg,Response response) {
	               if (responseMsg==null) {
					dismissProgress();
					ToastUtil.showToast(getString(R.string.server_error));
				} else if (responseMsg.result) {
	               	// On success the session is dropped and the main screen finished, so the user
	               	// signs in again with the new number, which is saved as both fields of
	               	// Account.
	               	CCApp.getInstance().logout(null);
					MainActivity.getInstance().finish();
	                   // 修改了绑定的手机号码,需要重新登录
					   // 保存账号密码
					PrefUtil.saveAccount(new Account(account,account));
	            	ToActivity.openLogin(BindAccountActivity.this);
	                   dismissProgress();
		               ToastUtil.showToastWithDuration(getString(R.string.relogin), 1);
	                   finish();
	               }else {
					dismissProgress();
					ToastUtil.showToast(responseMsg.errorMsg);
				}
				}
			});
		}
	}	
	
	/**
	 * 发送验证码失败
	 */
	public void onGetCodeFailed(String error) {
		if (error!=null) {
			ToastUtil.showToast(error);
		} else {
			ToastUtil.showToast(getResources().getString(R.string.error_get_verifycode));
		}

		// Cancels the whole Timer, not just the task, so a new request builds a fresh Timer in
		// startCountdown.
		if (timer!=null) {
			timer.cancel();
		}
		getCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
		getCodeTv.setEnabled(true);
		countdown = 60; 
	}

	void quit() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phoneemail);
		ButterKnife.inject(this);

		Intent intent = getIntent();
		// With any other value the title and hint stay as laid out, and code requests go to the
		// email endpoint.
		type = intent.getIntExtra("serializable_data", 3);

		if (type==3){
			titleTv.setText(R.string.bind_mobile);
			teleEt.setHint(R.string.input_mobile);
		} else if (type==4){
			titleTv.setText(R.string.bind_email);
			teleEt.setHint(R.string.input_email);
		}

	}

    //绑定手机或邮箱，发送验证码
    void requestVerifyCode() {
        // Stored before validation, so even a rejected entry replaces the previous fixedAccount.
        fixedAccount = teleEt.getText().toString();
        Resources resources = getResources();
        if (TextUtils.isEmpty(fixedAccount)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_username_is_empty));
            return;
        } else if (type==3 && !EmailMobileUtil.isValidMobile(fixedAccount)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_error_phone));
            return;
        } else if (type==4 && !EmailMobileUtil.isValidEmail(fixedAccount)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_error_email));
            return;
        }
        startCountdown(fixedAccount);
    }
    
    // 手机或邮箱绑定,点击提交后发起请求
	void submit() {
		if (validateInput()) {
			showProgress(getString(R.string.dialog_loading));
			if(type == 3){
				CCPlusAPI.getInstance().addPhoneNumber(account, verifyCode, bindCallback);
			}else {
				// bindMobileOrEmail takes the code first and the account second, the reverse of
				// addPhoneNumber.
				CCPlusAPI.getInstance().bindMobileOrEmail(verifyCode, account, bindCallback);
			}
		}
	}

	private boolean validateInput() {
        account = teleEt.getText().toString();
        verifyCode = validCodeEt.getText().toString();

        Resources resources = getResources();
        boolean isValid = false;

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(resources
                    .getString(R.string.prompt_username_is_empty));
        } else if (EmailMobileUtil.isNumeric(account) && !EmailMobileUtil.isValidMobile(account)) {
            ToastUtil.showToast(resources
                    .getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.isNumeric(account) && !EmailMobileUtil.isValidEmail(account)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_error_email));
        } else if (!TextUtils.isEmpty(fixedAccount) && !account.equals(fixedAccount)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_account_not_fix));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(resources
                    .getString(R.string.prompt_verifycode_is_empty));
        } else {
            isValid = true;
        }

        return isValid;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the countdown so its ticks do not touch views of a destroyed activity.
		if (timer!=null) {
			timer.cancel();
		}
	}
}
