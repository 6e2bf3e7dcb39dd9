/*
 * Wraps a certificate held by native code through the integer handle in nativeThis. Each getter
 * checks that handle, then passes it to a matching native method that returns one field as a
 * string, or the root as another Certificate. A zero handle means the native object is gone, so
 * every getter then throws AlreadyReleased rather than pass zero to native code. release frees the
 * native side and zeroes the handle, and finalize calls it so an unreleased handle is still freed.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.Certificate;

public class CertificateImpl
  implements com.dallezo.mediaengine.Certificate
{

  private native void         nativeRelease         (int thisPtr);
  private native String       nativeGetSubject         (int thisPtr);
  private native String       nativeGetIssuer          (int thisPtr);
  private native String       nativeGetSerial          (int thisPtr);
  private native String       nativeGetValidFrom       (int thisPtr);
  private native String       nativeGetValidUntil      (int thisPtr);
  private native String       nativeGetThumbprint      (int thisPtr);
  private native Certificate  nativeGetRootCertificate (int thisPtr);
  private native String       nativeGetX509            (int thisPtr);

  /**
   * Handle to the native certificate; zero means released or never set, and every getter checks it
   * before use.
   */
  public int nativeThis;

  @Override
  public void finalize()
  {
    release();
  }

  @Override
  public void release()
  {
    if (0 != nativeThis)
    {
      nativeRelease (nativeThis);
      // Zeroing after the native release makes later release calls, including the one from
      // finalize, do nothing, so the native object is freed once.
      nativeThis = 0;
    }
  }

  @Override
  public String getSubject()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetSubject (nativeThis);
  }

  @Override
  public String getIssuer()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetIssuer (nativeThis);
  }

  @Override
  public String getSerial()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetSerial (nativeThis);
  }

  @Override
  public String getValidFrom()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetValidFrom (nativeThis);
  }

  @Override
  public String getValidUntil()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetValidUntil (nativeThis);
  }

  @Override
  public String getThumbprint()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetThumbprint (nativeThis);
  }

  @Override
  public Certificate getRootCertificate()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetRootCertificate (nativeThis);
  }

  @Override
  public String getX509()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetX509 (nativeThis);
  }
  
  
  @Override
  public String toString()
  {
    // Delegates to getX509, so printing a released certificate throws AlreadyReleased instead of
    // producing text.
    return getX509();
  }


}
