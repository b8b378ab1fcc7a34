/*
 * Shows application notices newest first, five per page, and loads more pages on pull-up. loadData
 * runs on the executor: it either reloads page 1 into a new group or appends the next page, then
 * sends message 1 to the handler. On the main thread, the handler closes the pull indicator, marks
 * notices read after a reload, and sorts the group into the adapter. Tapping a row opens the
 * notice's mobile URL in a web page.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AppMsgEntity;
import com.fenlario.model.msg.AppMsgResult;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.Collections;
import java.util.Comparator;

import timber.log.Timber;

/**
 * 应用消息列表
 */

public class AppMessageActivity extends BaseActivity {

  /**
   * Static, so every instance of this activity shares the page position and it outlives them; a
   * reload resets it to 1.
   */
  private static int pageIndex = 1;
  private AppMsgAdapter adapter;
  private PullToRefreshListView listView;
  private Group<AppMsgEntity> messages;
  private Comparator<AppMsgEntity> timeComparator = new TimeComparatorImpl();
  private String lastQueryTime = "";
  /**
   * Records whether the last loadData was a reload, so the handler marks notices read only in that
   * case.
   */
  private boolean isRefresh;

  Handler handler = new Handler() {
    @Override

    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (isRefresh) {
            markMessagesRead();
          }
          listView.onRefreshComplete();
          refreshList();
          break;
      }
    }
  };

  private void initTitleBar() {
    TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
    titleBar.getTitleTv().setText(R.string.msg_app_title);
    initListView();
  }

  private void refreshList() {
    if (messages != null && messages.size() > 0) {
      Collections.sort(messages, timeComparator);
    }
    adapter.setGroup(messages);
  }

  /**
   * Runs on the executor because the request blocks; its reply is not used.
   */
  private void markMessagesRead() {
    executor.execute(new Runnable() {
      public void run() {
        HttpApi api = HttpApi.getInstance(AppMessageActivity.this);
        api.doGetRequest(HttpParameters.getSetTaskReadTypeUrl(null), String.class, false, false);
      }
    });
  }

  private PullToRefreshListView initListView() {
    adapter = new AppMsgAdapter(this);
    adapter.setGroup(new Group<AppMsgEntity>());
    listView = (PullToRefreshListView) findViewById(R.id.listview);
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      }

      @Override

      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        executor.execute(new Runnable() {
          public void run() {
            loadData(false);
          }
        });
      }
    });

    ListView temp = listView.getRefreshableView();
    temp.setDivider(null);
    // 注册item监听事件
    temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adaptView, View view, int position, long arg3) {
        // Reads the entity that the adapter stored under the layout id key; a missing entity or
        // empty URL only logs an error.
        AppMsgEntity msg = (AppMsgEntity) view.getTag(R.layout.message_center_app_item_layout);
        if(msg != null && !TextUtils.isEmpty(msg.getMobileurl()))
          ToActivity.openWebPageNoNavi(AppMessageActivity.this, "", msg.getMobileurl());
        else 
          Timber.e("对应URL为空");
      }
    });
    temp.setAdapter(adapter);
    temp.setOnScrollListener(adapter);
    return listView;
  }

  void loadData(boolean refresh) {
    //向服务器请求数据，将请求到的数据
    HttpApi api = ((TApplication) getApplication()).getHttpApi();
    
    isRefresh = refresh;
    if (refresh) {
      // 重新加载时从第一页开始
      pageIndex = 1;
      // The page index is sent as a string with page size 5; a failed reload leaves an empty
      // group.
      AppMsgResult appMsgEntity = api.doGetRequest(HttpParameters
          .getAppNoticeListUrl((new StringBuilder()).append(pageIndex).toString(), "5"), AppMsgResult.class, false, false);
      if (appMsgEntity != null && appMsgEntity.getAppMsgList() != null) {
        messages = appMsgEntity.getAppMsgList();
      } else {
        messages = new Group<AppMsgEntity>();
      }
    } else {
      AppMsgResult appMsgEntity = api.doGetRequest(HttpParameters
          .getAppNoticeListUrl((new StringBuilder()).append(++pageIndex).toString(), "5"), AppMsgResult.class, false, false);
      if (appMsgEntity != null && appMsgEntity.getAppMsgList() != null) {
        Group<AppMsgEntity> newMessages = appMsgEntity.getAppMsgList();
        if (newMessages.size() > 0) {
          messages.addAll(newMessages);
        } else {
          pageIndex--;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              CustomToast.show(AppMessageActivity.this, R.string.xlistview_no_more_tip);
            }
          });

        }
      } else {
        pageIndex--;
      }
    }
    // Sent in every branch, so the handler closes the pull indicator whatever the result.
    handler.sendEmptyMessage(1);
  }

  @Override
  public void finish() {
    // Reports RESULT_OK to the caller on every exit.
    setResult(RESULT_OK);
    super.finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.task_to_read_layout);
    initTitleBar();
    showProgressDialog(R.string.loading);
    executor.execute(new Runnable() {
      public void run() {
        loadData(true);
        // Dismissed as soon as the first load returns, from the executor thread.
        dismissProgressDialog();
      }
    });
  }

  class TimeComparatorImpl implements Comparator {

    /**
     * Orders newest first by create time. Parsed times 100 and 200 give 1, so the first entry goes
     * after the second. A null time counts as 0.
     */
    public int compareByCreateTime(AppMsgEntity o3, AppMsgEntity o4) {
      long t3 = 0;
      long t4 = 0;
      if (o3.getCreateTime() != null) {
        t3 = StringFormatters.parseMinuteMillis(o3.getCreateTime());
      }
      if (o4.getCreateTime() != null) {
        t4 = StringFormatters.parseMinuteMillis(o4.getCreateTime());
      }
      if (t3 < t4) {
        return 1;
      } else if (t3 > t4) {
        return -1;
      } else {
        return 0;
      }
    }

    public int compare(Object o1, Object o2) {
      return compareByCreateTime((AppMsgEntity) o1, (AppMsgEntity) o2);
    }

  }
}
