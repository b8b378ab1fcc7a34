/*
 * Full-screen start screen offering login, register, a weixin register entry and a language
 * switch. One click listener serves all four views and dispatches on the view id; login and
 * register open their screens and finish this one, and the language entry opens LanguageActivity.
 * The language label shows the name of the saved language.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.Locale;

import timber.log.Timber;

public class IntroActivity extends BaseActivity {

    /**
     * Set to the most recently created instance in onCreate and never cleared here.
     */
    public static IntroActivity instance;

    TextView loginTextView;
    TextView registerTextView;
    FrameLayout weixinRegisterView;
    LinearLayout bottomWrapper;
    ImageView logoImageView;
    TextView languageTextView;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.cc_intro_login_tv) {
                goToLogin();
            } else if (id == R.id.cc_intro_register_tv) {
                goToRegister();
            } else if (id == R.id.cc_intro_weinxin_register_tv) {
                // The weixin entry only logs; it opens nothing.
                Timber.d("weixin login");
            } else if (id == R.id.change_language) {
                //切换语言
                Intent intent = new Intent(IntroActivity.this, LanguageActivity.class);
                startActivity(intent);
            }
        }
    };

    protected void goToRegister() {
        ToActivity.openRegister(IntroActivity.this);
        // finish() removes the intro from the back stack, so pressing back on the next screen does
        // not return here; goToLogin does the same.
        finish();
    }

    protected void goToLogin() {
        ToActivity.openLogin(IntroActivity.this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs after the window feature and fullscreen flags, because window features must be
        // requested before any content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_intro);
        ButterKnife.inject(this);


        instance = this;

        loginTextView.setOnClickListener(onClickListener);
        registerTextView.setOnClickListener(onClickListener);
        weixinRegisterView.setOnClickListener(onClickListener);
        languageTextView.setOnClickListener(onClickListener);

        String languageCode = PrefUtil.getLanguage();
        // No saved code shows the generic language string; "zh" and "en" show their language
        // names, and any other code keeps the layout's text.
        if (TextUtils.isEmpty(languageCode)){
            languageTextView.setText(R.string.language);
        }else if (Locale.CHINESE.getLanguage().equals(languageCode)){
            languageTextView.setText("简体中文");
        }else if (Locale.ENGLISH.getLanguage().equals(languageCode)){
            languageTextView.setText("English");
        }
    }

}
