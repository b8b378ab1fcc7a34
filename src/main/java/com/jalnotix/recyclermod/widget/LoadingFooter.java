/*
 * List footer that shows one of three panels (a loading spinner, an end-of-list view or a
 * network-error view) according to a State, while Normal hides all of them. Each panel sits in a
 * ViewStub, is inflated the first time its state is entered, and is then kept in a field and
 * toggled by visibility. setState ignores a request for the state already held. Because of that,
 * init's call with Normal changes nothing, and no stub is inflated until another state is set.
 */
package com.jalnotix.recyclermod.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotix.recyclermod.R;

public class LoadingFooter extends RelativeLayout {
    protected State state = State.Normal;

    /**
     * Each stays null until its stub is inflated, which is why setState null-checks them before
     * hiding.
     */
    private View loadingView,  endView,  networkErrorView;

    private ProgressBar progressBar;

    private TextView loadingText;

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the footer layout into this view and clears any click listener.
     */
    public void init(Context c) {
        inflate(c, R.layout.sample_common_list_footer, this);
        setOnClickListener(null);

        setState(State.Normal,true);
    }

    public State getState() {
        return state;
    }

    /**
     * Always shows the panel that belongs to the new state.
     */
    public void setState(State status) {
        setState(status, true);
    }

    /**
     * Returns early when status equals the current state, even if showView differs, so calling
     * again with only a different showView has no effect.
     */
    public void setState(final State status, boolean showView) {
        if (state == status) {
            return;
        }
        state = status;
        switch (status) {
            case Normal:
                setOnClickListener(null);
                if(loadingView != null ){
                    loadingView.setVisibility(View.GONE);
                }
                if(endView != null){
                    endView.setVisibility(View.GONE);
                }
                if(networkErrorView !=null){
                    networkErrorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);
                if(endView !=null){
                    endView.setVisibility(View.GONE);
                }
                if(networkErrorView != null){
                    networkErrorView.setVisibility(View.GONE);
                }
                if (loadingView == null) {
                    // ViewStub.inflate replaces the stub in the hierarchy, so looking up the stub
                    // id a second time would return null. The stub is therefore inflated only
                    // while loadingView is null.
                    ViewStub viewStub = (ViewStub) this.findViewById(R.id.loading_viewstub);
                    loadingView = viewStub.inflate();
                    progressBar = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
                    loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                // showView decides the final visibility and overrides the VISIBLE set above. With
                // false, the panel stays GONE while the state is Loading.
                if (showView) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                // The progress bar is made visible every time Loading is entered.
                progressBar.setVisibility(View.VISIBLE);

                break;
            case TheEnd:
                setOnClickListener(null);
                if(loadingView != null){
                    loadingView.setVisibility(View.GONE);
                }
                if(networkErrorView != null){
                    networkErrorView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    ViewStub viewStub = (ViewStub) this.findViewById(R.id.end_viewstub);
                    endView = viewStub.inflate();

                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                if (showView) {
                    //default is showing end view.
                    endView.setVisibility(View.VISIBLE);
                } else {
                    endView.setVisibility(View.GONE);
                }
                break;

            // Unlike the other states, this case does not clear the click listener, so a listener
            // set by the caller stays active while the error panel is shown.
            case NetWorkError:
                if(loadingView !=null ){
                    loadingView.setVisibility(View.GONE);
                }
                if(endView != null){
                    endView.setVisibility(View.GONE);
                }
                if(networkErrorView == null){
                    ViewStub viewStub = (ViewStub) this.findViewById(R.id.network_error_viewstub);
                    networkErrorView = viewStub.inflate();
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
                if (showView) {
                    networkErrorView.setVisibility(View.VISIBLE);
                } else {
                    networkErrorView.setVisibility(View.GONE);
                }

                break;
        }
    }
}
