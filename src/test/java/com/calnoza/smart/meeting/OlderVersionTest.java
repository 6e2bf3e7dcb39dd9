package com.calnoza.smart.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.calnoza.smart.meeting.activities.ResetPasswordActivity;
import com.calnoza.smart.meeting.model.SocketEventEnum;
import com.calnoza.smart.meeting.model.SocketModel;
import com.calnoza.smart.meeting.utils.SrcDesUtil;
import com.leo.zoomhelper.enums.RecordStatusEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older version's classes that are built (README, "Older version"). */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionTest {

    @Test
    public void olderDesCopyAgreesWithTheMainOne() throws Exception {
        String sealed = SrcDesUtil.encryptData("8675309");
        assertEquals(com.leo.utils.SrcDesUtil.encryptData("8675309"), sealed);
        assertEquals("8675309", SrcDesUtil.decryptData(sealed));
        assertEquals("", SrcDesUtil.encryptData(""));
    }

    @Test
    public void recordStatusMessageSurvivesAParcel() {
        SocketModel sent = new SocketModel("u1", "m1", "uid1", SocketEventEnum.heart,
                RecordStatusEnum.MRTCRecordStatusPaused, "tok", 42L);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SocketModel got = SocketModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(Integer.valueOf(2), got.getRecordStatus());
        assertEquals(RecordStatusEnum.MRTCRecordStatusPaused.getValue(), got.getText());
        assertEquals("tok", got.getRecordToken());
        assertEquals(Long.valueOf(42), got.getCreateTime());
        assertNull(got.getEndTime());
        assertEquals(sent.getEvent(), got.getEvent());
    }

    @Test
    public void declaredOldScreenStarts() {
        Robolectric.buildActivity(ResetPasswordActivity.class).setup().get().finish();
    }
}
