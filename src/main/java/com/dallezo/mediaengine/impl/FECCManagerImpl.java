/*
 * Wraps a native object, held as an int handle in nativeThis, and forwards capability queries,
 * preset operations and commands to it, each keyed by a byte video source ID or preset number.
 * Every query and command first rejects a zero handle with AlreadyReleased, then passes the handle
 * and its arguments unchanged to a private native method and returns the native result. release
 * frees the native object once and zeroes the handle, and finalize calls release as a fallback.
 * IDs, counts and preset numbers are Java bytes and therefore signed.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVFECCVideoMode;
import com.dallezo.mediaengine.FECCManager;

public class FECCManagerImpl implements FECCManager {
  /**
   * Zero means no native object. The field is public, so it can be assigned from outside the
   * class.
   */
  public int nativeThis;
  
  public void finalize() {
    release();
  }

  /**
   * The zero check makes a second call do nothing, including the call from finalize after an
   * explicit release.
   */
  public void release() {
    if (0 != nativeThis) {
      nativeRelease(nativeThis);
      nativeThis = 0;
    }
  }

  private native void nativeRelease(int nativeInstance);
  
  /**
   * The count comes back as a signed byte: a native value of 200 reads here as -56, and widening
   * with value & 0xFF recovers 200.
   */
  public byte getPresetsNum() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetPresetsNum(nativeThis);
  }

  private native byte nativeGetPresetsNum(int nativeInstance);
  
  public byte getDefaultVideoSourceID() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetDefaultVideoSourceID(nativeThis);
  }

  private native byte nativeGetDefaultVideoSourceID(int nativeInstance);
  
  /**
   * Capability checks take the source ID as passed; no range check against getVideoSourceIDs is
   * made here.
   */
  public boolean isPanSupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsPanSupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsPanSupported(int nativeInstance, byte videoSourceID);
  
  public boolean isTiltSupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsTiltSupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsTiltSupported(int nativeInstance, byte videoSourceID);
  
  public boolean isZoomSupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsZoomSupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsZoomSupported(int nativeInstance, byte videoSourceID);
  
  public boolean isFocusSupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsFocusSupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsFocusSupported(int nativeInstance, byte videoSourceID);
  
  public boolean isMotionVideoSupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsMotionVideoSupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsMotionVideoSupported(int nativeInstance, byte videoSourceID);
  
  public boolean isNormalResolutionSISupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsNormalResolutionSISupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsNormalResolutionSISupported(int nativeInstance, byte videoSourceID);
  
  public boolean isDoubleResolutionSISupported(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeIsDoubleResolutionSISupported(nativeThis, videoSourceID);
  }

  private native boolean nativeIsDoubleResolutionSISupported(int nativeInstance, byte videoSourceID);
  
  /**
   * commandCode is an int forwarded unchanged; this class gives it no meaning and checks no range.
   */
  public void sendCommandPTZF(byte videoSourceID, int commandCode) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    nativeSendCommandPTZF(nativeThis, videoSourceID, commandCode);
  }

  private native void nativeSendCommandPTZF(int nativeInstance, byte videoSourceID, int commandCode);
  
  /**
   * Start and stop are separate native calls. Nothing on the Java side tracks whether a start is
   * pending, so a stop without a start still reaches native code.
   */
  public void sendCommandPTZFStart(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    nativeSendCommandPTZFStart(nativeThis, videoSourceID);
  }

  private native void nativeSendCommandPTZFStart(int nativeInstance, byte videoSourceID);
  
  public void sendCommandPTZFStop(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    nativeSendCommandPTZFStop(nativeThis, videoSourceID);
  }

  private native void nativeSendCommandPTZFStop(int nativeInstance, byte videoSourceID);
  
  /**
   * videoMode is forwarded as the enum reference with no null check here.
   */
  public void sendCommandSelectVideoSource(byte videoSourceID, DVFECCVideoMode videoMode) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    nativeSendCommandSelectVideoSource(nativeThis, videoSourceID, videoMode);
  }

  private native void nativeSendCommandSelectVideoSource(int nativeInstance, byte videoSourceID, DVFECCVideoMode videoMode);
  
  /**
   * Store and activate take the same byte preset number, and neither compares it with
   * getPresetsNum before forwarding.
   */
  public void sendCommandStorePreset(byte presetNum) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    nativeSendCommandStorePreset(nativeThis, presetNum);
  }

  private native void nativeSendCommandStorePreset(int nativeInstance, byte presetNum);
  
  public void sendCommandActivatePreset(byte presetNum) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    nativeSendCommandActivatePreset(nativeThis, presetNum);
  }

  private native void nativeSendCommandActivatePreset(int nativeInstance, byte presetNum);
  
  /**
   * The array is returned exactly as native code produced it; this method makes no defensive copy.
   */
  public byte[] getVideoSourceIDs() {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeGetVideoSourceIDs(nativeThis);
  }

  private native byte[] nativeGetVideoSourceIDs(int nativeInstance);  
  
  /**
   * Whatever string native code returns for the given ID, null included, is passed through
   * unchanged.
   */
  public String videoSourceName(byte videoSourceID) {
    if (0 == nativeThis) {
      throw new AlreadyReleased();
    }
    return nativeVideoSourceName(nativeThis, videoSourceID);
  }

  private native String nativeVideoSourceName(int nativeInstance, byte videoSourceID);  
}
