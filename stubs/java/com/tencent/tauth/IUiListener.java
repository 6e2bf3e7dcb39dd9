// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (not served by Maven).
package com.tencent.tauth;

/**
 * Result of a QQ sign-in or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
