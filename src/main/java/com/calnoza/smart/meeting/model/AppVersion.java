/*
 * Holds app version data: version number, URL and force flag, with Lombok-made accessors.
 */
package com.calnoza.smart.meeting.model;

import lombok.Data;

@Data
public class AppVersion {

    //0:非强制，1:强制
    private int isForce;
    private String url;
    private int version;

}
