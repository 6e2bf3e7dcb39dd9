/*
 * Lombok bean of seven strings that Gson fills from JSON.
 */
package com.leo.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WechatPay {
    public String appId;
    public String partnerId;
    public String prepayId;
    /**
     * package is a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
