/*
 * H.323 gatekeeper registration: state and reason, the current host, port, alias, extension, ID,
 * password and TTL settings, and enable, disable and register-now actions. setH323Registration
 * sets everything at once through boxed parameters.
 */
package com.dallezo.mediaengine;

public interface H323Registration extends MediaEngineObject {
    DVH323RegistrationState getState();
    DVH323RegistrationReasonCode getReasonCode();
    boolean getEnabled();
    String getGatekeeperHost();
    int getGatekeeperPort();
    String getGatekeeperAlias();
    String getExtension();
    String getGatekeeperID();
    boolean getUsePassword();
    String getPassword();
    int getTTL();
    void enable();
    void disable();
    void registerNow();
    void setH323Registration(String gatekeeperHost, Integer port, String gatekeeperAlias, String extension, String gatekeeperID, Boolean usePassword, String password, Boolean enabled, Integer TTL);
}
