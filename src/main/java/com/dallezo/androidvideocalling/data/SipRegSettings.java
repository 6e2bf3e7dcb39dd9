/*
 * Plain holder with public fields that all start as null; nothing in it checks or fills them.
 */
package com.dallezo.androidvideocalling.data;

/**
 * One set of SIP registration settings (manual or provisioned). error is set when provisioning
 * failed.
 */
public class SipRegSettings {
    public String URI;
    public String authName;
    public String password;
    public String proxy;
    public String registrar;
    public String error;
}
