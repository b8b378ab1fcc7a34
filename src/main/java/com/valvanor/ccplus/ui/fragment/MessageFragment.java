/*
 * Builds a fixed list of five message rows and keeps a field for each row. Unread counts come from
 * three sources: the data server's notify counts, the office message centre's total, and
 * UnReadEvent posts about new friends. Counts reload on every resume and on each
 * MessageRefreshEvent. After any change, the same items list goes back to the adapter, and a click
 * opens the screen for the clicked row's type.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.EcUnreadMsg;
import com.valvanor.ccplus.model.ItemMsgMain;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.model.UnReadMsg;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.adapter.SysMsgAdapter;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The messages tab: one row per kind of message with its unread count, from the data server's
 * notify counts and the office message centre's counts.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The row fields point into this list, so rows are changed in place and the adapter receives
     * the same list again.
     */
    private final List<ItemMsgMain> items = new ArrayList<>();
    private SysMsgAdapter adapter;
    private ItemMsgMain appItem, verifyItem, billItem, activeItem, parkItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Cleared first because the view can be created again after onDestroyView. The five rows
        // would otherwise be added a second time.
        items.clear();
        appItem = item(ItemMsgMain.Type.MSG_APP);
        verifyItem = item(ItemMsgMain.Type.MSG_IM_VERIFY);
        billItem = item(ItemMsgMain.Type.MSG_BILL);
        activeItem = item(ItemMsgMain.Type.MSG_ACTIVE);
        parkItem = item(ItemMsgMain.Type.MSG_PARK);
        adapter = new SysMsgAdapter(getActivity());
        adapter.setMessages(items);
        ListView listView = (ListView) view.findViewById(R.id.msg_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registered per view and unregistered in onDestroyView, so events arrive only while the
        // rows and adapter exist.
        EventBus.getDefault().register(this);
        return view;
    }

    private ItemMsgMain item(ItemMsgMain.Type type) {
        ItemMsgMain item = new ItemMsgMain();
        // Each row starts at 0 unread until counts arrive.
        item.init(getActivity(), type, 0);
        items.add(item);
        return item;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCounts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void loadCounts() {
        DataApi.fetchUnreadMessages(new Callback<UnReadMsg>() {
            @Override
            public void onSuccess(UnReadMsg msg, Response response) {
                // Three rows come from this response: DD goes to the bill row, and the NotifyCount
                // helpers give the active and park rows.
                if (msg != null && msg.NotifyCount != null && adapter != null) {
                    billItem.setUnReadMsg(msg.NotifyCount.DD);
                    activeItem.setUnReadMsg(msg.NotifyCount.getActiveUnreadCount());
                    parkItem.setUnReadMsg(msg.NotifyCount.getParkUnreadCount());
                    adapter.setMessages(items);
                }
            }

            // A failed request leaves the shown counts as they were.
            @Override
            public void onFailure(HttpError e) {
            }
        });
        // The office count uses the blocking HttpApi call, so it runs on the idle executor and
        // posts its result back to the UI thread.
        final HttpApi api = HttpApi.getInstance(getActivity().getApplicationContext());
        CCApp.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final EcUnreadMsg counts = api.doGetRequest(HttpParameters.getMessageCountUrl(), EcUnreadMsg.class, false, false);
                // Skips the update when the request returned nothing or the fragment is no longer
                // attached.
                if (counts != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appItem.setUnReadMsg(counts.getTotalCount());
                            adapter.setMessages(items);
                        }
                    });
                }
            }
        });
    }

    public void onEventMainThread(MessageRefreshEvent event) {
        loadCounts();
    }

    /**
     * Only NEW_FRIEND events are handled. The event's size becomes the verification row's count.
     */
    public void onEventMainThread(UnReadEvent event) {
        if (UnReadEvent.NEW_FRIEND.equals(event.type)) {
            verifyItem.setUnReadMsg(event.size);
            adapter.setMessages(items);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's message at the clicked position picks the target screen. A type without a
        // case does nothing.
        switch (adapter.getMessage(position).type) {
            case MSG_APP:
                ToActivity.openEcMsg(getActivity());
                break;
            case MSG_IM_VERIFY:
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                break;
            case MSG_BILL:
                ToActivity.openCommonMsg(getActivity(), CommonMsgActivity.Type.BILL);
                break;
            case MSG_ACTIVE:
                ToActivity.openCommonMsg(getActivity(), CommonMsgActivity.Type.ACTIVE);
                break;
            case MSG_PARK:
                ToActivity.openCommonMsg(getActivity(), CommonMsgActivity.Type.PARK);
                break;
            default:
                break;
        }
    }
}
