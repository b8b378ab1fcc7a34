/*
 * Collects the text for one image tag, either a new tag or an edit of an existing one, and reports
 * it through an AddTagEvent. The "tag" extra is the ImageInfo the tag belongs to. A non-empty
 * "inEdit" extra supplies the current text and switches on edit mode. Add posts the trimmed text
 * with the image and the edit flag, then closes. A text watcher keeps the Add button's state and
 * the n/20 counter up to date.
 */
package com.valvanor.ccplus.ui.topic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.entity.ImageInfo;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.AddTagEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * 文本标签编辑界面
 */
public class ImageTagEditActivity extends BaseActivity {

    TitleBar titleBar;
    BanEmojiEditText editText;
    TextView remainCountTv;
    /**
     * True when a non-empty "inEdit" text was passed; it goes into the AddTagEvent with the text.
     */
    private boolean isEditing;

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_text_tag);
        ButterKnife.inject(this);
        titleBar.showBottomLine(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getLeftTv().setText(R.string.cancel);
        UIUtil.setDrawableLeft(this,titleBar.getLeftTv(),0);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getRightTv().setText(R.string.add);
        final ImageInfo tagInfo = (ImageInfo)getIntent().getSerializableExtra("tag");
        String text = getIntent().getStringExtra("inEdit");
        isEditing = !TextUtils.isEmpty(text);
        if(isEditing){
            editText.setText(text);
            // Puts the cursor after the existing text so typing continues from its end.
            editText.setSelection(text.length());
        }

        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                String text = editText.getText().toString().trim();
                // The text is trimmed before the check. Input of only spaces, which still enables
                // Add through the watcher, gets the empty-text toast instead of an event.
                if(!TextUtils.isEmpty(text)){
                    EventBus.getDefault().post(new AddTagEvent(tagInfo,text,isEditing)
                    );
                    finish();
                }else{
                    ToastUtil.showToast(getString(R.string.text_can_not_empty));
                }

            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editText.getText().length() > 0) {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);
                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
                    titleBar.getRightTv().setEnabled(false);
                }
                long len = editText.getText().length();
                Timber.d("length: "+len);
                // The limit toast fires only when the length is exactly 20. Other lengths only
                // update the counter: 7 characters show "7/20".
                if(20L-len==0){
                    ToastUtil.showToast(getString(R.string.max_input_length));
                }
                remainCountTv.setText(len + "/" + 20);
            }
        });
        CommonUtils.showKeyboardDelayed(this);
    }
}
