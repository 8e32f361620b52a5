// Stand-in for the central-purchase micro-service: its on/off switch is an app parameter in the store.
package kd.scm.mcm.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class IMcmService {

    // The switch is the bos_app_param record {"appid": "mcm", "key": "mcmserviceon", "value": true};
    // without it the service is off.
    public Boolean isMcmServiceOn() {
        QFilter filter = new QFilter("appid", "=", "mcm");
        filter.and("key", "=", "mcmserviceon");
        DynamicObjectCollection rows = QueryServiceHelper.query("bos_app_param", "value", filter.toArray());
        return !rows.isEmpty() && rows.get(0).getBoolean("value");
    }
}
