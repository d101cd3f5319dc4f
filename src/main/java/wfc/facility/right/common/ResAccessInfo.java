package wfc.facility.right.common;

import java.io.Serializable;
import java.util.Date;

/**
 * A resource access rule: it grants an operation on a resource of an application to an access
 * group. Stored through Hibernate (platform/ResAccessInfo.hbm.xml); an application may name a
 * subclass of it in its RES_CLASS_NAME config item.
 */
public class ResAccessInfo implements Serializable {
	/** Key, generated on save (32 hex characters). */
	private String id;
	/** Id of the resource the rule protects. */
	private String resId;
	/** Application the resource belongs to. */
	private String resApp;
	/** Who the rule admits: a role id (type R), team id (T) or user id (P); not checked for type A. */
	private String accessGroup;
	/** Display name of accessGroup. */
	private String accessGroupName;
	/** R role, T team (within the level range), P person, A anyone within the level range. */
	private String accessType;
	/** Lowest level admitted by rules of type T and A (null: no lower bound). */
	private Long minLevel;
	/** Highest level admitted by rules of type T and A (null: no upper bound). */
	private Long maxLevel;
	/** Who made the rule. */
	private String author;
	/** Operation the rule grants, e.g. DOC_READ. */
	private String operation;
	/** Display name of operation. */
	private String operationName;
	/** Period of validity in days, as given when the rule was made. */
	private Long days;
	/** End of validity; the rule no longer grants after it (null: no end). */
	private Date deadline;
	/** Text of the rule shown to users. */
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResApp() {
		return resApp;
	}

	public void setResApp(String resApp) {
		this.resApp = resApp;
	}

	public String getAccessGroup() {
		return accessGroup;
	}

	public void setAccessGroup(String accessGroup) {
		this.accessGroup = accessGroup;
	}

	public String getAccessGroupName() {
		return accessGroupName;
	}

	public void setAccessGroupName(String accessGroupName) {
		this.accessGroupName = accessGroupName;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public Long getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(Long minLevel) {
		this.minLevel = minLevel;
	}

	public Long getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(Long maxLevel) {
		this.maxLevel = maxLevel;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public Long getDays() {
		return days;
	}

	public void setDays(Long days) {
		this.days = days;
	}

	public Date getDeadline() {
		return deadline;
	}

	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
