// Stand-in for Spring for Android's org.springframework.http.HttpAuthentication (not in spring-web).
package org.springframework.http;

/**
 * The value of an HTTP "Authorization" header.
 */
public abstract class HttpAuthentication {

    public abstract String getHeaderValue();

    @Override
    public String toString() {
        return getHeaderValue();
    }
}
