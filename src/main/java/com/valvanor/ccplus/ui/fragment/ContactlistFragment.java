/*
 * Shows the user's friends as a searchable contact list grouped by initial letter, with a fixed
 * "new friends" row on top and a contact count in the footer. A pull-to-refresh, or a first start
 * before any sync, calls fetchFriendList: it downloads the friends, gives each a header letter,
 * adds the new-friends row and stores the result through UserDao on the executor. It then calls
 * onSyncResult, which calls refreshContacts and loadContacts. loadContacts reads the stored
 * friends back on the executor, sorts them and passes the list to syncHandler, which swaps it into
 * the adapter on the main thread. The state field guards against overlapping loads. A context menu
 * deletes single contacts, and EventBus events trigger resyncs and unread badges.
 */
package com.valvanor.ccplus.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.ContactsEvent;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.FriendList;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.ui.friends.ContactAdapter;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.HanziToPinyin;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.Sidebar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 通讯录
 */
public class ContactlistFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    MultiSwipeRefreshLayout refreshLayout;
    BanEmojiEditText searchInput;
    ImageButton searchClearButton;
    TextView contactCountView;

    private ListView listView;
    private ContactAdapter contactAdapter;
    private List<Friend> friends;
    private boolean hidden;
    private Sidebar sidebar;
    private InputMethodManager inputMethodManager;
    private Friend contextFriend;
    private String contextUsername;

    private State state;

    /**
     * Chooses the section header for a friend from its name. An empty name gives "#" and the
     * new-friends key gives "", which the comparator sorts first. A leading digit gives "#".
     * Otherwise the first character goes through HanziToPinyin and the first letter of the first
     * token's pinyin, upper-cased, becomes the header. If that letter falls outside a–z, the
     * header becomes "#". For example, "9Lives" gets "#".
     */
    private static void assignHeader(String nick, Friend friend) {
        if (TextUtils.isEmpty(nick)) {
            friend.setHeader("#");
        } else if ("item_new_friends".equals(nick)) {
            friend.setHeader("");
        } else if (Character.isDigit(nick.charAt(0))) {
            friend.setHeader("#");
        } else {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(nick.substring(0, 1));
            HanziToPinyin.Token token = tokens.get(0);
            friend.setHeader(token.pinyin.substring(0, 1).toUpperCase());
            char header = friend.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                friend.setHeader("#");
            }
        }
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static ContactlistFragment newInstance() {
        return new ContactlistFragment();
    }

    private void setState(State state) {
        this.state = state;
    }

    /**
     * Rebuilds the displayed list from the local database, not from the network. Nothing is
     * touched on the calling thread except state, so a second call while Loading is dropped
     * instead of queued.
     */
    private void loadContacts() {
        if (state == State.Loading) {
            Timber.d("Contacts 获取执行中... ");
            return;
        }

        setState(State.Loading);

        Timber.d("getContactList++++++++++++++");
        // Database reads run on the shared executor so the main thread is never blocked by
        // UserDao.
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                UserDao dao = new UserDao(CCApp.getInstance());
                Map<String, Friend> users = dao.getAllFriends();
                // friends backs contactAdapter, so the list is built apart here and swapped in by
                // syncHandler on the main thread.
                List<Friend> friends = new ArrayList<Friend>();

                // A null or empty map goes to the else branch, so even an empty database shows the
                // new-friends row.
                if (users != null && users.size() > 0) {
                    // 添加user，去掉添加好友和群聊item
                    for (Map.Entry<String, Friend> entry : users.entrySet()) {
                        // Only real contacts are sorted: the four special keys are kept out so
                        // that their rows do not land among the letter sections.
                        if (!"item_new_friends".equals(entry.getKey())
                                && !"item_groups".equals(entry.getKey())
                                && !"item_chatroom".equals(entry.getKey())
                                && !"item_robots".equals(entry.getKey())) {
                            friends.add(entry.getValue());
                        }
                    }

                    if (friends.size() > 0) {
                        // PinyinComparator orders only by header letter. Collections.sort is
                        // stable, so friends with the same letter keep the map's iteration order.
                        Collections.sort(friends, new PinyinComparator());
                    }

                    // The new-friends row is inserted after sorting, at index 0, so it stays on
                    // top whatever its header is. It is only shown if the database holds that key.
                    if (users.get("item_new_friends") != null) {
                        friends.add(0, users.get("item_new_friends"));
                    }
                } else {
                    // With no stored friends, a new-friends row is built in memory only; nothing
                    // is written to the database here.
                    Friend newFriends = new Friend();
                    newFriends.setUsername("item_new_friends");
                    newFriends.setNick(getString(R.string.Application_and_notify));
                    newFriends.setHeader("");

                    friends.add(0, newFriends);
                }

                Timber.d("个数:" + friends.size());

                // syncHandler runs on the main looper, where the adapter and views may be touched.
                syncHandler.obtainMessage(0, friends).sendToTarget();
            }
        });
    }


    /**
     * Pull-to-refresh entry point, also called after the delayed start in onActivityCreated. If a
     * load is already running, the spinner is simply stopped. Otherwise the synced flag is cleared
     * before the fetch, so a fetch that never finishes makes the next onActivityCreated fetch
     * again instead of trusting the local data.
     */
    @Override
    public void onRefresh() {
        if (state == State.Loading) {
            refreshLayout.setRefreshing(false);
        } else {
            setState(State.Loading);
            PrefUtil.setContactSynced(false);
            fetchFriendList();
        }
    }

    /**
     * Wires this fragment as the refresh listener; it must run before the user can pull, so
     * onActivityCreated calls it right after finding the layout.
     */
    public void setupRefreshLayout(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.blue_main);
        layout.setOnRefreshListener(this);
    }

    @SuppressLint("DefaultLocale")
    public class PinyinComparator implements Comparator {
        private boolean isBlankHeader(String header) {
            return "".equals(header.trim());
        }

        @SuppressLint("DefaultLocale")
        public int compareFriends(Friend o1, Friend o2) {
            int ret = 0;
            String so1 = o1.getHeader();
            String so2 = o2.getHeader();
            // Two blank headers are equal; a single blank header goes first.
            if (isBlankHeader(so1) && isBlankHeader(so2))
                return ret;
            else if (isBlankHeader(so1))
                return -1;
            else if (isBlankHeader(so2))
                return 1;

            String str1 = "";
            String str2 = "";
            try {
                str1 = o1.getHeader().toUpperCase().substring(0, 1);
                str2 = o2.getHeader().toUpperCase().substring(0, 1);
            } catch (Exception e) {
                System.out.println("某个str为\" \" 空");
            }
            return str1.compareTo(str2);
        }

        @Override
        @SuppressLint("DefaultLocale")
        public int compare(Object arg0, Object arg1) {
            return compareFriends((Friend) arg0, (Friend) arg1);
        }
    }

    /**
     * Posts UI work from executor threads back to the main looper; deleteFriend and onSyncResult
     * use it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Deletes one contact. A modal progress dialog is shown on the main thread, and the row is
     * removed from the database by userId on the executor. Then, on the main thread, the dialog is
     * closed and the friend is removed from the adapter; on an exception a toast shows the failure
     * text plus the exception message. The strings are read up front, on the calling thread, so
     * that the worker never touches the fragment's resources.
     */
    public void deleteFriend(final Friend friend) {
        final String deletingText = getResources().getString(R.string.deleting);
        final String failedPrefix = getResources().getString(R.string.Delete_failed);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(deletingText);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 删除此联系人
                    UserDao dao = new UserDao(CCApp.getInstance());
                    // Deletion is keyed by userId, while the map and adapter use the username.
                    dao.deleteFriend(friend.userId);

                    Map<String, Friend> users = dao.getAllFriends();
                    users.remove(friend.getUsername());

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            contactAdapter.remove(friend);
                            contactAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), failedPrefix + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    /**
     * Counts every row except new-friends rows and shows the result as the footer text. For
     * example, five rows including one new-friends row give "4位联系人". Null, or a list of
     * new-friends rows only, gives 0.
     */
    public void updateContactCount(List<Friend> friends) {
        int size = friends != null ? friends.size() : 0;
        int newFriendCount = 0;
        if (size > 0) {
            for (Friend item : friends) {
                if ("item_new_friends".equals(item.getUsername())) {
                    newFriendCount += 1;
                }
            }
        }
        contactCountView.setText((((size - newFriendCount) > 0) ? (size - newFriendCount) : 0) + "位联系人");
    }

    /**
     * Runs on the main thread with the list that loadContacts built. The fragment's friends list
     * is the one passed to ContactAdapter, so it is cleared and refilled in place instead of
     * replaced. Otherwise the adapter would keep showing the old list.
     */
    Handler syncHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setRefreshing(false);
            friends.clear();
            friends.addAll((List<Friend>) msg.obj);
            contactAdapter.notifyDataSetChanged();
            // Loading ends only here once a local load completes, so loadContacts stays blocked
            // until the adapter has the new data.
            setState(State.Idle);

            if (friends != null) {
                // One row is subtracted for the new-friends entry; for example, three rows give
                // "2位联系人", and one row or none gives 0.
                contactCountView.setText((((friends.size() - 1) > 0) ? (friends.size() - 1) : 0) + "位联系人");
            }

            // Once the new-friends check is done, a zero unread count is broadcast, which clears
            // the badge through onEventMainThread(UnReadEvent). Otherwise
            // FriendUtil.fetchConsentFriends is called.
            if (PrefUtil.isNewFriendChecked()) {
                EventBus.getDefault().post(new UnReadEvent("new_friend", 0));
            } else {
                FriendUtil.fetchConsentFriends();
            }
        }
    };

    /**
     * Called from the network callback, the executor thread and ContactsEvent, so it hops to the
     * main thread. State must be Idle before refreshContacts, because loadContacts returns early
     * while Loading. A failure met after the screen was left shows nothing.
     */
    public void onSyncResult(final boolean success) {
        // The result is applied 200 ms later on the main looper, whatever thread the call came
        // from.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(State.Idle);

                Timber.d("onSyncSucess: " + success);
                if (success == true) {
                    refreshContacts();
                } else if (isAdded()) {
                    refreshLayout.setRefreshing(false);

                    String fail = getResources().getString(R.string.get_failed_please_check);
                    Toast.makeText(getActivity(), fail, Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);
    }

    /**
     * Downloads the friend list and, on success, replaces the stored friends before reporting.
     * Every outcome ends in onSyncResult, so state always returns to Idle after the fetch started
     * by onRefresh.
     */
    void fetchFriendList() {
        DataApi.getFriendList(new Callback<FriendList>() {
            @Override
            public void onFailure(HttpError error) {
                Timber.e(error.getMessage());
                error.printStackTrace();
                PrefUtil.setContactSynced(false);
                onSyncResult(false);
            }
            @Override
            public void onSuccess(FriendList friendList, Response response) {
                Timber.d("fetchFriendList: " + (friendList == null ? "出错 " : friendList.toJson()));
                // A missing body, a result flag of false or a missing friends list all count as
                // failure, just like a network error.
                if (friendList == null || !friendList.result || friendList.friends == null) {
                    PrefUtil.setContactSynced(false);
                    onSyncResult(false);
                    return;
                }

                PrefUtil.setContactSynced(true);

                final Map<String, Friend> friendMap = new HashMap<>();
                if (friendList.friends != null && friendList.friends.size() > 0) {
                    for (Friend f : friendList.friends) {
                        // Friends are keyed by realname, which also becomes the username. Two
                        // friends with the same realname collapse into one map entry, and the
                        // later one wins.
                        f.setUsername(f.realname);
                        assignHeader(f.realname, f);
                        friendMap.put(f.realname, f);
                    }
                }

                // The new-friends row is saved alongside the real friends, so that loadContacts
                // finds it under its key and puts it on top.
                Friend newFriends = new Friend();
                newFriends.setUsername("item_new_friends");
                newFriends.setNick(CCApp.getInstance().getString(R.string.Application_and_notify));
                newFriends.setHeader("");
                friendMap.put("item_new_friends", newFriends);

                CCApp.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserDao dao = new UserDao(CCApp.getInstance());
                        // The save runs on the executor and onSyncResult(true) follows it, so the
                        // reload in loadContacts reads the freshly written rows.
                        dao.saveFriends(new ArrayList<Friend>(friendMap.values()));

                        onSyncResult(true);
                    }
                });
            }
        });
    }

    /**
     * Swallows and prints any exception from starting a load, so callers on lifecycle paths such
     * as onHiddenChanged are not interrupted.
     */
    public void refreshContacts() {
        try {
            loadContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard only when the window's soft input mode isn't already HIDDEN and some
     * view holds focus, since the window token comes from the focused view.
     */
    void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 因冲突重建时不做初始化
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        // The registration is paired with the unregister in onDetach.
        EventBus.getDefault().register(this);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        refreshLayout = (MultiSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_Layout);
        setupRefreshLayout(refreshLayout);
        listView = (ListView) getView().findViewById(R.id.list);
        sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
        sidebar.setListView(listView);

        // The list must exist before the adapter is built, because the adapter receives this same
        // instance and syncHandler later refills it.
        friends = new ArrayList<Friend>();

        setState(State.Idle);

        //搜索框
        searchInput = (BanEmojiEditText) getView().findViewById(R.id.query);
        searchInput.setHint(R.string.search);
        searchClearButton = (ImageButton) getView().findViewById(R.id.search_clear);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke narrows the adapter through its filter; the clear button is shown
                // only while there is text.
                contactAdapter.getFilter().filter(s);
                if (s.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchInput.getText().clear();
                hideKeyboard();
            }
        });

        // The footer carries the contact count. Its empty click listener keeps taps on it from
        // reaching the list.
        View footView = getActivity().getLayoutInflater().inflate(R.layout.contacts_footer, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 屏蔽页脚点击
            }
        });
        contactCountView = (TextView) footView.findViewById(R.id.contacts_foot_tv);
        listView.addFooterView(footView);

        contactAdapter = new ContactAdapter(getActivity(), R.layout.row_contact, friends);
        contactAdapter.setFragment(this);
        sidebar.setAdapter(contactAdapter);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the new-friends row opens the friend requests screen; any other row
                // opens that friend's profile.
                Friend friend = contactAdapter.getFriend(position);
                if ("item_new_friends".equals(friend.getUsername())) {
                    startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                } else {
                    ToActivity.openFriendInfo(getActivity(), friend.userId, friend.friendId, friend.getUsername(), true);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getActivity().getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks keep
                // working after the keyboard is hidden.
                return false;
            }
        });

        registerForContextMenu(listView);

        // Once a sync has succeeded, the local database is shown at once. Otherwise, after 300 ms,
        // the spinner is shown and onRefresh fetches from the server.
        if (PrefUtil.isContactSynced()) {
            loadContacts();
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }, 300);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.delete_contact) {
            try {
                deleteFriend(contextFriend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() != R.id.add_to_blacklist) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Row 0 is the fixed new-friends entry and the footer is no contact, so neither gets menu
        // items; every contact between them does.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        if (position > 0 && position < contactAdapter.getCount()) {
            contextFriend = contactAdapter.getFriend(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
            contextUsername = contextFriend.getUsername();
            getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread; the event's refresh flag is treated as a sync
     * result, so true reloads from the database.
     */
    public void onEventMainThread(ContactsEvent event) {
        if (event != null) {
            onSyncResult(event.refresh);
        }
    }

    /**
     * Only "new_friend" events are used. Before onActivityCreated has built the adapter the count
     * is dropped.
     */
    public void onEventMainThread(UnReadEvent event) {
        if (event != null && "new_friend".equals(event.type)) {
            if (contactAdapter != null) {
                contactAdapter.setNewFriendsUnreadCount(event.size);
                Timber.d("NEW_FRIEND: " + event.size);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refreshContacts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop()");
    }

    /**
     * Loading covers both the network fetch and the local reload; Idle is restored by onSyncResult
     * and syncHandler.
     */
    enum State {
        Idle,
        Loading
    }
}
