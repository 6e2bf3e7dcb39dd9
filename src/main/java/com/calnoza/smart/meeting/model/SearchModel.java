/*
 * Search payload holding an action string and a keyword, with Lombok accessors.
 */
package com.calnoza.smart.meeting.model;

import lombok.Data;

@Data
public class SearchModel {
    private String action;

    private String keyWord;
}
