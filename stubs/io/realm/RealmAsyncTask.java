/** Stand-in for Realm's RealmAsyncTask: the handle of a write that has run. */
package io.realm;

/**
 * Has no cancel() or isCancelled(), unlike Realm's.
 */
public final class RealmAsyncTask {
}
