package app.base.core.data;

import com.telrolor.core.bean.WareBean;

import io.realm.Realm;
import io.realm.RealmAsyncTask;

/**
 * The locally stored wares: browsed and collected ones.
 */
public class WareRepository {

    public Realm realm = Realm.getDefaultInstance();
    public RealmAsyncTask saveTask, collectTask;

    /**
     * Must run inside a write transaction; updates by primary key and returns the stored copy.
     */
    public static WareBean saveWare(WareBean ware, Realm realm) {
        return realm.copyToRealmOrUpdate(ware);
    }

    // Sets the stored ware's collected flag; the ware is stored when the screen opens.
    public static void updateCollected(String sid, boolean collected, Realm realm) {
        WareBean ware = realm.where(WareBean.class).equalTo("sid", sid).findFirst();
        // No stored ware with this sid: nothing changes.
        if (ware != null) {
            ware.setCollected(collected);
        }
    }

    public void close() {
        realm.close();
    }
}
