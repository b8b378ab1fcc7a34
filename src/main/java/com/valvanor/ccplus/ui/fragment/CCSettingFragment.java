/*
 * A settings screen that inflates its layout, binds views with ButterKnife and attaches one
 * debouncing listener to nine rows. That listener routes each click by view id to another screen
 * or to a dialog. initData counts pending drafts on the app executor and shows the number on a red
 * dot. Clearing the cache runs on the executor and reports a result code to clearCacheHandler,
 * which updates the text and toasts. Logout runs inside the dialog callback, then finishes the
 * main activity and opens the login screen.
 */
package com.valvanor.ccplus.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.publish.PublishTopicDB;
import com.valvanor.ccplus.ui.LanguageActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.mine.CcpQrActivity;
import com.valvanor.ccplus.ui.topic.DraftsActivity;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.CacheUtils;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.RedDotView;

public class CCSettingFragment extends BaseDelayFragment {
    TextView messageView;
    TextView adviceView;
    LinearLayout shareLayout;
    TextView changePswView;
    TextView loginOutView;
    LinearLayout clearCacheLayout;
    LinearLayout aboutLayout;
    TextView cacheSizeView;
    TextView versionView;
    RelativeLayout draftLayout;
    RedDotView draftCountView;
    TextView languageView;
    /**
     * Set to true when the draft box row is clicked.
     */
    boolean draftRead;

    public static CCSettingFragment newInstance() {
        return new CCSettingFragment();
    }

    @Override
    public void initData() {
        loadDraftCount();
    }

    /**
     * 加载草稿数
     */
    private void loadDraftCount() {
        // The draft count query runs on the app executor. onPreExecute shows the loading status,
        // and onPostExecute writes the count into the red dot and sets the status back to idle.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return PublishTopicDB.countPending();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setInitStatus(InitStatus.loading);
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                draftCountView.setUnCheckNum(result);
                setInitStatus(InitStatus.idle);
            }
        }.executeOnExecutor(CCApp.getInstance().executor);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_setting, container, false);
        // Must run before bindClickListeners and the field accesses below, which would otherwise
        // hit null fields.
        ButterKnife.inject(this,view);

        bindClickListeners();
        // The dot starts with a gray unread background. Clicking the draft box switches it to
        // gray_circle1.
        draftCountView.setBackgroundResource(R.drawable.cc_ic_unread_gray);
        // The cache size is computed synchronously on the calling thread while the view is
        // created.
        cacheSizeView.setText(CacheUtils.getCacheSize());

        versionView.setText(CCApp.getVersionName(MainActivity.getInstance()));
        return view;
    }

    private void bindClickListeners() {
        messageView.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        clearCacheLayout.setOnClickListener(clickListener);
        changePswView.setOnClickListener(clickListener);
        loginOutView.setOnClickListener(clickListener);
        adviceView.setOnClickListener(clickListener);
        draftLayout.setOnClickListener(clickListener);
        languageView.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
    }

    private DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // Ids not matched below fall through to default and do nothing.
            switch (v.getId()) {
                case R.id.setting_message:
                    ToActivity.openMessageControl(getActivity());
                    break;
                case R.id.setting_about_cc_ll:
                    ToActivity.openAboutCc(getActivity());
                    break;
                case R.id.setting_change_psw:
                    // The change-password row opens the forgot-password flow.
                    ToActivity.toForgetPwd(getActivity());
                    break;
                case R.id.cc_loginout_btn:
                    showLogoutDialog();
                    break;
                case R.id.setting_advice_cc:
                    ToActivity.openFeedback(getActivity());
                    break;
                case R.id.setting_clear_cache:
                    showClearCacheDialog();
                    break;
                case R.id.setting_draft_box:
                    // Marks the drafts as seen and changes the dot's background before launching
                    // the drafts screen.
                    draftRead = true;

                    draftCountView.setBackgroundResource(R.drawable.gray_circle1);
                    Intent intent = new Intent(getActivity(), DraftsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_language_cc:
                    startActivity(new Intent(getActivity(), LanguageActivity.class));
                    break;

                case R.id.setting_share_cc_ll:
                    startActivity(new Intent(getActivity(), CcpQrActivity.class));
                    break;
                default:
                    break;
            }
        }
    };


    private void showClearCacheDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_cache)
                .setMessage(R.string.sure_to_clear_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Loading is shown before the work moves to the executor.
                        // clearCacheHandler dismisses it when the result arrives.
                        showLoading(R.string.loading);
                        CCApp.getInstance().executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                // The message is obtained from clearCacheHandler so that it is
                                // delivered there. what is 1 on success and -1 on any exception
                                // from clearCache.
                                Message msg = clearCacheHandler.obtainMessage();
                                try {
                                    CacheUtils.clearCache(CCApp.getInstance().getApplicationContext());
                                    msg.what = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    msg.what = -1;
                                }
                                // Sent from the worker thread. The no-argument Handler runs
                                // handleMessage on the looper of the thread that constructed this
                                // fragment.
                                clearCacheHandler.sendMessage(msg);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.log_out)
                .setMessage(R.string.sure_to_log_out)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading(R.string.loading);
                        // logout runs on the dialog's thread, so the loading indicator is shown
                        // only for the length of that call.
                        CCApp.getInstance().logout(null);
                        dismissLoading();
                        // finish only schedules the close, so getActivity() still returns the
                        // activity for opening login and then finishing it.
                        MainActivity.getInstance().finish();
                        ToActivity.openLogin(getActivity());
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    Handler clearCacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            // what == 1 means the background clear completed without throwing. Any other value
            // shows the failure toast.
            if (msg.what == 1) {
                ToastUtil.showToastById(R.string.success_clear);
                // The label is set to a fixed "0KB" instead of reading the size again with
                // CacheUtils.getCacheSize.
                cacheSizeView.setText("0KB");
            } else {
                ToastUtil.showToastById(R.string.failed_clear);
            }
        }
    };
}
