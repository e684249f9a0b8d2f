package com.pelmevex.appstore.download;

/**
 * Ends a download attempt with a final status code, the same codes the download rows store (for
 * example 193 paused, 194 retry, 195 waiting for network, 198 no space, 404, 490 cancelled, 492
 * file error).
 */
public class StopRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mFinalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        mFinalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return mFinalStatus;
    }
}
