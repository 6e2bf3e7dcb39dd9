/*
 * Lombok bean; wechatPayResponse nests a WechatPay with its own fields.
 */
package com.leo.model;

import lombok.Data;

/**
 * A pay order: Alipay's order string or WeChat's request.
 */
@Data
public class PayModel {
    public String orderNo;
    public String aliPayResponse;
    public WechatPay wechatPayResponse;
}
