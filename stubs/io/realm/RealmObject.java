/** Stand-in for Realm's RealmObject: base class of stored beans, with change listeners. */
package io.realm;

public abstract class RealmObject {
    /** The query this object came from; the store re-runs it to find the current version. */
    transient RealmQuery<?> query;

    /**
     * Calls the listener on the main thread with the query's current first match: once now and
     * again after every transaction that touches its class. Nothing is called while there is no match.
     */
    public final <E extends RealmObject> void addChangeListener(final RealmChangeListener<E> listener) {
        // A null listener is accepted here, unlike Realm, which throws IllegalArgumentException.
        final RealmQuery<?> source = query;
        if (source == null) {
            throw new IllegalStateException("Only objects returned by findFirstAsync() can be listened to");
        }
        source.realm.addChangeListener(source.cls, new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Object current = source.findFirst();
                if (current != null) {
                    ((RealmObject) current).query = source;
                    listener.onChange((E) current);
                }
            }
        });
    }
}
