package app.base.core.data;

import com.telrolor.core.bean.WareBean;

import e.a.L;

/**
 * The locally stored wares: browsed and collected ones.
 */
public class WareRepository {

    public L realm = L.getDefaultInstance();
    public L.Task saveTask, collectTask;

    public static WareBean saveWare(WareBean ware, L realm) {
        return realm.copyToRealmOrUpdate(ware);
    }

    // Sets the stored ware's collected flag; the ware is stored when the screen opens.
    public static void updateCollected(String sid, boolean collected, L realm) {
        WareBean ware = realm.where(WareBean.class).a("sid", sid).c();
        if (ware != null) {
            ware.setCollected(collected);
        }
    }

    public void close() {
        realm.close();
    }
}
