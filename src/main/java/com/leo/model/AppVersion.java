/*
 * Plain data holder for app version fields, with Lombok-generated accessors.
 */
package com.leo.model;

import lombok.Data;

@Data
public class AppVersion {
    public int isForce;
    public String url;
    public int version;
    public String zoomHost;
}
