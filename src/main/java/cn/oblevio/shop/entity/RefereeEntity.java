/*
 * Referee record holding a member id, name and mobile. Only the id has a setter, so name and
 * mobile can only be filled by reflection.
 */
package cn.oblevio.shop.entity;

/**
 * 分销介绍人
 */
public class RefereeEntity {

	private int member_id;
	private String member_name;
	private String member_mobile;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_mobile() {
		return member_mobile;
	}
}
