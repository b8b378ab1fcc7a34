/*
 * Shows the "related to me" message list, newest first, and loads older entries on pull-up.
 * onCreate shows a progress dialog and runs loadData on the executor. loadData fetches entries by
 * an update-time cursor, appends them to the shared entities group and sends message 0 to the
 * handler. The handler then sorts the group and hands it to the adapter on the main thread.
 * Tapping a row opens the topic detail for the entity that the adapter stored as the row's tag.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AboutMeEntity;
import com.fenlario.model.msg.AboutMeResult;
import com.valvanor.ccplus.R;

import java.util.Collections;
import java.util.Comparator;

/**
 * 与我相关
 */
public class AboutMeActivity extends BaseActivity {

  private PullToRefreshListView listView;

  private AboutMeAdapter adapter;

  private AboutMeEntity selectedEntity;

  private TitleBar titleBar;

  /**
   * Update time of the oldest loaded entry, sent as the list cursor; an empty value asks for the
   * first page.
   */
  private String updateTimeCursor = "";

  /**
   * Grows by appending each fetched page, and is sorted in place before every adapter update.
   */
  private Group<AboutMeEntity> entities = new Group<AboutMeEntity>();

  private Comparator<AboutMeEntity> timeComparator = new TimeComparatorImpl();

  /**
   * Created on the main thread, so refreshList runs there even though loadData sends from the
   * executor.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          refreshList();
          break;
        default:
          break;
      }
    }
  };

  private void openTopicDetail(AboutMeEntity selectedEntity2) {
    Intent intent = new Intent(this, TopicDetailActivity.class);
    intent.putExtra("topic_ID", selectedEntity2.getTopicId());
    // The type id arrives as a string; a non-numeric value throws NumberFormatException here.
    int topic_type = Integer.parseInt(selectedEntity2.getTopictypeid());
    intent.putExtra("topic_type", topic_type);
    startActivity(intent);
  }

  /**
   * Page 1 means "load older": the cursor becomes the update time of the last entry, which after
   * sorting is the oldest. With an empty list it stays unchanged. Any other page clears the
   * cursor.
   */
  private void updatePageCursor(int page) {
    if (page == 1) {
      int size = entities.size();
      if (size > 0) {
        updateTimeCursor = entities.get(entities.size() - 1).getUpdateTime();
      }
    } else {
      updateTimeCursor = "";
    }
  }

  private void initTitleBar() {
    titleBar = (TitleBar) findViewById(R.id.bar);
    titleBar.getTitleTv().setText(R.string.msg_at_title);
    initListView();
  }

  private void refreshList() {
    if (entities != null && entities.size() > 0) {
      Collections.sort(entities, timeComparator);
    }
    adapter.setGroup(entities);
    // Closes the dialog opened in onCreate once data reaches the adapter.
    dismissProgressDialog();
  }

  private PullToRefreshListView initListView() {
    adapter = new AboutMeAdapter(this);
    adapter.setGroup(new Group<AboutMeEntity>());

    listView = (PullToRefreshListView) findViewById(R.id.listview);
    // Only pulling from the end is enabled, so the list loads older entries and never refreshes
    // from the top.
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With one entry or none there is nothing to page from, so the pull indicator is just
        // completed on the UI thread.
        if (entities.size() > 1) {
          executor.execute(new Runnable() {
            public void run() {
              loadData(1, false);
            }
          });
        } else {
          listView.post(new Runnable() {
            public void run() {
              listView.onRefreshComplete();
            }
          });
        }
      }
    });

    ListView temp = listView.getRefreshableView();
    temp.setDivider(null);
    // 注册item监听事件
    temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adaptView, View view, int position, long arg3) {
        // The adapter stores each row's entity under the layout id key, apart from its view holder
        // tag.
        selectedEntity = (AboutMeEntity) view.getTag(R.layout.about_me_item_layout);
        openTopicDetail(selectedEntity);
      }
    });
    temp.setAdapter(adapter);
    temp.setOnScrollListener(adapter);

    return listView;
  }

  void loadData(int page, boolean refresh) {
    //向服务器请求数据，将请求到的数据
    HttpApi api = ((TApplication) getApplication()).getHttpApi();

    if (refresh) {
      AboutMeResult aboutMeResult = api.doGetRequest(HttpParameters
          .getAboutMyListUrl(updateTimeCursor), AboutMeResult.class, false, false);
      if (aboutMeResult != null && aboutMeResult.getAboutMelist() != null) {
        entities.addAll(aboutMeResult.getAboutMelist());
        
        // A first load of fewer than 10 entries is taken as the whole list, so paging is turned
        // off. The mode change is posted because this code runs off the main thread.
        if(entities.size() < 10){
          listView.post(new Runnable() {  
              @Override  
              public void run() { 
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
              }  
          });
        }

        // 清除与我相关的未读数标志
        api.doGetRequest(HttpParameters.getSetTaskReadUrl(), String.class, false, false);
      } else {
        // A failed first load leaves an empty group, so refreshList still has a list to sort and
        // show.
        entities = new Group<AboutMeEntity>();
      }
      
    } else {
      updatePageCursor(page);

      AboutMeResult aboutMeResult = api.doGetRequest(HttpParameters
          .getAboutMyListUrl(updateTimeCursor), AboutMeResult.class, false, false);

      if (aboutMeResult != null && aboutMeResult.getAboutMelist() != null) {
        entities.addAll(aboutMeResult.getAboutMelist());
      }
    }

    // The pull indicator is closed one second after loading ends.
    listView.postDelayed(new Runnable() {
      public void run() {
        // 下拉刷新完成
        listView.onRefreshComplete();
      }
    }, 1000);
    handler.sendEmptyMessage(0);
  }

  @Override
  public void finish() {
    setResult(RESULT_OK);
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.backlog_layout);
    initTitleBar();

    showProgressDialog(R.string.loading);
    executor.execute(new Runnable() {
      public void run() {
        loadData(0, true);
      }
    });
  }

  class TimeComparatorImpl implements Comparator {
    
    /**
     * Sorts newest first. For parsed times 100 and 200 it returns 1, which places the first entry
     * after the second. A null update time counts as 0.
     */
    public int compareByUpdateTime(AboutMeEntity o3, AboutMeEntity o4) {
      long t3 = 0;
      long t4 = 0;
      if (o3.getUpdateTime() != null) {
        t3 = StringFormatters.parseMinuteMillis(o3.getUpdateTime());
      }
      if (o4.getUpdateTime() != null) {
        t4 = StringFormatters.parseMinuteMillis(o4.getUpdateTime());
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
      return compareByUpdateTime((AboutMeEntity) o1, (AboutMeEntity) o2);
    }
  }

}
