/*
 * Reports whether a user account already exists: it looks up the submitted user.account and sets
 * repeat to "yes" if a user is found and "no" if the lookup returns null, for the caller to read
 * back.
 */
package zentefen.platform.action.user;

import com.opensymphony.xwork.Action;

import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.UserInfo;
import wfc.service.log.Log;

public class UserRepeatCheckAction implements Action {
    private UserInfo user = new UserInfo();
    private String repeat;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeat() {
        return repeat;
    }

    public String execute() throws Exception {
        Log.debug("=== UserRepeatCheckAction come in ===");
        OrgQHelper orgQHelper = new OrgQHelper();
        UserInfo userInfo = new UserInfo();
        userInfo= orgQHelper.getUserByAccount(user.account);
        if(userInfo==null)
            repeat = "no";
        else 
            repeat = "yes";
        return "success";
    }
}
