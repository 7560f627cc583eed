/*
 * Plain data holder for a record with a long id, a t_image string, a department number and a
 * title, read and written only through its getters and setters.
 */
package com.alvatro.ctk.bean;

public class DeptInfo {
	private long id;
	private String t_image;
	private String t_dept_number;
	private String t_title;

	public DeptInfo() {

	}

	public long getId() {
		return id;
	}

	public String getT_dept_number() {
		return t_dept_number;
	}

	public String getT_image() {
		return t_image;
	}

	public String getT_title() {
		return t_title;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setT_dept_number(String t_dept_number) {
		this.t_dept_number = t_dept_number;
	}

	public void setT_image(String t_image) {
		this.t_image = t_image;
	}

	public void setT_title(String t_title) {
		this.t_title = t_title;
	}

	/**
	 * Sets only the department number and title, so id stays 0 and t_image stays null until their
	 * setters are called.
	 */
	public DeptInfo(String t_dept_number, String t_title) {
		super();
		this.t_dept_number = t_dept_number;
		this.t_title = t_title;
	}

}
