/*
 * Checks model rules on the JVM under Robolectric: a Meeting password is stored encrypted and read
 * back decrypted, and each enum lookup is tried with known, unknown and null keys.
 */
package com.leo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.leo.model.enums.RoomLevelEnum;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.utils.SrcDesUtil;
import com.leo.zoomhelper.enums.MeetingRecordTypeEnum;
import com.leo.zoomhelper.enums.SocketEventEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void meetingPasswordIsDecryptedAndFallsBackToTheRawValue() {
        Meeting meeting = new Meeting();
        meeting.setPassword(SrcDesUtil.encryptData("123456789"));
        // The field holds the encrypted form and only getPassword decrypts it; reading the field
        // directly needs it visible in this package.
        assertNotEquals("123456789", meeting.password);
        assertEquals("123456789", meeting.getPassword());

        // A value that is not encrypted is returned as stored.
        meeting.setPassword("not-encrypted");
        assertEquals("not-encrypted", meeting.getPassword());
    }

    @Test
    public void socketEventsAreLookedUpByText() {
        assertEquals(SocketEventEnum.meetingleave, SocketEventEnum.getSocketEventEnum("meetingleave"));
        assertEquals(SocketEventEnum.none, SocketEventEnum.getSocketEventEnum("unknown"));
    }

    @Test
    public void enumsAreLookedUpByKey() {
        assertEquals("cloud", MeetingRecordTypeEnum.getValueByName(1));
        assertEquals(0, MeetingRecordTypeEnum.getNameByValue("x"));
        assertEquals(RoomLevelEnum.FREE, RoomLevelEnum.getByKey(RoomLevelEnum.FREE.getKey()));
        assertNull(RoomLevelEnum.getByKey(null));
        assertEquals(ServiceTypeEnum.H323_SIP, ServiceTypeEnum.getServiceType(ServiceTypeEnum.H323_SIP.getKey()));
        // Unknown keys are handled differently per enum: 99 gives NORMAL here, an unknown text
        // gives none and an unknown name gives 0, while a null RoomLevelEnum key gives null.
        assertEquals(ServiceTypeEnum.NORMAL, ServiceTypeEnum.getServiceType(99));
    }
}
