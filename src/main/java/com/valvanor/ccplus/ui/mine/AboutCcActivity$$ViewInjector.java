/*
 * Binds the about screen's views to an AboutCcActivity after its layout is set. Two text views go
 * into its fields, and five row wrappers get click listeners. Each listener passes the clicked
 * view to handleClick, which tells the rows apart by id. inject must run after setContentView,
 * since every lookup needs the view already in the hierarchy.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class AboutCcActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.AboutCcActivity>
        implements ButterKnife.Injector<T> {
    /**
     * findRequiredView throws when the id is absent and castView throws when the view is not a
     * TextView, so a layout missing either id fails here at startup; the quoted string only labels
     * the binding in that error message.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.versionTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.app_version_tv, "field 'mVersionTv'"), R.id.app_version_tv, "field 'mVersionTv'");
        target.updateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.smarti_update_tv, "field 'mUpdateTv'"), R.id.smarti_update_tv, "field 'mUpdateTv'");
        View view;
        view = finder.findRequiredView(source, R.id.smarti_vote_wrapper, "method 'licks'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main
        // thread has re-enabled it after the previous one, so a rapid double tap on a row reaches
        // handleClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.handleClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.smarti_function_wrapper, "method 'licks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.handleClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.smarti_intro_wrapper, "method 'licks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.handleClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.smarti_update_wrapper, "method 'licks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.handleClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.smarti_qrcode_wrapper, "method 'licks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.handleClick(p0);
            }
        });
    }

    /**
     * Clears only the two text view fields; the listeners set on the wrappers stay attached to
     * their views.
     */
    @Override public void reset(T target) {
        target.versionTv = null;
        target.updateTv = null;
    }
}
