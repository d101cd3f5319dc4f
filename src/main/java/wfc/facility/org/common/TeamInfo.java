/*
 * Serializable value holder for one team record: identity, naming, level and ordering, a deletion
 * flag, and contact details. Every field is public and also has a getter/setter pair, so the field
 * and its accessors read and write the same storage with no validation or conversion. The member
 * DAOs load an instance through TeamDAO and treat the team as usable only when isDeleted equals
 * "0".
 */
package wfc.facility.org.common;

import java.io.Serializable;

public class TeamInfo implements Serializable{
    public String isEntity;

    public String teamGroup;
    public String teamAbbrName;
    public String teamLevel;
    /**
     * MemberTeamDAO and MemberUserDAO accept a team only when this is exactly "0"; any other text
     * makes them reject it.
     */
    public String isDeleted;
    public String teamTitle;
    public String teamName;
    public String teamId;
    /**
     * Boxed Long, so it stays null until set. Because the accessor is getNTeamOrder, JavaBeans
     * introspection names the property NTeamOrder, not nTeamOrder: two leading capitals leave the
     * name unchanged. getNTopTeam behaves the same way.
     */
    public Long   nTeamOrder;
    public String description;
    public Long nTopTeam ;
    
    public String getTeamLiaison() {
		return teamLiaison;
	}
	public void setTeamLiaison(String teamLiaison) {
		this.teamLiaison = teamLiaison;
	}
	public String getLiaisonMobile() {
		return liaisonMobile;
	}
	public void setLiaisonMobile(String liaisonMobile) {
		this.liaisonMobile = liaisonMobile;
	}
	public String getTeamPhone() {
		return teamPhone;
	}
	public void setTeamPhone(String teamPhone) {
		this.teamPhone = teamPhone;
	}
	public String getTeamAddress() {
		return teamAddress;
	}
	public void setTeamAddress(String teamAddress) {
		this.teamAddress = teamAddress;
	}
	public String getTeamFax() {
		return teamFax;
	}
	public void setTeamFax(String teamFax) {
		this.teamFax = teamFax;
	}
	/**
	 * These contact fields are declared after their accessors; Java resolves fields anywhere in
	 * the class body, so the order has no effect.
	 */
	public String teamLiaison;
    public String liaisonMobile;
    public String teamPhone;
    public String teamAddress;
    public String teamFax; 
    public String getDescription() {
        return this.description;
    }

    public String getIsDeleted() {
        return this.isDeleted;
    }

    public Long getNTeamOrder() {
        return this.nTeamOrder;
    }

    public Long getNTopTeam() {
        return this.nTopTeam;
    }

    public String getTeamAbbrName() {
        return this.teamAbbrName;
    }

    public String getTeamGroup() {
        return this.teamGroup;
    }

    public String getTeamId() {
        return this.teamId;
    }

    public String getTeamLevel() {
        return this.teamLevel;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public String getTeamTitle() {
        return this.teamTitle;
    }

    public void setDescription(String descripition1) {
        this.description = descripition1;
    }

    public void setIsDeleted(String aIsDeleted) {
        this.isDeleted = aIsDeleted;
    }

    public void setIsEntity(String aIsEntity) {
        this.isEntity = aIsEntity;
    }

    public void setNTeamOrder(Long NTeamOrder1) {
        this.nTeamOrder = NTeamOrder1;
    }

    public void setNTopTeam(Long NTopTeam1) {
        this.nTopTeam = NTopTeam1;
    }

    public void setTeamAbbrName(String aTeamAbbrName) {
        this.teamAbbrName = aTeamAbbrName;
    }

    public void setTeamGroup(String aTeamGroup) {
        this.teamGroup = aTeamGroup;
    }

    public void setTeamId(String aTeamId) {
        this.teamId = aTeamId;
    }

    public void setTeamLevel(String aTeamLevel) {
        this.teamLevel = aTeamLevel;
    }

    public void setTeamName(String aTeamName) {
        this.teamName = aTeamName;
    }

    public void setTeamTitle(String aTeamTitle) {
        this.teamTitle = aTeamTitle;
    }
    public String getIsEntity() {
        return this.isEntity;
    }
}
