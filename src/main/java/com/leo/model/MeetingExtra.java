/*
 * Lombok bean of three strings, with no logic of its own.
 */
package com.leo.model;

import lombok.Data;

/**
 * Zoom user of a meeting, for starting it as host.
 */
@Data
public class MeetingExtra {
    public String zoomId;
    public String zoomToken;
    public String zak;
}
