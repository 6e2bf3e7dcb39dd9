/*
 * Lists 23 SIP registration reason codes, numbered 0 to 22 in declaration order from DVSR_Success
 * to DVSR_Authenticating. Each constant keeps its number for GetValue. The same names drive both
 * GetObjectByName and the settings list, so a chosen entry converts back to its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPRegistrationReasonCode {
	DVSR_Success(0),
	
	DVSR_Timeout(1),
	
	DVSR_IntervalBrief(2),
	
	DVSR_AuthenticationFailed(3),
	
	DVSR_Forbidden(4),
	
	DVSR_InvalidAOR(5),
	
	DVSR_InvalidRequest(6),
	
	DVSR_ServerError(7),
	
	DVSR_ShortExpireTimeResponse(8),
	
	DVSR_InvalidServerResponse(9),
	
	DVSR_AORNotDefined(10),
	
	DVSR_NetworkDown(11),
	
	DVSR_FirewallTraversalDown(12),
	
	DVSR_UnknownReason(13),
	
	DVSR_DnsLookupFailure(14),
	
	DVSR_UnsupportedURIScheme(15),
	
	DVSR_SecureConnectionIsNotAllowed(16),
	
	DVSR_ProxyConnectionIsNotSecure(17),
	
	DVSR_SecureConnectionDisabled(18),
	
	DVSR_InvalidTransportType(19),
	
	DVSR_ServiceUnavailable(20),
	
	DVSR_NetworkReset(21),
	
	/**
	 * A code added after this one needs the value 23 and its name appended at the end of
	 * getEntitiesNames, so positions and numbers stay aligned.
	 */
	DVSR_Authenticating(22);
	
	public int value;
	
	private DVSIPRegistrationReasonCode(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVSIPRegistrationReasonCode GetObjectByName(String name)
	{
	    return DVSIPRegistrationReasonCode.valueOf(DVSR_Success.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		// The names follow declaration order, so the entry at index i names the constant whose
		// value is i; for example, index 11 is DVSR_NetworkDown.
		String[] entities = new String[] {
				"DVSR_Success"
				,"DVSR_Timeout"
				,"DVSR_IntervalBrief"
				,"DVSR_AuthenticationFailed"
				,"DVSR_Forbidden"
				,"DVSR_InvalidAOR"
				,"DVSR_InvalidRequest"
				,"DVSR_ServerError"
				,"DVSR_ShortExpireTimeResponse"
				,"DVSR_InvalidServerResponse"
				,"DVSR_AORNotDefined"
				,"DVSR_NetworkDown"
				,"DVSR_FirewallTraversalDown"
				,"DVSR_UnknownReason"
				,"DVSR_DnsLookupFailure"
				,"DVSR_UnsupportedURIScheme"
				,"DVSR_SecureConnectionIsNotAllowed"
				,"DVSR_ProxyConnectionIsNotSecure"
				,"DVSR_SecureConnectionDisabled"
				,"DVSR_InvalidTransportType"
				,"DVSR_ServiceUnavailable"
				,"DVSR_NetworkReset"
				,"DVSR_Authenticating"
			};
        
        return entities;
	}
}
