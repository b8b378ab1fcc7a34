/*
 * Full-screen text viewer: start() puts a string into the launching intent under a fixed key, and
 * onCreate reads it back from that key and shows it in the injected TextView.
 */
package com.valvanor.ccplus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class AllTextActivity extends BaseActivity {

    TextView textView;

    public static void start(Context context, String data){
        Intent intent = new Intent(context, AllTextActivity.class);
        intent.putExtra("serializable_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_text_layout);
        // Must follow setContentView, since injection finds the TextView in the layout just set;
        // textView stays null until then.
        ButterKnife.inject(this);
        String content = getIntent().getStringExtra("serializable_data");
        textView.setText(content);
    }
}
