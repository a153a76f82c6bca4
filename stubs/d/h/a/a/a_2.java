/** Stand-in for RxLifecycle's ActivityEvent: the activity lifecycle events. */
package d.h.a.a;

public enum a_2 {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
