/** Stand-in for Realm's RealmQuery: equal-to conditions over the in-memory store. */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    final Realm realm;
    final Class<E> cls;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public RealmQuery(Realm realm, Class<E> cls) {
        this.realm = realm;
        this.cls = cls;
    }

    /** Equal-to condition; several conditions must all hold. */
    public RealmQuery<E> equalTo(String field, Object value) {
        fields.add(findField(cls, field));
        values.add(value);
        return this;
    }

    /** The first match, or null. */
    public E findFirst() {
        for (E item : realm.storedObjects(cls)) {
            if (matches(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first match, or an empty new instance when there is none; either way the object
     * remembers this query so change listeners can be added to it.
     */
    public E findFirstAsync() {
        E first = findFirst();
        if (first == null) {
            // With no match this returns a plain new instance whose fields hold their default
            // values, while Realm returns an object that loads later and is not valid when nothing
            // matched.
            first = newInstance();
        }
        if (first instanceof RealmObject) {
            ((RealmObject) first).query = this;
        }
        return first;
    }

    private boolean matches(E item) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual;
            try {
                actual = fields.get(i).get(item);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (!valuesEqual(actual, values.get(i))) {
                return false;
            }
        }
        return true;
    }

    private E newInstance() {
        try {
            Constructor<E> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (isIntegral(x) && isIntegral(y)) {
                return x.longValue() == y.longValue();
            }
            return Double.compare(x.doubleValue(), y.doubleValue()) == 0;
        }
        return Objects.equals(a, b);
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + type.getName());
    }
}
