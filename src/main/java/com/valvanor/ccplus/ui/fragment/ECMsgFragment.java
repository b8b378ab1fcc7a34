/*
 * Shows two navigation rows and one ListView that switches between a to-do adapter and a to-read
 * adapter. showingTodo records which list is shown, so a click opens the matching detail screen.
 * onResume starts loadMessages, which fetches both lists in one background task and swaps them
 * into the adapters on the UI thread. Opening a to-read item also sends a mark-as-read request in
 * the background.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.AppMessageActivity;
import com.fenlario.activity.message.BacklogAdapter;
import com.fenlario.activity.message.TaskToReadAdapter;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.entity.BacklogResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The office message centre: rows to the app messages and to "about me", and the lists of to-do
 * approvals and of tasks to read, switched by two tabs. Both lists are loaded again whenever the
 * page is shown, so handled items drop out.
 */
public class ECMsgFragment extends BaseFragment {

    private TextView todoTab;
    private TextView toReadTab;
    private ListView listView;
    private BacklogAdapter backlogAdapter;
    private TaskToReadAdapter taskToReadAdapter;
    /**
     * Starts true, so the to-do list shows first. The item click listener also reads it to choose
     * between openTodo and openTaskToRead.
     */
    private boolean showingTodo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ec_msg, container, false);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.ec_msg_title_bar);
        titleBar.setTitle(R.string.msg_app);
        todoTab = (TextView) view.findViewById(R.id.ec_msg_todo_tab);
        toReadTab = (TextView) view.findViewById(R.id.ec_msg_toread_tab);
        listView = (ListView) view.findViewById(R.id.ec_msg_list);
        listView.setEmptyView(view.findViewById(R.id.ec_msg_empty));

        backlogAdapter = new BacklogAdapter(getActivity());
        // Each adapter holds an empty group until loadMessages replaces it, so the empty view
        // shows before any data arrives.
        backlogAdapter.setGroup(new Group<RequisitionMaster>());
        taskToReadAdapter = new TaskToReadAdapter(getActivity());
        taskToReadAdapter.setGroup(new Group<RequisitionMaster>());

        view.findViewById(R.id.ec_msg_app_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppMessageActivity.class));
            }
        });
        view.findViewById(R.id.ec_msg_about_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutMeActivity.class));
            }
        });
        todoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        toReadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // getItemAtPosition reads from whichever adapter showList set last. That is why
                // showingTodo decides which detail screen opens.
                RequisitionMaster item = (RequisitionMaster) parent.getItemAtPosition(position);
                if (showingTodo) {
                    openTodo(item);
                } else {
                    openTaskToRead(item);
                }
            }
        });
        // Applies the tab colours and adapter for the current state. A recreated view keeps the
        // tab last chosen on this fragment instance.
        showList(showingTodo);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void showList(boolean todo) {
        showingTodo = todo;
        int selected = getResources().getColor(R.color.blue_main);
        int normal = getResources().getColor(R.color.cc_sub_title);
        // The active tab gets the selected colour and the other gets the normal one.
        todoTab.setTextColor(todo ? selected : normal);
        toReadTab.setTextColor(todo ? normal : selected);
        listView.setAdapter(todo ? backlogAdapter : taskToReadAdapter);
        // Each adapter is also the scroll listener, so the listener always matches the adapter on
        // screen.
        listView.setOnScrollListener(todo ? backlogAdapter : taskToReadAdapter);
    }

    /**
     * Both lists are fetched on the background executor and handed to the adapters on the main
     * thread; a failed request leaves its list empty.
     */
    private void loadMessages() {
        // The API object is taken on the main thread while the fragment is attached, before the
        // background task starts.
        final HttpApi api = HttpApi.getInstance(getActivity().getApplicationContext());
        CCApp.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The two requests run one after the other on the same background thread. Both
                // lists therefore reach the adapters together, only after both requests return.
                BacklogResult todo = api.doGetRequest(HttpParameters.getTodoListUrl(),
                        BacklogResult.class, false, false);
                BacklogResult toRead = api.doGetRequest(HttpParameters.getTaskToReadListUrl(""),
                        BacklogResult.class, false, false);
                // A null response or a null list becomes an empty group, so setGroup never
                // receives null.
                final Group<RequisitionMaster> todoList = todo != null && todo.getBacklogList() != null
                        ? todo.getBacklogList() : new Group<RequisitionMaster>();
                final Group<RequisitionMaster> toReadList = toRead != null && toRead.getTaskToReadList() != null
                        ? toRead.getTaskToReadList() : new Group<RequisitionMaster>();
                // The fragment may have been detached while the requests ran. With no activity to
                // post to, the results are dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both adapters are updated even though only one is shown, so switching
                        // tabs shows the new data without another load.
                        backlogAdapter.setGroup(todoList);
                        taskToReadAdapter.setGroup(toReadList);
                    }
                });
            }
        });
    }

    private void openTodo(RequisitionMaster item) {
        Intent intent = new Intent(getActivity(), RequisitionDetailActivity.class);
        // The whole item goes across as JSON text under "data", together with the sponsor photo
        // URL.
        intent.putExtra("data", JSonUtils.toJson(item));
        intent.putExtra("photoUrl", item.getSponsorphotoUrl());
        startActivity(intent);
    }

    /**
     * Opening a task to read marks its message as read on the server.
     */
    private void openTaskToRead(final RequisitionMaster item) {
        final HttpApi api = HttpApi.getInstance(getActivity().getApplicationContext());
        CCApp.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The response is not read, and the detail screen opens without waiting for it.
                api.doGetRequest(HttpParameters.getSetTaskReadByIdUrl(item.getId()), String.class, false, false);
            }
        });
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        // The detail screen gets the task id plus the message-centre id and type of the clicked
        // row.
        intent.putExtra("id", item.getTaskId());
        intent.putExtra("message_center_id", item.getId());
        intent.putExtra("message_type", item.getMessageType());
        intent.putExtra("photoUrl", item.getSponsorphotoUrl());
        startActivity(intent);
    }
}
