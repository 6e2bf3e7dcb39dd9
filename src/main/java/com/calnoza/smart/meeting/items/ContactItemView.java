/*
 * Shows a contact's name and number, reading both from the PhoneInfo wrapped inside an
 * AZItemEntity, in two TextViews that are assigned once R.layout.contact_item is inflated.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.leo.model.AZItemEntity;
import com.leo.model.PhoneInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.contact_item)
public class ContactItemView extends ItemView<AZItemEntity<PhoneInfo>> {

    @ViewById
    public TextView txt_name;

    @ViewById
    public TextView txt_phone;

    public ContactItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {
        // Both lines dereference getValue(), so the entity must carry a PhoneInfo before binding.
        txt_name.setText(_data.getValue().getName());
        txt_phone.setText(_data.getValue().getNumber());
    }
}
