/*
 * Shows the scanned text from the intent extra "result" in one text view.
 */
package com.valvanor.ccplus.ui.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;

/**
 * 显示扫描到的、应用不处理的二维码文本（extra "result"）
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        TextView resultTv = (TextView) findViewById(R.id.scan_result_tv);
        // A missing extra yields null, which the TextView shows as empty text.
        resultTv.setText(getIntent().getStringExtra("result"));
    }
}
