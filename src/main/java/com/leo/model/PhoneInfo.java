/*
 * Holds a name, a number and an int id as a plain data record.
 */
package com.leo.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from all three fields.
 */
@Data
public class PhoneInfo {
    private String name;
    private String number;
    private int id;
}
