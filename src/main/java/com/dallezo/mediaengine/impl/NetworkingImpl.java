/*
 * Java side of a networking configuration object whose state lives in native code, reached through
 * an integer handle. Each public method checks that handle: when it is nonzero the call goes to a
 * matching private native method with the handle as first argument, and when it is zero
 * AlreadyReleased is thrown. Getters return whatever the native call produces, and setters pass
 * their arguments through untouched. release frees the native object once and zeroes the handle,
 * and finalize calls release, so the handle must be assigned before use and every call after
 * release fails instead of reaching native code.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.SOCKSProxy;

public class NetworkingImpl implements Networking {   
	/**
	 * Handle to the native object, assigned outside this class since nothing here sets it to a
	 * nonzero value; zero means never assigned or already released, and a new instance starts at
	 * zero. Being public, any code can overwrite it.
	 */
	public int nativeThis;
    /**
     * Every native method takes the handle as a parameter instead of reading the field, so the
     * Java wrappers choose the handle and can refuse a zero one before native code sees it.
     */
    private native DVNetworkingState nativeGetState(int nativeThis);
    private native DVNetworkingReasonCode nativeGetReasonCode(int nativeThis);
    /**
     * Called only from release, whose guard means it never receives zero and runs once for each
     * nonzero handle the field holds.
     */
    private native void nativeRelease(int nativeThis);
    private native String nativeGetContactURL(int nativeThis);
    private native String nativeGetSecureContactURL(int nativeThis);
    private native String[] nativeGetNetworkInterfaces(int nativeThis);
    private native String nativeGetActiveInterface(int nativeThis);
    private native String nativeGetPreferredInterface(int nativeThis);
    private native boolean nativeGetUseOtherInterfacesIfPreferredNotAvailable(int nativeThis);
    private native void nativeSetPreferredInterface(int nativeThis, String ip, Boolean useOtherIfRequired);
    private native String nativeGetSIPDisplayName(int nativeThis);
    private native int nativeGetPreferredSIPPort(int nativeThis);
    private native DVSIPTransport nativeGetSIPTransport(int nativeThis);
    private native int nativeGetMaximumSIPRequestSizeForUDP(int nativeThis);
    /**
     * Transport is written as an Integer here while nativeGetSIPTransport returns a
     * DVSIPTransport, so writing and reading the transport use different types.
     */
    private native void nativeSetSIPSettings(int nativeThis, String sipDisplayName, Integer port, Integer transport, Integer maximumSIPRequestSizeForUDP);
    private native void nativeSetSIPDefaults(int nativeThis, String sipDisplayName, Integer port, Integer transport, Integer maximumSIPRequestSizeForUDP);
    private native int nativeGetPreferredSecureSIPPort(int nativeThis);
    private native DVSIPSecureTransport nativeGetSecureSIPTransport(int nativeThis);
    private native boolean nativeGetEnableBestEffortIncomingTLS(int nativeThis);
    private native boolean nativeGetEnableBestEffortOutgoingTLS(int nativeThis);
    private native void nativeSetSecureSIPSettings(int nativeThis, Integer port, Integer transport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS);
    private native void nativeSetSecureSIPDefaults(int nativeThis, Integer port, Integer transport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS);
    private native DVSIPProxyMode nativeGetSIPProxyMode(int nativeThis);
    private native String nativeGetSIPProxy(int nativeThis);
    private native String nativeGetAlternativeSIPProxy(int nativeThis);
    private native String nativeGetCurrentSIPProxy(int nativeThis);
    private native String nativeGetSIPProxyUser(int nativeThis);
    private native String nativeGetSIPProxyPassword(int nativeThis);
    private native boolean nativeGetSIPProxyDomainCallsOnly(int nativeThis);
    /**
     * Mode travels as a DVSIPProxyMode enum alongside the proxy addresses, credentials and two
     * Boolean flags, all handed over in a single native call.
     */
    private native void nativeSetSIPProxy(int nativeThis, DVSIPProxyMode mode, String proxy, String alternativeProxy, String proxyUser, String proxyPassword, Boolean domainCallsOnly, Boolean enableProxy);
    private native boolean nativeGetH323Enabled(int nativeThis);
    private native String nativeGetH323ContactURL(int nativeThis);
    private native int nativeGetH323RASPort(int nativeThis);
    private native int nativeGetPreferredH323Port(int nativeThis);
    private native int nativeGetPreferredH323RASPort(int nativeThis);
    private native void nativeSetH323Settings(int nativeThis, Integer port, Integer rasPort);
    private native void nativeSetH323Enabled(int nativeThis, boolean enabled);
    private native int nativeGetRTPFirstPort(int nativeThis);
    private native int nativeGetRTPLastPort(int nativeThis);
    private native int nativeGetMaximumRTPPacketSize(int nativeThis);
    private native byte nativeGetAudioTOS(int nativeThis);
    private native byte nativeGetVideoTOS(int nativeThis);
    private native byte nativeGetRtcpTOS(int nativeThis);
    private native void nativeSetRTP(int nativeThis, Integer firstPort, Integer lastPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS);
    private native void nativeSetRTPDefaults(int nativeThis, Integer firstPort, Integer lastPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS);
    private native boolean nativeGetEnableRTCPMultiplexing(int nativeThis);
    private native void nativeSetEnableRTCPMultiplexing(int nativeThis, boolean enableRTCPMultiplexing);
    private native String nativeGetSIPUserAgent(int nativeThis);
    private native void nativeSetSIPUserAgent(int nativeThis, String sipUserAgent);    
    private native boolean nativeGetEnableLifeSizeDualVideo(int nativeThis);
    private native boolean nativeGetFavorPrimaryVideo(int nativeThis);
    private native void nativeSetDualVideo(int nativeThis, Boolean enableLifeSizeDualVideo, Boolean favorPrimaryVideo);
    private native DVSIPCompatibilityMode nativeGetSIPCompatibilityMode(int nativeThis);
    private native void nativeSetSIPCompatibilityMode(int nativeThis, DVSIPCompatibilityMode mode);    
    private native int nativeGetMediaEncryptionPolicy(int nativeThis);
    private native void nativeSetMediaEncryptionPolicy(int nativeThis, int policy);
    private native SOCKSProxy nativeGetSOCKSProxy(int nativeThis);	    
	/**
	 * Runs when the garbage collector reclaims the object and frees the native side if release was
	 * never called; because release zeroes the handle, an explicit release followed by
	 * finalization frees it only once.
	 */
	@Override
	public void finalize()
	{
		this.release();
	}
	@Override
	public void release() 
	{
		// The zero check makes release idempotent: a second call, or finalize after an explicit
		// release, finds 0 and does nothing.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			// Clearing the handle after freeing makes every later accessor throw AlreadyReleased
			// instead of passing a freed handle to native code.
			nativeThis = 0;
		}
	}
    @Override
    public DVNetworkingState getState()
	{
        // The guard used by every accessor: a nonzero handle forwards the call, and a zero handle,
        // never assigned or already released, falls through to the throw.
        if (nativeThis != 0)
        	return nativeGetState(nativeThis);
        // The getters return from inside the if, so reaching this line means the handle is zero.
        throw new AlreadyReleased();
	}
    @Override
    public DVNetworkingReasonCode getReasonCode()
	{
        if (nativeThis != 0)
        	return nativeGetReasonCode(nativeThis);
        throw new AlreadyReleased();
	}

    @Override
	public String getContactURL()
	{
        // Plain and secure contact URLs come from separate native calls, so either can be read
        // without the other.
        if (nativeThis != 0)
        	return nativeGetContactURL(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
	public String getSecureContactURL()
	{
        if (nativeThis != 0)
        	return nativeGetSecureContactURL(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String[] getNetworkInterfaces()
	{
        // The array from native code is returned as is; this method makes no copy of its own.
        if (nativeThis != 0)
        	return nativeGetNetworkInterfaces(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getActiveInterface()
	{
        // Reads the interface in use through its own native call, apart from the preferred
        // interface returned by getPreferredInterface.
        if (nativeThis != 0)
        	return nativeGetActiveInterface(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getPreferredInterface()
	{
        if (nativeThis != 0)
        	return nativeGetPreferredInterface(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public boolean getUseOtherInterfacesIfPreferredNotAvailable()
	{
        if (nativeThis != 0)
        	return nativeGetUseOtherInterfacesIfPreferredNotAvailable(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setPreferredInterface(String ip, Boolean useOtherIfRequired)
	{
        // Setters use if/else instead of returning early, but the effect matches the getters: a
        // zero handle throws and nothing is forwarded.
        if (nativeThis != 0)
        	nativeSetPreferredInterface(nativeThis, ip, useOtherIfRequired);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public String getSIPDisplayName()
	{
        if (nativeThis != 0)
        	return nativeGetSIPDisplayName(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getPreferredSIPPort()
	{
        // The port comes back as a primitive int, so a read has no null case even though
        // setSIPSettings accepts a null Integer.
        if (nativeThis != 0)
        	return nativeGetPreferredSIPPort(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public DVSIPTransport getSIPTransport()
	{
        if (nativeThis != 0)
        	return nativeGetSIPTransport(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getMaximumSIPRequestSizeForUDP()
	{
        if (nativeThis != 0)
        	return nativeGetMaximumSIPRequestSizeForUDP(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setSIPSettings(String sipDisplayName, Integer port, Integer transport, Integer maximumSIPRequestSizeForUDP)
	{
        // All four arguments go out in one native call; because they are boxed and never unboxed
        // here, a null for any of them reaches native code as a null reference and raises no
        // NullPointerException in this class.
        if (nativeThis != 0)
        	nativeSetSIPSettings(nativeThis, sipDisplayName, port, transport, maximumSIPRequestSizeForUDP);
        else
        	throw new AlreadyReleased();		
	}
    @Override
    public void setSIPDefaults(String sipDisplayName, Integer port, Integer transport, Integer maximumSIPRequestSizeForUDP)
	{
        // Defaults go through nativeSetSIPDefaults, not nativeSetSIPSettings; the two setters
        // share a parameter list but reach different native entry points.
        if (nativeThis != 0)
        	nativeSetSIPDefaults(nativeThis, sipDisplayName, port, transport, maximumSIPRequestSizeForUDP);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public int getPreferredSecureSIPPort()
	{
        if (nativeThis != 0)
        	return nativeGetPreferredSecureSIPPort(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public DVSIPSecureTransport getSecureSIPTransport()
	{
        // Secure transport has its own enum type, DVSIPSecureTransport, distinct from the
        // DVSIPTransport returned by getSIPTransport.
        if (nativeThis != 0)
        	return nativeGetSecureSIPTransport(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public boolean getEnableBestEffortIncomingTLS()
	{
        // Incoming and outgoing best-effort TLS are read through separate native calls, matching
        // the two separate Boolean arguments of setSecureSIPSettings.
        if (nativeThis != 0)
        	return nativeGetEnableBestEffortIncomingTLS(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public boolean getEnableBestEffortOutgoingTLS()
	{
        if (nativeThis != 0)
        	return nativeGetEnableBestEffortOutgoingTLS(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setSecureSIPSettings(Integer port, Integer transport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS)
	{
        // Argument order is port, transport, then the incoming and outgoing TLS flags; swapping
        // the two Booleans still compiles but changes which direction each flag is given for.
        if (nativeThis != 0)
        	nativeSetSecureSIPSettings(nativeThis, port, transport, enableBestEffortIncomingTLS, enableBestEffortOutgoingTLS);
        else
        	throw new AlreadyReleased();		
	}
    @Override
    public void setSecureSIPDefaults(Integer port, Integer transport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS)
	{
        // Defaults variant with the same argument order as setSecureSIPSettings, sent to its own
        // native method.
        if (nativeThis != 0)
        	nativeSetSecureSIPDefaults(nativeThis, port, transport, enableBestEffortIncomingTLS, enableBestEffortOutgoingTLS);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public DVSIPProxyMode getSIPProxyMode()
	{
        if (nativeThis != 0)
        	return nativeGetSIPProxyMode(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getSIPProxy()
	{
        if (nativeThis != 0)
        	return nativeGetSIPProxy(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getAlternativeSIPProxy()
	{
        if (nativeThis != 0)
        	return nativeGetAlternativeSIPProxy(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getCurrentSIPProxy()
	{
        // Reads through a native call separate from getSIPProxy and getAlternativeSIPProxy.
        if (nativeThis != 0)
        	return nativeGetCurrentSIPProxy(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getSIPProxyUser()
	{
        if (nativeThis != 0)
        	return nativeGetSIPProxyUser(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getSIPProxyPassword()
	{
        // The password string from native code is returned unchanged.
        if (nativeThis != 0)
        	return nativeGetSIPProxyPassword(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public boolean getSIPProxyDomainCallsOnly()
	{
        if (nativeThis != 0)
        	return nativeGetSIPProxyDomainCallsOnly(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setSIPProxy(DVSIPProxyMode mode, String proxy, String alternativeProxy, String proxyUser, String proxyPassword, Boolean domainCallsOnly, Boolean enableProxy)
	{
        // Seven values go out in one call in the order mode, proxy, alternative proxy, user,
        // password, domain-calls flag, enable flag; the two trailing Booleans share a type, so
        // swapping them compiles.
        if (nativeThis != 0)
        	nativeSetSIPProxy(nativeThis, mode, proxy, alternativeProxy, proxyUser, proxyPassword, domainCallsOnly, enableProxy);
        else
        	throw new AlreadyReleased();		
	}
    @Override
    public boolean getH323Enabled()
	{
        // H.323 enablement has its own setter, setH323Enabled, separate from setH323Settings,
        // which carries only the two ports.
        if (nativeThis != 0)
        	return nativeGetH323Enabled(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public String getH323ContactURL()
	{
        if (nativeThis != 0)
        	return nativeGetH323ContactURL(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getH323RASPort()
	{
        // The RAS port, preferred port and preferred RAS port are each read through a different
        // native call.
        if (nativeThis != 0)
        	return nativeGetH323RASPort(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getPreferredH323Port()
	{
        if (nativeThis != 0)
        	return nativeGetPreferredH323Port(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getPreferredH323RASPort()
	{
        if (nativeThis != 0)
        	return nativeGetPreferredH323RASPort(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setH323Settings(Integer port, Integer rasPort)
	{
        // Takes boxed port values, so null can be passed here, while setH323Enabled takes a
        // primitive boolean and cannot receive null.
        if (nativeThis != 0)
        	nativeSetH323Settings(nativeThis, port, rasPort);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public void setH323Enabled(boolean enabled)
	{
        if (nativeThis != 0)
        	nativeSetH323Enabled(nativeThis, enabled);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public int getRTPFirstPort()
	{
        // First and last RTP ports are read separately, while setRTP writes both together with the
        // packet size and the three TOS values.
        if (nativeThis != 0)
        	return nativeGetRTPFirstPort(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getRTPLastPort()
	{
        if (nativeThis != 0)
        	return nativeGetRTPLastPort(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public int getMaximumRTPPacketSize()
	{
        if (nativeThis != 0)
        	return nativeGetMaximumRTPPacketSize(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public byte getAudioTOS()
	{
        // TOS values come back as a Java byte, which is signed, so an unsigned 200 reads as -56
        // here; setRTP takes the same values as Integer.
        if (nativeThis != 0)
        	return nativeGetAudioTOS(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public byte getVideoTOS()
	{
        if (nativeThis != 0)
        	return nativeGetVideoTOS(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public byte getRtcpTOS()
	{
        if (nativeThis != 0)
        	return nativeGetRtcpTOS(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setRTP(Integer firstPort, Integer lastPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS)
	{
        // Six boxed values go out in one call; TOS goes in as Integer but the getters return byte,
        // so writing and reading use different ranges.
        if (nativeThis != 0)
        	nativeSetRTP(nativeThis, firstPort, lastPort, maximumRTPPacketSize, audioTOS, videoTOS, rtcpTOS);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public void setRTPDefaults(Integer firstPort, Integer lastPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS)
	{
        // Defaults counterpart of setRTP with the same argument order, sent to
        // nativeSetRTPDefaults.
        if (nativeThis != 0)
        	nativeSetRTPDefaults(nativeThis, firstPort, lastPort, maximumRTPPacketSize, audioTOS, videoTOS, rtcpTOS);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public boolean getEnableRTCPMultiplexing()
	{
        if (nativeThis != 0)
        	return nativeGetEnableRTCPMultiplexing(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setEnableRTCPMultiplexing(boolean enableRTCPMultiplexing)
	{
        // Takes a primitive boolean, unlike the boxed flags of the grouped setters, so there is no
        // null case.
        if (nativeThis != 0)
        	nativeSetEnableRTCPMultiplexing(nativeThis, enableRTCPMultiplexing);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public String getSIPUserAgent()
	{
        // The user agent is read and written through its own pair of native calls, separate from
        // setSIPSettings.
        if (nativeThis != 0)
        	return nativeGetSIPUserAgent(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setSIPUserAgent(String sipUserAgent)
	{
        if (nativeThis != 0)
        	nativeSetSIPUserAgent(nativeThis, sipUserAgent);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public boolean getEnableLifeSizeDualVideo()
	{
        if (nativeThis != 0)
        	return nativeGetEnableLifeSizeDualVideo(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public boolean getFavorPrimaryVideo()
	{
        if (nativeThis != 0)
        	return nativeGetFavorPrimaryVideo(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setDualVideo(Boolean enableLifeSizeDualVideo, Boolean favorPrimaryVideo)
	{
        // Both dual-video flags are set in one call, while the two getters above read them through
        // separate native calls.
        if (nativeThis != 0)
        	nativeSetDualVideo(nativeThis, enableLifeSizeDualVideo, favorPrimaryVideo);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public DVSIPCompatibilityMode getSIPCompatibilityMode()
	{
        if (nativeThis != 0)
        	return nativeGetSIPCompatibilityMode(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setSIPCompatibilityMode(DVSIPCompatibilityMode mode)
	{
        // The enum is passed to native code as an object reference, so a null mode is forwarded as
        // null.
        if (nativeThis != 0)
        	nativeSetSIPCompatibilityMode(nativeThis, mode);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public int getMediaEncryptionPolicy()
	{
        if (nativeThis != 0)
        	return nativeGetMediaEncryptionPolicy(nativeThis);
        throw new AlreadyReleased();
	}
    @Override
    public void setMediaEncryptionPolicy(int policy)
	{
        // The policy is an int passed straight through with no range check in Java.
        if (nativeThis != 0)
        	nativeSetMediaEncryptionPolicy(nativeThis, policy);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public SOCKSProxy getSOCKSProxy()
	{
        // Returns a SOCKSProxy object produced by native code; this class has no matching setter.
        if (nativeThis != 0)
        	return nativeGetSOCKSProxy(nativeThis);
        throw new AlreadyReleased();
	}
}
