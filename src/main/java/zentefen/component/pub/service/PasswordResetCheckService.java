/*
 * Timer task that removes password-reset tokens older than timeOut from the map of the
 * passwordResetMap bean, so validateToken reports them as absent.
 */
package zentefen.component.pub.service;

import gov.util.spring.SpringContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import zentefen.component.pub.common.PasswordResetMap;

public class PasswordResetCheckService extends TimerTask {

    /**
     * Token lifetime in milliseconds: 300000 ms is five minutes.
     */
    private long timeOut = 300000;

    public void run() {
        PasswordResetMap passwordResetMap = (PasswordResetMap)SpringContext.getInstance().getBean("passwordResetMap");
        // applyToken and validateToken hold the same lock
        synchronized (passwordResetMap) {
            HashMap map = passwordResetMap.getResetMap();
            Set keySet = map.keySet();
            Iterator keyIt = keySet.iterator();

            boolean change = false;
            while (keyIt.hasNext()){
                String userId =(String)keyIt.next();
                List token = (List)map.get(userId);
                Date date = (Date)token.get(1);
                // Age is the current time minus the issue time at list index 1. A token issued
                // 300001 ms ago is removed through the iterator, and one at exactly 300000 ms is
                // kept.
                if(new Date().getTime()-date.getTime() > timeOut){
                    change = true;
                    keyIt.remove();
                }
            }
            if(change)
                passwordResetMap.setResetMap(map);
        }
    }
}
