/*
 * Read-only certificate fields, its root certificate and its X.509 text.
 */
package com.dallezo.mediaengine;

public interface Certificate extends MediaEngineObject {
    String getSubject();
    String getIssuer();
    String getSerial();
    String getValidFrom();
    String getValidUntil();
    String getThumbprint();
    Certificate getRootCertificate();
    String getX509();
}
