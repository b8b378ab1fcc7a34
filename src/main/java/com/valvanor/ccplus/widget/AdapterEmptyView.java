/*
 * Placeholder shown in place of list content: a spinner and one message line inflated into this
 * layout, plus a State value that records which message is showing. Each show* method sets the
 * text, the spinner visibility and the State together. None of them changes this view's own
 * visibility, so callers pair them with show() and hide().
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class AdapterEmptyView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Starts as normal, which matches the loading look, and changes only through setState. Each
     * show* method calls setState as its last step.
     */
    private State state = State.normal;

    public AdapterEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public AdapterEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    void initView(Context context) {
        // Attaches the layout to this view so that the two findViewById lookups below find its
        // children. Both constructors run this before any show* method can use those children.
        LayoutInflater.from(context).inflate(R.layout.common_empty_view, this, true);
        progressBar = (ProgressBar) findViewById(R.id.empty_progress_bar);
        emptyText = (TextView) findViewById(R.id.empty_tv);
    }

    public void showMessage(String res) {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(res);
        setState(State.noData);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showError() {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(R.string.prompt_loading_error);
        setState(State.error);
    }

    public void showNoData() {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(R.string.prompt_loading_nodata);
        setState(State.noData);
    }

    public void showNetError() {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(R.string.get_failed_please_check);
        setState(State.netError);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        emptyText.setText(R.string.loading);
        setState(State.normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public enum State {noData, error, netError, normal}
}
