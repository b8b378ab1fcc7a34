/*
 * Stores and reads the current user's contacts in the uers table through a shared DbOpenHelper,
 * turning each row into a Friend with an index header letter. One eagerly created instance is
 * shared. init must run before any other method, because until then dbHelper is null and every
 * call fails with a NullPointerException. The data methods are synchronized on that instance, so
 * reads and writes from different threads do not interleave, but init is not synchronized. Writes
 * skip null fields and use row replacement keyed on username.
 */
package com.valvanor.ccplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.utils.HanziToPinyin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DemoDBManager {
    static private DemoDBManager instance = new DemoDBManager();
    /**
     * Bound by init to the helper for the username stored at that moment; a later username change
     * reaches this field only when init runs again.
     */
    private DbOpenHelper dbHelper;

    static public synchronized DemoDBManager getInstance() {

        return instance;
    }

    synchronized public Friend getFriend(String userId) {
        Friend user = null;
        String username = null;
        String nick = null;
        String photo = null;
        String email = null;
        String mobile = null;
        String myid = null;
        String realname = null;
        String friendId = null;

        // If the database is not open, no query runs and null is returned.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Only the first matching row is read; any other rows with the same userId are
            // ignored.
            Cursor cursor = db.rawQuery("select * from uers where userId = ?", new String[]{userId});
            boolean ishaveData = cursor.moveToFirst();
            if (ishaveData) {
                username = cursor.getString(cursor.getColumnIndex("username"));
                nick = cursor.getString(cursor.getColumnIndex("nick"));
                photo = cursor.getString(cursor.getColumnIndex("avatar"));
                email = cursor.getString(cursor.getColumnIndex("email"));
                mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                myid = cursor.getString(cursor.getColumnIndex("userId"));
                realname = cursor.getString(cursor.getColumnIndex("realname"));
                friendId = cursor.getString(cursor.getColumnIndex("friendId"));

                user = new Friend();
                user.setUsername(username);
                user.setNick(nick);
                user.setAvatar(photo);
                // The avatar column fills both the avatar and the photoUrl fields.
                user.photoUrl = photo;
                user.email = email;
                user.mobile = mobile;
                user.realname = realname;
                user.friendId = friendId;
                user.userId = myid;
                Timber.d("avatar: " + photo);

                // Header rules: an empty username gives "#", the four list-item names give an
                // empty header, and a leading digit gives "#", e.g. "7abc" gives "#"; otherwise
                // the header is the first letter of the first character's pinyin, uppercased.
                String headerName = user.getUsername();
                if (TextUtils.isEmpty(headerName)) {
                    user.setHeader("#");
                } else if (username.equals("item_new_friends") || username.equals("item_groups") || username.equals("item_chatroom") ||
                        username.equals("item_robots")) {
                    user.setHeader("");
                }
                else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    // Needs get to return at least one token with a non-empty pinyin, otherwise
                    // this throws.
                    user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    // The letter is lowercased and checked against a to z, so a pinyin result
                    // starting with anything else falls back to "#".
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
                cursor.close();
            } else {
                Timber.d(
                        "******** get Friend from db completed ********");
                cursor.close();

            }
        }

        return user;
    }

    /**
     * Re-fetches the helper on each call, so calling it after a username change moves the manager
     * to the new user's file.
     */
    void init(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Replace deletes any row with the same username and inserts a new one, so columns left out
     * because the Friend field is null end up NULL rather than keeping their stored values; e.g.
     * saving a Friend with a null nick clears a stored nick.
     */
    synchronized public void saveFriend(Friend user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());

        if (user.getNick() != null) {
            values.put("nick", user.getNick());
        }

        if (user.photoUrl != null) {
            values.put("avatar", user.photoUrl);
        }

        if (user.email != null) {
            values.put("email", user.email);
        }

        if (user.mobile != null) {
            values.put("mobile", user.mobile);
        }

        if (user.friendId != null) {
            values.put("friendId", user.friendId);
        }

        if (user.userId != null) {
            values.put("userId", user.userId);
        }

        if (user.realname != null) {
            values.put("realname", user.realname);
        }

        if (db.isOpen()) {
            db.replace("uers", null, values);
        }
    }

    /**
     * Clears the whole table first, so afterwards it holds only the given list. An empty list
     * empties the table, and two entries with the same username leave just the later one.
     */
    synchronized public void saveFriends(List<Friend> friends) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("uers", null, null);
            for (Friend user : friends) {
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                if (user.getNick() != null) {
                    values.put("nick", user.getNick());
                }
                if (user.photoUrl != null) {
                    values.put("avatar", user.photoUrl);
                }

                if (user.email != null) {
                    values.put("email", user.email);
                }

                if (user.mobile != null) {
                    values.put("mobile", user.mobile);
                }

                if (user.friendId != null) {
                    values.put("friendId", user.friendId);
                }

                if (user.userId != null) {
                    values.put("userId", user.userId);
                }

                if (user.realname != null) {
                    values.put("realname", user.realname);
                }

                db.replace("uers", null, values);
            }

        }
    }


    /**
     * Keys the result by username, whereas getFriend and deleteFriend look up by userId; the map
     * is empty when the database is not open or has no rows.
     */
    synchronized public Map<String, Friend> getAllFriends() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, Friend> users = new HashMap<String, Friend>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from uers", null);

            while (cursor.moveToNext()) {
                String username = "";
                String nick = "";
                String photo = "";
                Friend user = null;
                String email = null;
                String mobile = null;
                String myid = null;
                String realname = null;
                String friendId = null;
                username = cursor.getString(cursor.getColumnIndex("username"));
                nick = cursor.getString(cursor.getColumnIndex("nick"));
                photo = cursor.getString(cursor.getColumnIndex("avatar"));
                email = cursor.getString(cursor.getColumnIndex("email"));
                mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                myid = cursor.getString(cursor.getColumnIndex("userId"));
                realname = cursor.getString(cursor.getColumnIndex("realname"));
                friendId = cursor.getString(cursor.getColumnIndex("friendId"));

                user = new Friend();
                user.setUsername(username);
                user.setNick(nick);
                user.setAvatar(photo);
                user.photoUrl = photo;
                user.email = email;
                user.mobile = mobile;
                user.realname = realname;
                user.friendId = friendId;
                user.userId = myid;
                Timber.d("avatar: " + photo);

                // Same header rules and the same requirement on the pinyin lookup as getFriend; a
                // throw here ends the whole read, not just this row.
                String headerName = user.getUsername();
                if (TextUtils.isEmpty(headerName)) {
                    user.setHeader("#");
                } else if (username.equals("item_new_friends") || username.equals("item_groups") || username.equals("item_chatroom") ||
                        username.equals("item_robots")) {
                    user.setHeader("");
                }
                else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }


                users.put(username, user);
            }
            Timber.d(
                    "******** get Contacts from db completed ********");
            cursor.close();
        }

        return users;
    }

    synchronized public void deleteFriend(String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Deletes every row whose userId matches, which may be more than one since userId is
            // not a key; the logged count is 0 when none match.
            int deleted = db.delete("uers", "userId = ?", new String[]{userId});
            Timber.d("delete contact:" + deleted);
        }
    }
}
