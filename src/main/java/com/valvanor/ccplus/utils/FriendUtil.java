/*
 * Keeps the local friend store in step with the server and notifies the UI. Server results from
 * DataApi arrive in callbacks. Database reads and writes through UserDao run on the app executor,
 * and the store and delete helpers post a ContactsEvent on EventBus after their change.
 * fillFriendHeader gives a friend the uppercase initial used to group lists, and loadFriendAsync
 * reads one friend off the main thread.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.ConsentFriendList;
import com.valvanor.ccplus.model.ContactsEvent;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.FriendResult;
import com.valvanor.ccplus.model.UnReadEvent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class FriendUtil {

    /**
     * Receives loadFriendAsync results. onFriendLoaded runs on the main thread, while onLoadError
     * runs on the executor thread.
     */
    public interface CallBack {
        void onFriendLoaded(Friend friend);

        void onLoadError(String message);
    }

    /**
     * 对获取的朋友对象进行处理生成头部英文首字母，用于排序和分组
     *
     * @param friend 好友
     * @return 好友
     */
    public static Friend fillFriendHeader(Friend friend) {
        // The username is overwritten with realname before the header is worked out.
        friend.setUsername(friend.realname);
        String realname = friend.realname;
        if (TextUtils.isEmpty(realname)) {
            friend.setHeader("#");//成员名字为空时设置为#
        } else if (realname.equals("item_new_friends")) {//特殊好友“新朋友”的头部设置为空
            friend.setHeader("");
        } else if (Character.isDigit(realname.charAt(0))) {//名字的第一个是数字
            friend.setHeader("#");//成员名字首字是数字都设置为#
        } else {
            // Takes the first pinyin token of the name's first character and uppercases its first
            // letter. If that letter, lowercased, falls outside a to z, the header becomes #.
            friend.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance().get(realname.substring(0, 1)).get(0)).pinyin.substring(0, 1).toUpperCase());//成员名字首字母大写，字母A-Z，如果是其他字符，设置为#
            char header = friend.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                friend.setHeader("#");
            }
        }
        return friend;
    }

    /**
     * 获取可以互相查看动态的对象
     */
    public static void fetchConsentFriends() {
        DataApi.fetchConsentFriends(new Callback<ConsentFriendList>() {
            @Override
            public void onFailure(HttpError error) {
                Timber.e(error.getMessage());
            }

            @Override
            public void onSuccess(ConsentFriendList model, Response response) {
                // Only a successful result with a non-null list posts an UnReadEvent, under
                // new_friend, with the list's size. Failures are only logged.
                if (model != null && model.result) {
                    Timber.d(model.toJson());
                    if (model.friends != null) {
                        EventBus.getDefault().post(new UnReadEvent("new_friend", model.friends.size()));
                    }
                }
            }
        });
    }


    public static void loadFriendAsync(final Activity activity, final String friendId, final CallBack callBack) {
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDao userDao = new UserDao(activity);
                    final Friend friend = userDao.getFriend(friendId);
                    // The lookup runs on the executor, and the result is posted to the main looper
                    // so the callback can touch UI. A null friend is passed through unchanged.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFriendLoaded(friend);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onLoadError(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 保存到数据库并且更新联系人列表
     *
     * @param context context
     * @param friend  friend
     */
    public static void storeFriendAndRefresh(final Context context, final Friend friend) {
        if (friend != null) {
            CCApp.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    UserDao userDao = new UserDao(context);
                    // The header is filled before saving, so stored rows carry their grouping
                    // letter.
                    userDao.saveFriend(fillFriendHeader(friend));
                    // Posted after the save on the same thread, so listeners that reload contacts
                    // see the new row.
                    EventBus.getDefault().post(new ContactsEvent(true));
                }
            });
        } else {
            Timber.e("store2DbAndRefreshUI 传入的 user 为空");
        }
    }


    /**
     * 根据聊天者userId获取数据并保存到数据库中
     *
     * @param context
     * @param userId
     */
    public static void fetchAndStoreFriend(final Context context, String userId) {
        final Callback<FriendResult> callBack = new Callback<FriendResult>() {
            @Override
            public void onFailure(HttpError error) {
                error.printStackTrace();
                Timber.e(error.getMessage());
            }

            @Override
            public void onSuccess(FriendResult model, Response response) {
                if (model != null) {
                    Timber.d(model.toJson());
                    if (model.result) {
                        // Only a result flagged true is stored. storeFriendAndRefresh logs and
                        // skips a null friend.
                        FriendUtil.storeFriendAndRefresh(context, model.friend);
                    }
                }
            }
        };
        DataApi.fetchFriendInfo(userId, callBack);
    }


    /**
     * 删除好友并且更新联系人界面
     *
     * @param context context
     * @param userId  联系人userId
     */
    public static void deleteFriendAndRefresh(final Context context, final String userId) {
        // A null or empty id is only logged; nothing is deleted and no event is posted.
        if (!TextUtils.isEmpty(userId)) {
            CCApp.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 从数据库中删除
                     */
                    UserDao userDao = new UserDao(context);
                    userDao.deleteFriend(userId);
                    // Posted only after the row is deleted, so a contacts reload no longer shows
                    // this friend.
                    EventBus.getDefault().post(new ContactsEvent(true));
                    Timber.e("删除好友成功 userId: " + userId);
                }
            });
        } else {
            Timber.e("deleteAndRefreshUI 传入的 userId 为空");
        }
    }
}
