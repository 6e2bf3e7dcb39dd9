/*
 * Unchecked exception that carries a MediaEngineHelper failure code and turns it into a message.
 * For the license-invalid and license-expired codes, getMessage reads a localized string from the
 * app context's resources. For any other code, it returns the message given at construction.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.exceptions;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineHelper;

public class MEInitializationException extends RuntimeException {
    public MediaEngineHelper.MediaEngineFailureCode mMediaEngineFailureCode;

    /**
     * The generic default text is what getMessage returns for codes other than the two license
     * codes.
     */
    public MEInitializationException(MediaEngineHelper.MediaEngineFailureCode mediaEngineFailureCode) {
        this(mediaEngineFailureCode, "ME initialization failed.");
    }

    public MEInitializationException(MediaEngineHelper.MediaEngineFailureCode mediaEngineFailureCode,
                                     String message) {
        super(message);
        mMediaEngineFailureCode = mediaEngineFailureCode;
    }

    public MediaEngineHelper.MediaEngineFailureCode getMediaEngineFailureCode() {
        return mMediaEngineFailureCode;
    }

    @Override
    public String getMessage() {
        String seeMessage;
        switch (getMediaEngineFailureCode()) {
            case ME_FAILURE_LICENSE_INVALID: {
                // The string is resolved on each call through the static app context, so it
                // follows the current resource configuration.
                seeMessage = VideoCallingApp.getContext().getResources().getString(R.string.error_me_license_invalid_message);
                break;
            }
            case ME_FAILURE_LICENSE_EXPIRED: {
                seeMessage = VideoCallingApp.getContext().getResources().getString(R.string.error_me_license_expired_message);
                break;
            }
            default: {
                return super.getMessage();
            }
        }
        return seeMessage;
    }
}
