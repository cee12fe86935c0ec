/*
 * Plain bean for the utility tests, with no persistence mapping. id and parentId form a tree, and
 * an empty parentId marks the root in the test data. score, ranking, enabled, birthday and updated
 * give Double, Integer, Boolean, Date and Timestamp targets for type conversion, and partner gives
 * a nested property path. The four-argument constructor sets id, name, parentId and score; all
 * other fields stay null.
 */
package com.tortanix.platform.testdata;

import com.tortanix.platform.base.bo.BaseBO;

import java.sql.Timestamp;
import java.util.Date;

/**
 * 测试：工具类用的普通 BO
 */
public class Person extends BaseBO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;
	private Double score;
	private Integer ranking;
	private Boolean enabled;
	private Date birthday;
	/**
	 * Another Person, read through the dotted path "partner.name".
	 */
	private Person partner;
	private Timestamp updated;

	public Person() {
	}

	public Person(String id, String name, String parentId, Double score) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Person getPartner() {
		return partner;
	}

	public void setPartner(Person partner) {
		this.partner = partner;
	}

	public Timestamp getUpdated() {
		return updated;
	}

	public void setUpdated(Timestamp updated) {
		this.updated = updated;
	}
}
