package app.base.core.data;

import io.realm.Realm;

/**
 * Runs the given task, if any, once a write has gone through.
 */
public class SubscribeCallback implements Realm.Transaction.OnSuccess {

    private final Runnable onDone;

    public SubscribeCallback(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onSuccess() {
        // A null task is allowed; the write then succeeds with nothing run after it.
        if (onDone != null) {
            onDone.run();
        }
    }
}
