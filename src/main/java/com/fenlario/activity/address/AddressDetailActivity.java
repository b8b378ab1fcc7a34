/*
 * Shows one contact's details, taken from a Member passed in the launching Intent under "member",
 * and lets the user call, email or share that contact. onCreate sets the layout and creates
 * weixinHelper first, then initViews wires the title-bar share button, then bindMemberInfo fills
 * the views and calls bindActionButtons to attach click handlers. The member field is set once in
 * onCreate and read by every handler afterwards. The share dialog routes each choice to
 * shareByWeixin, shareByEmail or AddressTabFragment.confirmSaveMember.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.WeixinHelper;
import com.fenlario.model.address.Member;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.PrefUtil;

import java.io.IOException;

public class AddressDetailActivity extends BaseActivity {
    /**
     * Built lazily on the first showShareDialog call and reused afterwards, so the adapter and
     * listener are created once per activity.
     */
    AlertDialog shareDialog;
    /**
     * The switch in showShareDialog matches on position in this array. Index 0 goes to
     * shareByWeixin, 2 to shareByEmail and 3 to the local save, while 1 and 4 reach the default
     * branch and only dismiss. Reordering the entries changes which action each row runs.
     */
    String shareOptions[] = new String[]{"通过微信", "通过短信", "通过邮件",  "导入至本地通讯录", "取消" };
    private Member member;
    private View infoView;
    private WeixinHelper weixinHelper;

    private static final int[] shortNameResIds = new int[]{R.string.zhihuiyuan_for_short,
            R.string.zhihuiyuan,
            R.string.yungu_for_short,
            R.string.yungu,
            R.string.junye_for_short,
            R.string.junye,
            R.string.yuntu_for_short,
            R.string.yuntu};


    /**
     * Maps both null and zero-length text to "", so setText is never handed null.
     */
    private CharSequence nonNullText(CharSequence text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Used when building share text, so absent fields become empty rather than the word "null" in
     * the concatenated message.
     */
    private String nonNullString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Ids that are missing, or that do not name a TextView, are skipped without error, so a layout
     * change cannot crash binding here.
     */
    private void setTextViewText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof  TextView) {
            ((TextView)view).setText(nonNullText(text));
        }
    }

    /**
     * Written on the executor thread in shareByWeixin and read afterwards in the runnable that
     * thread posts to the UI thread.
     */
    private Bitmap photoBitmap;
    /**
     * Returns after a toast if the WeixinHelper reports the app is not installed. Otherwise the
     * text is built on the calling thread, the photo is fetched in the background, and sendReq
     * runs on the UI thread. A failed photo load is only logged: the request is still sent, with a
     * null image when photoBitmap is null.
     */
    private void shareByWeixin(final Member member) {
        if (!weixinHelper.isInstalled()) {
            CustomToast.show(this, R.string.weixin_error_tip);
        } else {
            final String compName = nonNullString(Global.getCurrentMember().getCompanyName());
            // For example, name "Li", job "PM", mobile "138" and no email produce "Li  PM\n138\n".
            // Two spaces separate name and job, and a missing field leaves its line empty.
            final String memberMessage = nonNullString(member.getName()) + "  " + nonNullString(member.getJob()) + "\n" + nonNullString(member.getMobilePhone()) + "\n" + nonNullString(member.getMemberEmail());

            TApplication.getInstance().executor.execute(new Runnable() {
                @Override public void run() {
                    try {
                        // Picasso's get() blocks until the image loads, which is why this runs on
                        // the executor. The URL is the file server base joined with the member's
                        // relative photo path.
                        photoBitmap = Picasso.with(AddressDetailActivity.this).load(Global.getBaseFileServer() + member.getPhotoUrl())
                                .resize(100, 100).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Posted back to the UI thread because the helper's send and any view work
                    // must happen there.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            byte[] image = null;
                            if(photoBitmap!=null){
                                // The bitmap is re-encoded as JPEG bytes at 100x100, matching the
                                // size it was loaded at.
                                image = ImageConverter.toScaledJpegBytes(photoBitmap, 100, 100);
                            }
                            weixinHelper.sendReq(member.getId() + "", member.getDeptId() + "", compName, memberMessage, image);
                        }
                    });
                }
            });


        }
    }

    /**
     * With a null or empty address, the plain "mailto:" URI opens the mail app with no recipient
     * filled in. ACTION_SENDTO with a mailto URI is only handled by email apps. When none is
     * installed, the ActivityNotFoundException is caught and a toast is shown.
     */
    private void shareByEmail(String email, Member member) {
        final Uri emailUri;
        if (!TextUtils.isEmpty(email)) {
            emailUri = Uri.parse("mailto:" + email);
        } else {
            emailUri = Uri.parse("mailto:");
        }

        final String subject = "";
        final String msg = buildShareText(member);

        final Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            CustomToast.show(this, R.string.email_error_tip);
        }
    }

    /**
     * Produces name, job, mobile and email on separate lines. It then adds the signed-in user's
     * company name from Global.getCurrentMember(), not the shown member's company, followed by a
     * fixed closing line. A null member yields "".
     */
    private String buildShareText(Member member) {
        if (member == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(nonNullString(member.getName())).append("\n");
        builder.append(nonNullString(member.getJob())).append("\n");
        builder.append(nonNullString(member.getMobilePhone())).append("\n");
        builder.append(nonNullString(member.getMemberEmail())).append("\n");

        builder.append(nonNullString(Global.getCurrentMember().getCompanyName())).append("\n");
        builder.append("邮件发自\"商企管家\"");

        return builder.toString();
    }

    private void initViews() {
        infoView = (LinearLayout) findViewById(R.id.address_info_ll);
        TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
        ((TitleBar)titleBar).getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    /**
     * 绑定联系人的信息
     */
    private void bindMemberInfo() {
        ImageView imageView = (ImageView) findViewById(R.id.address_info_first_photo_iv);//通讯录“个人信息”的头像
        // The photo request is made only when the server base, the member and its photo path are
        // all present. Otherwise the ImageView keeps whatever the layout gives it.
        if (Global.getBaseFileServer() != null && member != null && !TextUtils.isEmpty(member.getPhotoUrl())) {
            Picasso.with(this).load(Global.getBaseFileServer() + member.getPhotoUrl()).centerCrop().fit().into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes member is non-null, which onCreate relies on the Intent to provide.
                TopicHelper.startPersonalCenter(AddressDetailActivity.this, member.getId());
            }
        });

        //点击进入GroupUserActivity
        View groupLayout = findViewById(R.id.group_layout);
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressDetailActivity.this, GroupUserActivity.class);
                // These comma-joined group strings are filled in by AddressInfoHelper.buildUnits,
                // so a Member from another source may carry none.
                intent.putExtra("userGroupStr", member.getUserGroupStr());
                intent.putExtra("invalidUserGroupStr", member.getInvalidUserGroupStr());
                startActivity(intent);
            }
        });

        setTextViewText(R.id.address_info_first_name_tv, member.getName());//姓名
        setTextViewText(R.id.address_info_first_job_tv, member.getJob());//职位
        // The employee-number view is removed from layout when empty, whereas mobile, landline and
        // email instead show the R.string.temp_no placeholder.
        if (TextUtils.isEmpty(member.getEmployeeNo())) {//工号
            findViewById(R.id.address_info_first_no_tv).setVisibility(View.GONE);
        } else {
            setTextViewText(R.id.address_info_first_no_tv, member.getEmployeeNo());
        }
        setTextViewText(R.id.address_info_first_dept_tv, member.getDeptName());//部门
        // The placeholder lives only in the view text. The call and email handlers read member
        // fields directly, so they never dial or mail the placeholder.
        setTextViewText(R.id.address_info_first_mobile_tv, TextUtils.isEmpty(member.getMobilePhone()) ? getResources().getString(R.string.temp_no) : member.getMobilePhone());//手机
        setTextViewText(R.id.address_info_first_phone_tv, TextUtils.isEmpty(member.getZongjiTelNo()) ? getResources().getString(R.string.temp_no) : member.getZongjiTelNo());//座机
        setTextViewText(R.id.address_info_first_email_tv, TextUtils.isEmpty(member.getMemberEmail()) ? getResources().getString(R.string.temp_no) : member.getMemberEmail());//邮件

        bindActionButtons();
    }

    /**
     * 底部操作按钮
     */
    private void bindActionButtons() {
        findViewById(R.id.address_info_first_mobile_tv) //点击电话号码拨打电话
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The phone number is passed both as the dialog message and as the number
                        // to dial, and it is not checked for emptiness here.
                        AddressInfoHelper.showCallDialog(AddressDetailActivity.this, member.getMobilePhone(), member.getMobilePhone());
                    }
                });

        findViewById(R.id.address_info_first_phone_iv).setOnClickListener(new View.OnClickListener() {//点击座机图标拨打电话
            @Override
            public void onClick(View view) {
                String tel = member.getZongjiTelNo();
                // Unlike the mobile handlers, the landline handler checks for an empty number and
                // shows a toast instead of a dialog.
                if (!TextUtils.isEmpty(tel)) {
                    AddressInfoHelper.showCallDialogRes(AddressDetailActivity.this, R.string.msg_call_tel, tel);
                } else {
                    CustomToast.show(AddressDetailActivity.this, R.string.tel_num_error_tip);
                }
            }
        });

        findViewById(R.id.mobile_iv).setOnClickListener(new View.OnClickListener() {//点击手机图标拨打电话
            @Override
            public void onClick(View view) {
                AddressInfoHelper.showCallDialog(AddressDetailActivity.this, member.getMobilePhone(), member.getMobilePhone());
            }
        });

        findViewById(R.id.message_iv).setOnClickListener(new View.OnClickListener() {//点击发送短信图标
            @Override
            public void onClick(View view) {
            }
        });


        findViewById(R.id.address_info_first_email_iv).setOnClickListener(new View.OnClickListener() {//点击邮件图标
            @Override
            public void onClick(View view) {
                // The recipient is the shown contact's email, but the body is built from
                // Global.getCurrentMember(), so it describes the signed-in user.
                shareByEmail(member.getMemberEmail(), Global.getCurrentMember());
            }
        });

        //发起聊天
        findViewById(R.id.chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = PrefUtil.getUserId();
                // Compares the contact's user id with the stored id of the signed-in user via
                // equals.
                if(member.getUserId().equals(userId)){
                    T.showShort(AddressDetailActivity.this, R.string.cannot_chat_self);
                }
            }
        });

    }

    /**
     * The first call builds the dialog. Each later call toggles it: shows it if hidden, dismisses
     * it if showing.
     */
    void showShareDialog() {
        if (shareDialog == null) {
            ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_x, shareOptions);
            shareDialog = new AlertDialog.Builder(this)
                    .setTitle("分享联系人")
                    .setSingleChoiceItems(optionAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    shareByWeixin(member);
                                    break;
                                case 2:
                                    shareByEmail(null, member);
                                    break;
                                case 3:  // 导入至本地通讯录
                                    AddressTabFragment.confirmSaveMember(AddressDetailActivity.this, member);
                                    break;
                                default:
                                    break;
                            }
                            // Dismisses after every tap, including indices the switch does not
                            // handle.
                            dialog.dismiss();
                        }
                    }).create();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        } else {
            shareDialog.dismiss();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_detail_layout);
        // Must exist before any share action, because shareByWeixin uses it without a null check.
        weixinHelper = new WeixinHelper(this);

        // bindMemberInfo dereferences member without a null check, so the caller must put a
        // serializable Member under "member".
        member = (Member)getIntent().getSerializableExtra("member");

        initViews();

        bindMemberInfo();
    }
}
