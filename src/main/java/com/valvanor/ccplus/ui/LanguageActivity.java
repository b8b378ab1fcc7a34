/*
 * Lets the user pick the app language from a radio group. On open, it checks the button that
 * matches the stored code. Any later change saves the new code, applies it to this screen,
 * broadcasts the change so other open screens can react, and closes the screen.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.Locale;

/**
 * 切换语言：保存语言代码（空为跟随系统），广播 CHANGE_LANGUAGE_ACTION 让已打开的页面重建
 */
public class LanguageActivity extends BaseActivity {

    RadioGroup languageGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        languageGroup = (RadioGroup) findViewById(R.id.language_group);

        String languageCode = PrefUtil.getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            languageGroup.check(R.id.language_default);
        } else if (Locale.CHINESE.getLanguage().equals(languageCode)) {
            languageGroup.check(R.id.language_zh);
        } else if (Locale.ENGLISH.getLanguage().equals(languageCode)) {
            languageGroup.check(R.id.language_en);
        }

        // The listener is attached after the initial check, so restoring the saved choice does not
        // itself save, broadcast and finish.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.language_zh) {
                    setLanguage(Locale.CHINESE.getLanguage());
                } else if (checkedId == R.id.language_en) {
                    setLanguage(Locale.ENGLISH.getLanguage());
                } else {
                    // Any other checked button, including the default one, stores an empty code.
                    setLanguage("");
                }
            }
        });
    }

    void setLanguage(String languageCode) {
        // The code is saved before changeLanguage and the broadcast run. finish means one choice
        // closes the screen.
        PrefUtil.saveLanguageCode(languageCode);
        changeLanguage();
        sendBroadcast(new Intent(CHANGE_LANGUAGE_ACTION));
        finish();
    }
}
