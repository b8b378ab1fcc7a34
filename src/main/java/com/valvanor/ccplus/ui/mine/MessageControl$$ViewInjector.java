/*
 * Binds the five message-setting checkboxes of a MessageControl screen by resource id and clears
 * them again. inject looks each view up in the source through the finder, casts it to the field's
 * type and assigns it. reset sets the same five fields back to null so the target no longer holds
 * the views.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class MessageControl$$ViewInjector<T extends MessageControl> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field when the layout lacks this id, so
        // every id here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.switch_app_msg, "field 'appMsgSwitch'");
        target.appMsgSwitch = finder.castView(view, R.id.switch_app_msg, "field 'appMsgSwitch'");
        view = finder.findRequiredView(source, R.id.switch_bill_msg, "field 'billMsgSwitch'");
        target.billMsgSwitch = finder.castView(view, R.id.switch_bill_msg, "field 'billMsgSwitch'");
        view = finder.findRequiredView(source, R.id.switch_park_msg, "field 'parkMsgSwitch'");
        target.parkMsgSwitch = finder.castView(view, R.id.switch_park_msg, "field 'parkMsgSwitch'");
        view = finder.findRequiredView(source, R.id.switch_im_msg, "field 'iMMsgSwitch'");
        target.imMsgSwitch = finder.castView(view, R.id.switch_im_msg, "field 'iMMsgSwitch'");
        view = finder.findRequiredView(source, R.id.switch_park_notice, "field 'parkNotice'");
        target.parkNoticeSwitch = finder.castView(view, R.id.switch_park_notice, "field 'parkNotice'");
    }

    @Override public void reset(T target) {
        target.appMsgSwitch = null;
        target.billMsgSwitch = null;
        target.parkMsgSwitch = null;
        target.imMsgSwitch = null;
        target.parkNoticeSwitch = null;
    }
}
