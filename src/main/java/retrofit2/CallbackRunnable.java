package retrofit2;

/**
 * Posts a callback result back through its owner so the delivery runs wherever this Runnable is
 * executed; kind selects which of the two deliveries payload is cast for.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Callback callback;
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner;
    public final Object payload;

    public CallbackRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Callback callback = this.callback;
        DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner = this.owner;
        Object payload = this.payload;
        // kind 0 carries a response, any other kind carries a failure
        switch (kind) {
            // Payload must be a Response here, or the cast throws ClassCastException.
            case 0: {
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.deliverResponse(owner, callback, (Response)payload);
                return;
            }
            // Payload must be a Throwable here.
            default: {
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.deliverFailure(owner, callback, (Throwable)payload);
                return;
            }
        }
    }
}
