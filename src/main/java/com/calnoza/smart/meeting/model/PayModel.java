/*
 * Payment reply holding an order number and two channel-specific payloads, with Lombok accessors.
 */
package com.calnoza.smart.meeting.model;

import com.leo.model.WechatPay;

import lombok.Data;

@Data
public class PayModel {
    private String orderNo;
    private WechatPay wechatPayResponse;
    private String aliPayResponse;
}
