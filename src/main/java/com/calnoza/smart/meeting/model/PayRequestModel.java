/*
 * Payment request fields: cycle, platform, member type, order number and user token, with Lombok
 * accessors.
 */
package com.calnoza.smart.meeting.model;

import lombok.Data;

@Data
public class PayRequestModel {

    private int cycle;
    private int fromPlatform;
    private int memberType;
    private String orderNo;
    private String userToken;
}
