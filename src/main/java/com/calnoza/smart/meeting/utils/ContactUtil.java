/*
 * Queries the contacts provider's phone table through the given context and turns each row into a
 * PhoneInfo, so a contact with several numbers yields several entries.
 */
package com.calnoza.smart.meeting.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.leo.model.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts: one PhoneInfo per phone number, with the contact's name and id.
 * Needs the READ_CONTACTS permission.
 */
public class ContactUtil {

    public Context context;

    public ContactUtil(Context context) {
        this.context = context;
    }

    public List<PhoneInfo> getContactInfo() {
        List<PhoneInfo> phoneInfos = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the contact id, 1 the
        // display name, 2 the number. There is no selection or sort order, so every phone row
        // comes back in the provider's default order.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // If query returns null, the method returns an empty list instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhoneInfo phoneInfo = new PhoneInfo();
                phoneInfo.setId(cursor.getInt(0));
                phoneInfo.setName(cursor.getString(1));
                phoneInfo.setNumber(cursor.getString(2));
                phoneInfos.add(phoneInfo);
            }
            cursor.close();
        }
        return phoneInfos;
    }
}
