/*
 * Offers two share buttons that send the app's title, text and icon to Weixin through
 * WeixinHelper, then show a toast with the outcome. onClick picks the scene value from the tapped
 * layout, shareToWeixin performs the send, and the shareSuccess field decides which toast follows.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.WeixinHelper;
import com.valvanor.ccplus.R;

public class RecommendAppActivity extends Activity implements View.OnClickListener {

	private boolean shareSuccess;
	private WeixinHelper weixinHelper;

	private void initViews() {
		weixinHelper = new WeixinHelper(this);

		findViewById(R.id.layout_wxfriendCircle).setOnClickListener(this);
		findViewById(R.id.layout_wxfriend).setOnClickListener(this);
	}

	/**
	 * Returns false without sending when Weixin is not installed, so the caller then also shows
	 * the failure toast. If the icon fails to decode, null image bytes are passed on.
	 */
	private boolean shareToWeixin(int scene) {
		boolean success = false;
		if (!weixinHelper.isInstalled()) {
			CustomToast.show(this, R.string.weixin_error_tip);
		} else {
			String title = getResources().getString(R.string.wx_friend_title);
			String content = getResources().getString(R.string.wx_friend_content);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.application_icon);
			byte[] imgBytes = null;
			if (bitmap != null) {
				imgBytes = ImageConverter.toScaledJpegBytes(bitmap, 80, 80);
			}

			success = weixinHelper.sendToWxF(title, content, imgBytes, scene);

			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}

		return success;
	}

	@Override
	public void onClick(View v) {
		int res = v.getId();
		// The friend-circle layout passes scene 2 and the friend layout passes scene 1.
		if (res == R.id.layout_wxfriendCircle) {
			shareSuccess = shareToWeixin(2);
		} else if (res == R.id.layout_wxfriend) {
			shareSuccess = shareToWeixin(1);
		}

		if (shareSuccess) {
			CustomToast.show(this, R.string.share_success);
		} else {
			CustomToast.show(this, R.string.share_fail);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommen_app_layout);

		initViews();
	}
}
