// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.sip.server.CmmSIPCallItem (not served by Maven).
package com.belrozo.videobox.sip.server;

/**
 * One SIP phone call.
 */
public class CmmSIPCallItem {
}
