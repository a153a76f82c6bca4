/** Stand-in for Realm's RealmList: a list field of a stored object. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
    }

    public RealmList(Collection<? extends E> items) {
        super(items);
    }
}
