/*
 * Data holder for one warning chip. It is filled either field by field, through the empty
 * constructor and setters, or all at once through the five-argument constructor.
 */
package com.alvatro.ctk.bean;

/**
 * One warning chip: a name on a coloured card ("#RRGGBB").
 */
public class WarningInfo {
	public long id;
	/**
	 * bedwarningId and type have no accessors; they are set through the full constructor or the
	 * public fields.
	 */
	public int bedwarningId;
	public String type;
	public String name;
	public String color;

	public WarningInfo() {
	}

	public WarningInfo(long id, int bedwarningId, String type, String name, String color) {
		this.id = id;
		this.bedwarningId = bedwarningId;
		this.type = type;
		this.name = name;
		this.color = color;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
