/*
 * Data holder for an entry tied to a department number, with a long id, t_ico and t_qr_image
 * strings, a title, a creation time kept as a String, and an int t_index. All of them are accessed
 * through getters and setters.
 */
package com.alvatro.ctk.bean;

public class SatisfactionInfo {
	private long id;
	private String t_dept_number;
	private String t_ico;
	private String t_title;
	private String t_qr_image;
	private String t_create_time;
	/**
	 * Because t_index is a primitive int, it reads 0 when never set, and it cannot be told apart
	 * from an explicit 0.
	 */
	private int t_index;

	public SatisfactionInfo() {

	}

	public long getId() {
		return id;
	}

	public String getT_create_time() {
		return t_create_time;
	}

	public String getT_dept_number() {
		return t_dept_number;
	}

	public String getT_ico() {
		return t_ico;
	}

	public int getT_index() {
		return t_index;
	}

	public String getT_qr_image() {
		return t_qr_image;
	}

	public String getT_title() {
		return t_title;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setT_create_time(String t_create_time) {
		this.t_create_time = t_create_time;
	}

	public void setT_dept_number(String t_dept_number) {
		this.t_dept_number = t_dept_number;
	}

	public void setT_ico(String t_ico) {
		this.t_ico = t_ico;
	}

	public void setT_index(int t_index) {
		this.t_index = t_index;
	}

	public void setT_qr_image(String t_qr_image) {
		this.t_qr_image = t_qr_image;
	}

	public void setT_title(String t_title) {
		this.t_title = t_title;
	}

	/**
	 * The int id widens into the long field. Every other field stays null, except t_index, which
	 * stays 0.
	 */
	public SatisfactionInfo(int id, String t_title) {
		super();
		this.id = id;
		this.t_title = t_title;
	}

}
