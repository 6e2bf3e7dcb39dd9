/*
 * Exposes the codec choices of a native object through the integer handle in nativeThis. Getters
 * return the available and offered audio and video codec lists as strings, plus three boolean
 * flags for video FEC and G.729 Annex B, and setters write the offered lists and flags. Every call
 * checks the handle first and throws AlreadyReleased when it is zero, then forwards the handle and
 * any arguments to the native method of the same role. release frees the native object and zeroes
 * the handle, and finalize calls release so an unreleased handle is still freed.
 */
package com.dallezo.mediaengine.impl;

public class CodecSettingsImpl
  implements com.dallezo.mediaengine.CodecSettings
{
  private native void    nativeRelease                 (int thisPtr);
  private native String  nativeGetAvailableAudioCodecs (int thisPtr);
  private native String  nativeGetAvailableVideoCodecs (int thisPtr);
  private native String  nativeGetOfferedAudioCodecs   (int thisPtr);
  private native String  nativeGetOfferedVideoCodecs   (int thisPtr);
  private native boolean nativeGetEnableVideoFEC        (int thisPtr);         
  private native boolean nativeGetAlwaysSendVideoFEC    (int thisPtr);
  private native boolean nativeGetOfferedG729AnnexB     (int thisPtr);
  private native void    nativeSetOfferedCodecs        (int thisPtr, String audioCodecs, String videoCodecs);
  private native void    nativeSetEnableVideoFEC       (int thisPtr, boolean fecEnabled);         
  private native void    nativeSetAlwaysSendVideoFEC   (int thisPtr, boolean fecEnabled);
  private native void    nativeSetOfferedG729AnnexB    (int thisPtr, boolean b);

  /**
   * Handle to the native settings object; zero means released, and each getter and setter checks
   * it before calling native code.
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
      // Without this reset, a later release or the finalize call would free the same native object
      // twice.
      nativeThis = 0;
    }
  }

  @Override
  public String getAvailableAudioCodecs()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    // Nothing is cached in Java; each call asks the native object again.
    return nativeGetAvailableAudioCodecs (nativeThis);
  }

  @Override
  public String getAvailableVideoCodecs()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetAvailableVideoCodecs (nativeThis);
  }

  @Override
  public String getOfferedAudioCodecs()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    // Offered lists can be changed through setOfferedCodecs, while the available lists have no
    // setter in this class.
    return nativeGetOfferedAudioCodecs (nativeThis);
  }

  @Override
  public String getOfferedVideoCodecs()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetOfferedVideoCodecs (nativeThis);
  }

  @Override
  public boolean getEnableVideoFEC()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetEnableVideoFEC (nativeThis);
  }

  @Override
  public boolean getAlwaysSendVideoFEC()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetAlwaysSendVideoFEC (nativeThis);
  }

  @Override
  public boolean getOfferedG729AnnexB()
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    return nativeGetOfferedG729AnnexB (nativeThis);
  }

  @Override
  public void setOfferedCodecs (String audioCodecs, String videoCodecs)
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    // Both lists go to native code in one call; no parsing or checking of their format happens
    // here.
    nativeSetOfferedCodecs (nativeThis, audioCodecs, videoCodecs);    
  }

  @Override
  public void setEnableVideoFEC (boolean fecEnabled)
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    nativeSetEnableVideoFEC (nativeThis, fecEnabled);
  }

  @Override
  public void setAlwaysSendVideoFEC (boolean fecEnabled)
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    // Has its own native setter, separate from setEnableVideoFEC; this class does not tie the two
    // flags together.
    nativeSetAlwaysSendVideoFEC (nativeThis, fecEnabled);
  }

  @Override
  public void setOfferedG729AnnexB (boolean b)
  {
    if (0 == nativeThis)
    {
      throw new com.dallezo.mediaengine.AlreadyReleased();
    }

    // The flag is forwarded as given, and getOfferedG729AnnexB reads it from the same native
    // object.
    nativeSetOfferedG729AnnexB (nativeThis, b);
  }

}
