/*
 * Lombok bean of one pay request: period, meeting code, room number, price, service type and
 * contact.
 */
package com.leo.model;

import lombok.Data;

@Data
public class PayRequestModel {
    public int fromPlatform;
    public int ssCycle;
    public String ssMeetingCode;
    public int ssRoomNumber;
    public String ssPrice;
    public int ssServiceType;
    public String ssPhone;
    public String ssEmail;
}
