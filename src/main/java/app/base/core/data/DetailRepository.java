package app.base.core.data;

import io.realm.Realm;

/**
 * The locally stored ware details.
 */
public class DetailRepository {

    /**
     * Opened per repository on the creating thread; close() releases this one reference, once per
     * repository.
     */
    public Realm realm = Realm.getDefaultInstance();

    public void close() {
        realm.close();
    }
}
