/*
 * Lombok bean of one meeting row: id, topic, creation time as a long, and an app URL.
 */
package com.leo.model;

import lombok.Data;

@Data
public class SummaryModel {
    public String ssMeetingId;
    public String ssMeetingTopic;
    public long ssCreateTime;
    public String ssAppUrl;
}
