/*
 * License status, reason and days left; it starts a trial, activates, deactivates or unlocks,
 * gives the computer ID and license XML, and sets a proxy.
 */
package com.dallezo.mediaengine;

public interface Licensing extends MediaEngineObject {
    MELicenseStatus getStatus();
    MELicenseReasonCode getReasonCode();
    int getDaysLeft();
    String getLicenseActivationDetails();
    void startTrialPeriod();
    void activateLicense(String licenseKey);
    void deactivateLicense(String lastActivationKey);
    void unlockLicense(String unlockCode);
    String computerID();
    void setProxy(String proxyAddress, int proxyPort);
    String getLicenseXML();
}
