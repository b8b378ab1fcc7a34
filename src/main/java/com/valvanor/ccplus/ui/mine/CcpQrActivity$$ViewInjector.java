/*
 * Binds CcpQrActivity's QR image and progress bar fields, and wires the toolbar back button to
 * closePage and the share button to showShareDialog.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.ccplus.R;

public class CcpQrActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.CcpQrActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Both lookups throw if the layout lacks the id or holds a view of another type, so inject
     * must follow setContentView.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.qrCodeView = (SquareView) finder.castView((View) finder.findRequiredView(source, R.id.cc_qrview_iv, "field 'mQrcodeIv'"), R.id.cc_qrview_iv, "field 'mQrcodeIv'");
        target.qrProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.cc_my_qr_pb, "field 'progressBar'"), R.id.cc_my_qr_pb, "field 'progressBar'");
        View view;
        view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
        // Debounced like the share button below, so rapid taps collapse into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.closePage();
            }
        });
        view = finder.findRequiredView(source, R.id.share_cc_btn, "method 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.showShareDialog();
            }
        });
    }

    /**
     * Clears only the two fields; the listeners stay on their views.
     */
    @Override public void reset(T target) {
        target.qrCodeView = null;
        target.qrProgressBar = null;
    }
}
