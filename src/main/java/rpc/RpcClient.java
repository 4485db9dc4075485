/*
 * Each request gets its own task and its own reply Messenger, so replies are matched to requests
 * by their handler rather than by an id.
 */
package rpc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import tasks.CompletionSource;
import tasks.TaskImpl;

/**
 * Sends requests to the service's Messenger; each reply comes back on the main looper.
 */
public class RpcClient {
    private final Messenger service;

    public RpcClient(Messenger service) {
        this.service = service;
    }

    /** Gives a task that completes with the reply's data, or fails when the service is gone. */
    public TaskImpl send(Bundle request) {
        CompletionSource source = new CompletionSource();
        Message message = Message.obtain();
        message.setData(request);
        // Only the first reply completes the task; later replies see trySetResult return false and
        // fall through to Handler's empty handleMessage.
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> source.trySetResult(reply.getData())));
        try {
            service.send(message);
        } catch (RemoteException e) {
            // If the send fails, the task completes at once with the RemoteException.
            source.trySetException(e);
        }
        return source.task;
    }
}
