package app.base.core.data;

import e.a.L;

/**
 * Runs the given task, if any, once a write has gone through.
 */
public class SubscribeCallback implements L.Callback {

    private final Runnable onDone;

    public SubscribeCallback(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onSuccess() {
        if (onDone != null) {
            onDone.run();
        }
    }
}
