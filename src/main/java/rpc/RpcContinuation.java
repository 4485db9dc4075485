/*
 * Stateless singleton; SuccessTaskListener calls it only for successful tasks, so getResult here
 * holds the reply.
 */
package rpc;

import tasks.BaseTask;
import tasks.TaskContinuation;

/**
 * The continuation a resent request is chained with: it passes the reply on.
 */
public enum RpcContinuation implements TaskContinuation {
    INSTANCE;

    @Override
    public Object processMessengerResult(BaseTask task) {
        return task.getResult();
    }
}
