/*
 * Forwards certificate retrieval to a native object addressed by the handle in nativeThis.
 * obtainCertificate passes its six strings unchanged to native code, and the getters read the
 * state, reason code, private key and certificate text from that same native object, with nothing
 * cached in Java. Every method except release throws AlreadyReleased once the handle is zero;
 * release frees the native object and zeroes the handle, and finalize calls release.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.DVCertificateRetrievalReasonCode;
import com.dallezo.mediaengine.DVCertificateRetrievalState;

public class CertificateProviderImpl
    implements com.dallezo.mediaengine.CertificateProvider
{

  private native void nativeRelease          (int thisPtr);

  private native DVCertificateRetrievalState      nativeGetState         (int thisPtr);
  private native DVCertificateRetrievalReasonCode nativeGetReasonCode    (int thisPtr);
  private native String                           nativeGetPrivateKey    (int thisPtr);
  private native String                           nativeGetCertificate   (int thisPtr);
  private native void                             nativeObtainCertificate(int thisPtr, String anchorCert, String urlPrefix, String domain, String password, String certsDir, String tempDir);

  /**
   * Native handle shared by every call; zero marks the provider as released.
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
      // Clearing the handle is what makes each other method throw after release, and it keeps a
      // second release from freeing the native object again.
      nativeThis = 0;
    }
  }

  @Override
  public DVCertificateRetrievalState getState()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetState (nativeThis);
  }

  @Override
  public DVCertificateRetrievalReasonCode getReasonCode()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetReasonCode (nativeThis);
  }

  @Override
  public String getPrivateKey()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetPrivateKey (nativeThis);
  }

  @Override
  public String getCertificate()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetCertificate (nativeThis);
  }

  @Override
  public void obtainCertificate(String anchorCert, String urlPrefix, String domain, String password, String certsDir, String tempDir)
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    // Arguments go through without checks, so null or empty strings reach native code as given.
    nativeObtainCertificate (nativeThis, anchorCert, urlPrefix, domain, password, certsDir, tempDir);
  }

}
