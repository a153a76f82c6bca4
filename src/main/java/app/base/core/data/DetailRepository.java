package app.base.core.data;

import e.a.L;

/**
 * The locally stored ware details.
 */
public class DetailRepository {

    public L realm = L.getDefaultInstance();

    public void close() {
        realm.close();
    }
}
