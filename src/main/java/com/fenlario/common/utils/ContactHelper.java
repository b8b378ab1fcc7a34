/*
 * A colleague is saved by calling deleteByPhone with the number, then insertRawContact, then the
 * insert methods with the returned id. Each insert method adds one typed row to
 * ContactsContract.Data through insertData. Every provider call catches and prints its exception,
 * so a failure is never thrown to the caller. insertRawContact signals failure with -1, and the
 * insert methods do not check the id they are given.
 */
package com.fenlario.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes colleagues into the phone's contacts: a raw contact first, then its name, phone, e-mail
 * and photo rows. Needs the READ_CONTACTS and WRITE_CONTACTS permissions.
 */
public class ContactHelper {

    /**
     * Deletes every contact that holds this phone number, so saving a colleague again replaces the
     * old entry.
     */
    public static void deleteByPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        List<Long> rawContactIds = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            // The number is matched exactly as stored, so a differently formatted copy of the same
            // number is not found. The value is passed as a selection argument, not written into
            // the query text.
            cursor = resolver.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
                    Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=?",
                    new String[]{Phone.CONTENT_ITEM_TYPE, phone}, null);
            while (cursor != null && cursor.moveToNext()) {
                rawContactIds.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally even when reading fails, and ids read before a
            // failure are still deleted below.
            if (cursor != null) {
                cursor.close();
            }
        }
        for (Long id : rawContactIds) {
            try {
                // Deleting the raw contact removes all its data rows, not only the phone row. Each
                // delete has its own try, so one failure does not stop the rest.
                resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does exactly what deleteByPhone does.
     */
    public static void handleExistingContact(Context context, String phone) {
        deleteByPhone(context, phone);
    }

    /**
     * Creates an empty raw contact and returns its id, or -1 when it could not be made.
     */
    public static long insertRawContact(Context context) {
        try {
            Uri uri = context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
            // The new row's id is parsed from the last segment of the returned URI; a null URI
            // counts as failure.
            return uri == null ? -1 : ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void insertName(Context context, long rawContactId, String name) {
        ContentValues values = new ContentValues();
        // Unlike the phone and e-mail, the name row is written even when the name is empty or
        // null.
        values.put(StructuredName.DISPLAY_NAME, name);
        insertData(context, rawContactId, StructuredName.CONTENT_ITEM_TYPE, values);
    }

    public static void insertPhone(Context context, long rawContactId, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Phone.NUMBER, phone);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        insertData(context, rawContactId, Phone.CONTENT_ITEM_TYPE, values);
    }

    public static void insertEmail(Context context, long rawContactId, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Email.DATA, email);
        values.put(Email.TYPE, Email.TYPE_WORK);
        insertData(context, rawContactId, Email.CONTENT_ITEM_TYPE, values);
    }

    public static void insertPhoto(Context context, long rawContactId, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 100; the encoded bytes are stored as
        // the contact photo.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put(Photo.PHOTO, out.toByteArray());
        insertData(context, rawContactId, Photo.CONTENT_ITEM_TYPE, values);
    }

    private static void insertData(Context context, long rawContactId, String mimeType,
                                   ContentValues values) {
        // These two keys are added to the caller's values. They tie the row to the raw contact and
        // tell the provider which kind of data the row holds.
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        try {
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
