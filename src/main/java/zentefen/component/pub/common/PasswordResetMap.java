/*
 * Keeps at most one password-reset token per user in memory. Both token methods lock this
 * instance, which is also the lock the expiry task takes while pruning.
 */
package zentefen.component.pub.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import java.util.UUID;

public class PasswordResetMap {
	
	private HashMap resetMap = new HashMap();
	
	private String host;
	
	private String from;
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public HashMap getResetMap() {
		return resetMap;
	}

	public void setResetMap(HashMap resetMap) {
		this.resetMap = resetMap;
	}
	
	public synchronized String applyToken(String userId){
		String uuid=UUID.randomUUID().toString();
		// Index 0 holds the UUID and index 1 the issue time, and readers rely on these positions;
		// a repeat request replaces the older token.
		List token = new ArrayList();
		token.add(uuid);
		token.add(new Date());
		resetMap.put(userId,token);
		return uuid;
	}
	
	/**
	 * Returns 0 on a match and removes the entry so a token works only once, 1 on a mismatch, 2
	 * when no token is held, and 3 for a null user id.
	 */
	public synchronized int validateToken(String userId, String token){
		if(userId==null){
			return 3;
		}
		Object tokenObj = resetMap.get(userId);
		if(tokenObj!=null){
			List tokenList = (List)tokenObj;
			String uuid = (String)tokenList.get(0);
			if(uuid.equals(token)){
				resetMap.remove(userId);
				return 0;
			}else{
				return 1;
			}
		}else{
			return 2;
		}
	}

}
