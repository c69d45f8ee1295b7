package com.syrerio.cmgr.itask;

/**
 * The properties of one module or task of the tasks directory:
 * its name (the cn of its entry) and its description.
 */
public class iTaskProperties {
	/**
	 * Both stay null until set, so the getters may return null.
	 */
	protected String name = null;
	protected String desc = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
