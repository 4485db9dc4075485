/*
 * Wraps the failure callback and its code in a Runnable, so the call can be handed to an executor
 * and run on that executor's thread.
 */
package callbacks;

import lazy.LazyProvider;

/**
 * Hands a failed font request's code to its callback.
 */
public class ResultRunnable implements Runnable {
    private final LazyProvider callback;
    private final int code;

    public ResultRunnable(LazyProvider callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(code);
    }
}
