/** Stand-in for Realm's database object: an in-memory store shared by the whole process. */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private static final class Listener {
        final Realm owner;
        final Class<?> cls;
        final Runnable notifier;

        Listener(Realm owner, Class<?> cls, Runnable notifier) {
            this.owner = owner;
            this.cls = cls;
            this.notifier = notifier;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final List<Listener> LISTENERS = new ArrayList<>();
    /** Classes touched by the running transaction; null outside a transaction. Guarded by LOCK. */
    private static Set<Class<?>> touched;

    private volatile boolean open = true;

    /**
     * Each call gives a new handle over the one in-memory store shared by the process, and nothing
     * is saved to disk, unlike Realm, whose default instance is backed by a file.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        open = false;
        synchronized (LOCK) {
            for (int i = LISTENERS.size() - 1; i >= 0; i--) {
                if (LISTENERS.get(i).owner == this) {
                    LISTENERS.remove(i);
                }
            }
        }
    }

    public <E> RealmQuery<E> where(Class<E> cls) {
        return new RealmQuery<>(this, cls);
    }

    /** Runs the write now, then notifies listeners of the touched classes. */
    public void executeTransaction(Transaction transaction) {
        Set<Class<?>> changed;
        synchronized (LOCK) {
            if (touched != null) {
                throw new IllegalStateException("A transaction is already running");
            }
            touched = new HashSet<>();
            try {
                // If the transaction throws, the writes it made before that stay in the store,
                // while Realm cancels the whole transaction.
                transaction.execute(this);
                changed = touched;
            } finally {
                touched = null;
            }
        }
        notifyListeners(changed);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null);
    }

    /** Runs the write at once, as executeTransaction does, and posts onSuccess. */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess) {
        // This runs the write on the calling thread and blocks it, while Realm runs an async
        // transaction on a background thread.
        executeTransaction(transaction);
        if (onSuccess != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    onSuccess.onSuccess();
                }
            });
        }
        return new RealmAsyncTask();
    }

    /** Stores a copy of obj, replacing the stored object with the same primary key; returns the copy. */
    @SuppressWarnings("unchecked")
    public <E> E copyToRealmOrUpdate(E obj) {
        Class<E> cls = (Class<E>) obj.getClass();
        E copy = JSON.parseObject(JSON.toJSONString(obj), cls);
        Field key = primaryKeyField(cls);
        synchronized (LOCK) {
            List<Object> stored = STORE.get(cls);
            if (stored == null) {
                stored = new ArrayList<>();
                STORE.put(cls, stored);
            }
            // A class without a @PrimaryKey field gets a new copy added on every call, while Realm
            // throws IllegalArgumentException for such a class.
            int index = key != null ? indexOfKey(stored, key, readField(key, copy)) : -1;
            if (index >= 0) {
                stored.set(index, copy);
            } else {
                stored.add(copy);
            }
            touch(cls);
        }
        return copy;
    }

    public void delete(Class<?> cls) {
        synchronized (LOCK) {
            STORE.remove(cls);
            touch(cls);
        }
    }

    /** A snapshot of the stored objects of a class (used by RealmQuery). */
    @SuppressWarnings("unchecked")
    public <E> List<E> storedObjects(Class<E> cls) {
        synchronized (LOCK) {
            if (touched != null) {
                // the transaction may change what it reads in place
                touched.add(cls);
            }
            List<Object> stored = STORE.get(cls);
            return stored != null ? new ArrayList<>((List<E>) stored) : new ArrayList<E>();
        }
    }

    /** Registers a listener of a class's changes; it is run on the main thread now and after each change. */
    public void addChangeListener(Class<?> cls, Runnable notifier) {
        Listener listener = new Listener(this, cls, notifier);
        synchronized (LOCK) {
            LISTENERS.add(listener);
        }
        post(listener);
    }

    /** Inside a transaction, records the class; outside one, notifies its listeners at once. */
    private static void touch(Class<?> cls) {
        // Writes made outside a transaction are accepted here and notified at once, while Realm
        // rejects them with IllegalStateException.
        if (touched != null) {
            touched.add(cls);
        } else {
            Set<Class<?>> changed = new HashSet<>();
            changed.add(cls);
            notifyListeners(changed);
        }
    }

    private static void notifyListeners(Set<Class<?>> changed) {
        List<Listener> matching = new ArrayList<>();
        synchronized (LOCK) {
            for (Listener listener : LISTENERS) {
                if (changed.contains(listener.cls)) {
                    matching.add(listener);
                }
            }
        }
        for (Listener listener : matching) {
            post(listener);
        }
    }

    private static void post(final Listener listener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (LOCK) {
                    registered = LISTENERS.contains(listener);
                }
                if (registered && listener.owner.open) {
                    listener.notifier.run();
                }
            }
        });
    }

    private static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static Field primaryKeyField(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static int indexOfKey(List<Object> stored, Field key, Object value) {
        for (int i = 0; i < stored.size(); i++) {
            if (Objects.equals(readField(key, stored.get(i)), value)) {
                return i;
            }
        }
        return -1;
    }

    private static Object readField(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
