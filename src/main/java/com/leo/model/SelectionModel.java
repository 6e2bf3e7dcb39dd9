/*
 * Lombok bean holding only the row's title.
 */
package com.leo.model;

import lombok.Data;

/**
 * A row of a selection list; rows of one title form a group.
 */
@Data
public class SelectionModel {
    public String title;
}
