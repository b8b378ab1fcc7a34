/*
 * Lets the user point the API client at another server, either by picking one of three preset
 * environments or by typing an address. Both paths build a URL, save it under "base_smarti_api",
 * set CCPlusAPI.baseUrl and close the screen. onCreate reads the saved URL back and maps it to a
 * preset index, so the dialog preselects the current environment.
 */
package com.valvanor.ccplus.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.utils.PrefUtil;

import timber.log.Timber;

public class IPSetActivity extends BaseActivity {

    EditText ipEditText;
    Button submitButton;
    Button selectButton;

    /**
     * Parallel arrays: environmentNames[i] labels environmentUrls[i], and that index is what
     * selectedEnvIndex stores.
     */
    String[] environmentNames = {"正式环境", "测试环境", "开发环境"};
    String[] environmentUrls = {"prod.server.example/api", "test.server.example/api", "dev.server.example/api"};

    /**
     * -1 means the saved URL matches no preset, so the dialog opens with nothing checked.
     */
    int selectedEnvIndex = -1;

    private String inputAddress;

    private boolean validateInput() {
        inputAddress = ipEditText.getText().toString().trim();
        if (TextUtils.isEmpty(inputAddress)) {
            return false;
        }

        return true;
    }


    void showEnvironmentDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择登录环境")
                .setSingleChoiceItems(environmentNames, selectedEnvIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputAddress = environmentUrls[which];
                        dialog.dismiss();
                        // Preset URLs get "/mobile" appended after the preset's own "/api"; hosts
                        // containing "test.server" use https.
                        String url = "http://" + inputAddress + "/mobile";
                        if (inputAddress.contains("test.server")){
                            url = "https://" + inputAddress + "/mobile";
                        }
                        Timber.d(url);
                        PrefUtil.putString("base_smarti_api", url);
                        CCPlusAPI.baseUrl = url;
                        Timber.d("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.baseUrl);

                        // Switching to a different environment marks the user as logged out and
                        // clears the saved park; picking the current one keeps both.
                        if (selectedEnvIndex != which){
                            PrefUtil.setLoggedIn(false);
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CCApp.getInstance());
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("current_park", "");
                            editor.apply();
                        }
                        IPSetActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    void onSubmit(View view) {
        if (validateInput()) {
            String url = "http://" + inputAddress + "/api/mobile";
            if (inputAddress.contains("test.server")){
                url = "https://" + inputAddress + "/api/mobile";
            }
            Timber.d(url);
            PrefUtil.putString("base_smarti_api", url);
            CCPlusAPI.baseUrl = url;
            Timber.d("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.baseUrl);
            IPSetActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ip);
        ButterKnife.inject(this);

        String api = PrefUtil.getString("base_smarti_api", "http://prod.server.example/api/mobile");
        if (api.contains("https://")){
            api = api.replace("https://", "");
        }else if (api.contains("http://")){
            api = api.replace("http://", "");
        }

        api = api.replace("/mobile", "");
        if ("prod.server.example/api".equals(api)){//正式环境
            selectedEnvIndex = 0;
        }else if ("test.server.example/api".equals(api)){
            selectedEnvIndex = 1;
        }else if ("dev.server.example/api".equals(api)){
            selectedEnvIndex = 2;
        }
    }

}
