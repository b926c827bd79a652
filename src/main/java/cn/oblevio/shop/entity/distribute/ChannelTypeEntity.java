/*
 * Mutable channel type pair: an id stored as a string rather than a number, and a name.
 */
package cn.oblevio.shop.entity.distribute;

/**
 * 分销渠道类型
 */
public class ChannelTypeEntity {

	private String id;
	private String name;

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
}
