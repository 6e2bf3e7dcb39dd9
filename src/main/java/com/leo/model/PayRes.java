/*
 * Lombok bean; an error message and a URL travel with the status.
 */
package com.leo.model;

import lombok.Data;

/**
 * Status of a pay order: ssPayStatus 1 is paid.
 */
@Data
public class PayRes {
    public int ssPayStatus;
    public String ssPayErrorMsg;
    public String ssPayErrorUrl;
}
