/*
 * Reads license state from a native licensing object held by an integer handle and sends it
 * commands such as trial start, activation, deactivation, unlock and proxy setup. Each public
 * method forwards its arguments unchanged to a matching native method together with the handle.
 * Every public method except release and finalize throws AlreadyReleased once the handle is 0.
 * release frees the native object a single time and zeroes the handle, so finalize after an
 * explicit release does nothing.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MELicenseReasonCode;
import com.dallezo.mediaengine.MELicenseStatus;

/**
 * Licensing implementation
 */
public class LicensingImpl
        implements Licensing
{

    /** Releases the native object when garbage collected */
    @Override
    public void finalize()
    {
        // Routing finalize through release means the handle check there prevents a second native
        // release of an object already released by hand.
        release();
    }

    /** Signals that this class is no longer needed */
    @Override
    public void release()
    {
        if (nativeThis != 0)
        {
            nativeRelease(nativeThis);
            // Zeroing the handle is what marks the object released for the guards in every other
            // method.
            nativeThis = 0;
        }
    }

    /** Get license status */
    @Override
    public MELicenseStatus getStatus()
    {
        if (nativeThis == 0)
        {
            // This guard keeps a zero handle out of native code; every method below repeats it
            // before its native call.
            throw new AlreadyReleased();
        }
        return nativeGetStatus(nativeThis);
    }

    /** Get reason code */
    @Override
    public MELicenseReasonCode getReasonCode()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetReasonCode(nativeThis);
    }

    /** how many days are left */
    @Override
    public int getDaysLeft()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetDaysLeft(nativeThis);
    }

    /** license activation details information */
    @Override
    public String getLicenseActivationDetails()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetLicenseActivationDetails(nativeThis);
    }

    /** start trial period */
    @Override
    public void startTrialPeriod()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        nativeStartTrialPeriod(nativeThis);
    }

    /** activate license */
    @Override
    public void activateLicense(String licenseKey)
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        // The key string is not checked in Java, so a null or empty value is passed straight to
        // native code.
        nativeActivateLicense(nativeThis, licenseKey);
    }

    /** deactivate license */
    @Override
    public void deactivateLicense(String lastActivationKey)
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        // The key passed to deactivation is handed to native code without any check in Java.
        nativeDeactivateLicense(nativeThis, lastActivationKey);
    }

    /** unlock license with the given unlock code */
    @Override
    public void unlockLicense(String unlockCode)
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        nativeUnlockLicense(nativeThis, unlockCode);
    }

    /** retrieve ComputerID */
    @Override
    public String computerID()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeComputerID(nativeThis);
    }

    /** sets the proxy host and port */
    @Override
    public void setProxy(String proxyAddress, int proxyPort)
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        // The address and port are forwarded without validation here, so any port value, including
        // negative numbers or values above 65535, reaches native code unchanged.
        nativeSetProxy(nativeThis, proxyAddress, proxyPort);
    }

    /** return the license XML string */
    @Override
    public String getLicenseXML()
    {
        if (nativeThis == 0)
        {
            throw new AlreadyReleased();
        }
        return nativeGetLicenseXML(nativeThis);
    }

    /** Handle of the native object, 0 once released */
    public int nativeThis;

    /**
     * Each native method takes the handle as its first argument, and the guards ensure it is
     * nonzero whenever it is called.
     */
    private native void nativeRelease(int ptr);

    private native MELicenseStatus nativeGetStatus(int ptr);

    private native MELicenseReasonCode nativeGetReasonCode(int ptr);

    private native int nativeGetDaysLeft(int ptr);

    private native String nativeGetLicenseActivationDetails(int ptr);

    private native void nativeStartTrialPeriod(int ptr);

    private native void nativeActivateLicense(int ptr, String licenseKey);

    private native void nativeDeactivateLicense(int ptr, String lastActivationKey);

    private native void nativeUnlockLicense(int ptr, String unlockCode);

    private native String nativeComputerID(int ptr);

    private native void nativeSetProxy(int ptr, String proxyAddress, int proxyPort);

    private native String nativeGetLicenseXML(int ptr);
}
