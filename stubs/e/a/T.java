/** Stand-in for Realm's RealmList: a list field of a stored object. */
package e.a;

import java.util.ArrayList;
import java.util.Collection;

public class T<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public T() {
    }

    public T(Collection<? extends E> items) {
        super(items);
    }
}
