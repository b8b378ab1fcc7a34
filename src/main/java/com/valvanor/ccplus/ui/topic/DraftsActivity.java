/*
 * Lists locally stored topic posts that are still pending, and lets the user edit, delete or
 * resend each one. loadDrafts reads them from PublishTopicDB on a background executor and replaces
 * the adapter's items on the main thread. It runs on every onResume and whenever a send TopicEvent
 * arrives through EventBus. Tapping a row opens FreshReleaseActivity to edit it, and a long press
 * offers deletion. A row's resend control removes the row, resets non-draft entries to create,
 * saves them, posts a send event and starts PublishTopicService. The EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.publish.PublishTopicDB;
import com.valvanor.ccplus.publish.PublishTopicService;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class DraftsActivity extends BaseActivity {

    ListView listView;

    TextView emptyView;

    MyAdapter adapter;

    private void setupList() {
        // ListView shows the empty view on its own whenever the adapter has no items, including
        // before the first load completes.
        listView.setEmptyView(emptyView);

        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreshReleaseActivity.startEdit(DraftsActivity.this, adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(DraftsActivity.this).setItems(
                        new String[] {getString(R.string.delete), getString(R.string.cancel)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the delete entry of the two-item array; choosing
                                // cancel only dismisses. Removing the item from the adapter
                                // updates the list at once, and delete3 removes the stored record
                                // so the next loadDrafts does not show it again.
                                if (which == 0) {
                                    final PublishTopicModel draftModel = adapter.getItem(position);
                                    adapter.removeItem(draftModel);
                                    PublishTopicDB.delete3(draftModel);
                                }
                                dialog.dismiss();
                            }
                        }).show();

                // consume the long press so the item click does not open the editor as well
                return true;
            }
        });
    }

    /**
     * The query runs off the main thread on the app's idleExecutor, and onPostExecute replaces the
     * adapter's contents. Calls can overlap, such as a resume and a send event, and each one
     * replaces the list, so the last to finish decides what is shown.
     */
    void loadDrafts() {
        new AsyncTask<Void, Void, ArrayList<PublishTopicModel>>() {

            @Override
            protected ArrayList<PublishTopicModel> doInBackground(Void... params) {
                return PublishTopicDB.loadPending();
            }

            @Override
            protected void onPostExecute(ArrayList<PublishTopicModel> ds) {
                super.onPostExecute(ds);
                adapter.setItems3(ds);
            }
        }.executeOnExecutor(CCApp.getInstance().idleExecutor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        ButterKnife.inject(this);
        setupList();

        // Registering after setupList means an event handler never finds adapter null. EventBus
        // delivers onEventMainThread methods on the UI thread, so the handler may touch views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only send events trigger a reload. The resend control below posts one itself, so this screen
     * refreshes from the database after it changes a status.
     */
    public void onEventMainThread(TopicEvent event) {
        if (event != null) {
            if (event.type == TopicEvent.Type.send) {
                loadDrafts();
            }
        }
    }

    /**
     * Reloading here picks up drafts that were saved or edited in FreshReleaseActivity once the
     * user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDrafts();
    }

    /** 稿件列表的适配器 */
    class MyAdapter extends LazyBaseAdapter<PublishTopicModel> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_drafts_lsit;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            TextView tvMain = (TextView) holder.findView(R.id.title_main_tv);
            TextView tvSub = (TextView) holder.findView(R.id.title_sub_tv);
            TextView tvOpt = (TextView) holder.findView(R.id.cc_draft_resend);
            TextView tvContent = (TextView) holder.findView(R.id.content);
            ImageView ivContent = (ImageView) holder.findView(R.id.icon);
            TextView tvException = (TextView) holder.findView(R.id.cc_draft_exception_tv);

            final PublishTopicModel draft = getItem(position);
            Timber.d("id:" + draft.getId());

            // 时间
            tvSub.setText(draft.localCreateTime);

            // 内容
            tvContent.setText(draft.content);

            // 异常原因
            if (draft.getStatus() == PublishTopicModel.PublishStatus.faild) {
                tvException.setVisibility(View.VISIBLE);
                tvException.setText(draft.exception);
            } else {
                tvException.setVisibility(View.GONE);
                tvException.setText("");
            }

            // 图片
            if (draft.imageLocalPaths != null && draft.imageLocalPaths.size() > 0) {
                // Only the first local image is previewed. Its _data field is a file path, and
                // Picasso loads it from disk.
                ivContent.setVisibility(View.VISIBLE);

                String filePath = draft.imageLocalPaths.get(0)._data;
                Picasso.with(context).
                        load(new File(filePath)).
                        centerCrop().
                        fit().
                        placeholder(R.drawable.cc_bg_default_topic_grid).
                        error(R.drawable.cc_bg_default_topic_grid).
                        into(ivContent);
            } else {
                ivContent.setVisibility(View.GONE);
            }

            Timber.d(draft.toJson());

            // The row leaves the list immediately. Entries not in draft status, such as failed
            // ones, are reset to create and saved before the send event is posted, so the reload
            // that event triggers reads the new status. Plain drafts skip that step.
            tvOpt.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // 删除草稿
                    removeItem(draft);

                    // 如果不是草稿恢复状态,
                    if (draft.getStatus() != PublishTopicModel.PublishStatus.draft) {
                        draft.setStatus(PublishTopicModel.PublishStatus.create);

                        // 修改草稿数据库
                        PublishTopicDB.save(draft);

                        EventBus.getDefault().post(new TopicEvent(TopicEvent.Type.send, draft));
                    }
                    // The service is started for every entry this control is used on, whether or
                    // not its status was reset above.
                    PublishTopicService.start(context, draft);
                }
            });

            return holder.itemView;
        }
    }
}
