/*
 * obtainCertificate starts retrieval of a key and certificate; state and reason code report the
 * outcome, and the getters return both.
 */
package com.dallezo.mediaengine;

public interface CertificateProvider extends MediaEngineObject {
    DVCertificateRetrievalState getState();
    DVCertificateRetrievalReasonCode getReasonCode();
    String getPrivateKey();
    String getCertificate();
    void obtainCertificate(String anchorCert, String urlPrefix, String domain, String password, String certsDir, String tempDir);
}
