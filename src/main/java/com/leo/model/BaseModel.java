/*
 * Lombok @Data gives both public fields getters, setters, equals and toString.
 */
package com.leo.model;

import lombok.Data;

/**
 * The service's reply: errCode (ResultCodeEnum) and errMsg.
 */
@Data
public class BaseModel {
    public int errCode;
    public String errMsg;
}
