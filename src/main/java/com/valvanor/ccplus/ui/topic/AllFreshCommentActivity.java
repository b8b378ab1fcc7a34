/*
 * Shows the comments of one item as a paged list, fetching either topic comments or hawk-eye
 * comments depending on the isHawkEye extra. onCreate tints the status bar, injects the views,
 * sets up the list, footer and scroll listener, then loads page 1. Pull-to-refresh, and a
 * successful return from the reply screen, reload from page 1. Scrolling to the bottom loads the
 * next page when the footer allows it. The page field and the footer state together decide whether
 * another load may start. Each request gets its own callback, which remembers the page it asked
 * for.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeReplyActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import timber.log.Timber;

public class AllFreshCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  MultiSwipeRefreshLayout mSwipeRefreshLayout;
  ListView mListView;
  ImageView mIcon;

  private String freshId;
  private FreshCommentAdatper adapter;
  /**
   * Page last requested. It is raised before a next-page request is sent and reset to 1 by
   * refreshData.
   */
  private int page = 1;
  private LoadingFooter footer;
  private boolean isHawkEye;
  /**
   * Set only from successful responses, so it is 0 until the first page arrives.
   */
  private int totalPages;
  /**
   * Limits failure toasts to one for the life of the screen; nothing resets it.
   */
  private boolean errorToastShown;

  /**
   * The two extras are read back under the same keys in initViews.
   */
  public static void start(Activity activity, String freshId, boolean isHawkEye, int requestCode) {
    Intent intent = new Intent(activity, AllFreshCommentActivity.class);
    intent.putExtra("freshId", freshId);
    intent.putExtra("isHawkEye", isHawkEye);
    activity.startActivityForResult(intent, requestCode);
  }

  private void initViews() {
    Intent intent = getIntent();
    freshId = intent.getStringExtra("freshId");
    isHawkEye = intent.getBooleanExtra("isHawkEye", false);

    mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
    mSwipeRefreshLayout.setOnRefreshListener(AllFreshCommentActivity.this);

    footer = new LoadingFooter(this);
    footer.setNoDataText(getString(R.string.no_data_found));
    mListView.addFooterView(footer.getFooterView());
    adapter = new FreshCommentAdatper(this, freshId);
    adapter.setReplyToReply(isHawkEye);
    mListView.setAdapter(adapter);
    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Picasso requests tagged with the main activity pause during a fling and resume in every
        // other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
          Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());
        } else {
          Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A running load, a reached last page, or an empty list all block paging from scroll
        // events.
        if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd
                || footer.getState() == LoadingFooter.State.None)
          return;
        // The last row is visible and the list holds more than its header and footer views. For
        // example, with one footer and no comments the total is 1, which equals the header and
        // footer count, so nothing loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                && mListView.getCount() > 0) {
          Timber.d("到底了");
          loadNextPage();
        }
      }
    });
  }

  private int getTotalPages() {
    return totalPages;
  }

  @Override
  public void onRefresh() {
    refreshData();
  }

  protected void loadData(int page) {
    Timber.d("loadData : page = " + page);
    if (!isHawkEye) {
      DataApi.fetchTopicComments(freshId, page, createCallback(page));
    } else {
      DataApi.fetchHawkEyeComments(freshId, page, createCallback(page));
    }
  }

  void clicks(View view) {
    switch (view.getId()) {
      case R.id.yg_toolsbar_back:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * page is captured per request, so a late reply is judged by the page it asked for, not by the
   * field's current value.
   */
  Callback<FreshCommentResp> createCallback(final int page) {
    final boolean isFirstPage = (page == 1);
    return new Callback<FreshCommentResp>() {
      @Override
      public void onFailure(HttpError error) {
        error.printStackTrace();
        if (!errorToastShown) {
          ToastUtil.showToastById(R.string.get_failed_please_check);
          errorToastShown = true;
        }
        // A failed first page stops the spinner and returns the footer to Idle after one second,
        // so scrolling or pulling can try again.
        if (isFirstPage) {
          mSwipeRefreshLayout.setRefreshing(false);
          footer.setStateDelayed(LoadingFooter.State.Idle, 1000L);
        } else {
          // The page rolls back only if no newer request has moved it. Example: page is 3 and the
          // request for 3 fails, so page becomes 2.
          if (AllFreshCommentActivity.this.page == page) {
            AllFreshCommentActivity.this.page = page - 1;
          }
          footer.setStateDelayed(LoadingFooter.State.Idle, 1000L);
        }
      }

      @Override
      public void onSuccess(FreshCommentResp resp, Response response) {
        // The footer leaves Loading before the body is checked, so a false result still lets
        // paging continue.
        if (isFirstPage) {
          mSwipeRefreshLayout.setRefreshing(false);
          footer.setState(LoadingFooter.State.Idle);
        } else {
          footer.setStateDelayed(LoadingFooter.State.Idle, 1500L);
        }

        if (resp != null && resp.result) {
          Timber.d(resp.toJson());
          AllFreshCommentActivity.this.totalPages = resp.totalPages;
          adapter.setAvatarBaseUrl(resp.filePreviewUrl);
          // This branch is chosen by the page field at reply time, not by the page this callback
          // was made for.
          if (AllFreshCommentActivity.this.page == 1) {
            adapter.setItems3(resp.list);
            // An empty first page shows the no-data footer. Otherwise, if page equals totalPages
            // (for example 1 of 1), the end footer is shown.
            if (resp.list != null && resp.list.size() == 0) {
              footer.setState(LoadingFooter.State.None);
            } else if (AllFreshCommentActivity.this.page == totalPages) {
              footer.setState(LoadingFooter.State.TheEnd);
            }
          } else {
            adapter.addItems(resp.list);
            if (AllFreshCommentActivity.this.page == totalPages) {
              footer.setState(LoadingFooter.State.TheEnd);
            }
          }
        }
      }
    };
  }

  void toReply() {
    Intent intent;
    if (!isHawkEye) {
      intent = new Intent(this, ReplyActivity.class);
    } else {
      intent = new Intent(this, HawkEyeReplyActivity.class);
    }
    // The item id goes under serializable_key. navi_up is passed as false.
    intent.putExtra("serializable_key", freshId);
    intent.putExtra("navi_up", false);
    // request code checked in onActivityResult to reload the comments
    startActivityForResult(intent, 21251);
  }

  /**
   * Example: with page 2 and totalPages 2, the end footer is shown and nothing loads. With page 1
   * and totalPages 3, the footer shows Loading and page 2 is requested.
   */
  protected void loadNextPage() {
    Timber.d("mPage: " + page);
    Timber.d("TotalPages: " + getTotalPages());
    if (page + 1 > getTotalPages()) {
      footer.setState(LoadingFooter.State.TheEnd);
      Timber.d("TheEnd");
    } else {
      footer.setState(LoadingFooter.State.Loading);
      // The page number rises before the reply comes; a failed page sets it back, so the next
      // scroll asks for that page again.
      page++;
      loadData(page);
    }
  }

  protected void refreshData() {
    footer.setState(LoadingFooter.State.Loading);
    // Setting page to 1 first also makes the reply take the first-page branch and replace the
    // list.
    loadData(page = 1);
  }

  @Override
  public void finish() {
    // Every exit, back press included, reports RESULT_OK to the caller.
    setResult(Activity.RESULT_OK);
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a reply screen that finished with RESULT_OK triggers a reload.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 21251) {
        refreshData();
      }
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setTintColor(getResources().getColor(R.color.topbar_2));

    setContentView(R.layout.activity_all_fresh_comment);
    ButterKnife.inject(this);
    initViews();

    refreshData();
  }

}
