/*
 * Holds twelve String values, read and written through getters and setters: id, tw, xl, mb, hx,
 * xy, the r_name, r_value and r_method group, the c_name and c_value pair, and time. Two
 * constructors exist. The no-argument one keeps the field defaults, and the twelve-argument one
 * assigns every field at once.
 */
package com.alvatro.ctk.bean;

public class TwdInfo {
	/**
	 * Every field starts as an empty string, so an object built with the no-argument constructor
	 * never returns null from a getter unless a setter stores null.
	 */
	private String id = "";
	private String tw = "";
	private String xl = "";
	private String mb = "";
	private String hx = "";
	private String xy = "";
	private String r_name = "";
	private String r_value = "";
	private String r_method = "";
	private String c_name = "";
	private String c_value = "";
	private String time = "";

	public TwdInfo() {
	}

	public String getC_name() {
		return c_name;
	}

	public String getC_value() {
		return c_value;
	}

	public String getHx() {
		return hx;
	}

	public String getId() {
		return id;
	}

	public String getMb() {
		return mb;
	}

	public String getR_method() {
		return r_method;
	}

	public String getR_name() {
		return r_name;
	}

	public String getR_value() {
		return r_value;
	}

	public String getTime() {
		return time;
	}

	public String getTw() {
		return tw;
	}

	public String getXl() {
		return xl;
	}

	public String getXy() {
		return xy;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public void setC_value(String c_value) {
		this.c_value = c_value;
	}

	public void setHx(String hx) {
		this.hx = hx;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMb(String mb) {
		this.mb = mb;
	}

	public void setR_method(String r_method) {
		this.r_method = r_method;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public void setR_value(String r_value) {
		this.r_value = r_value;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTw(String tw) {
		this.tw = tw;
	}

	public void setXl(String xl) {
		this.xl = xl;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	/**
	 * Stores each argument as given, in parameter order, without checks. A null argument replaces
	 * the empty-string default, so the matching getter can return null. Since all twelve
	 * parameters are Strings, two swapped arguments still compile and go unnoticed.
	 */
	public TwdInfo(String id, String tw, String xl, String mb, String hx,
			String xy, String r_name, String r_value, String r_method,
			String c_name, String c_value, String time) {
		super();
		this.id = id;
		this.tw = tw;
		this.xl = xl;
		this.mb = mb;
		this.hx = hx;
		this.xy = xy;
		this.r_name = r_name;
		this.r_value = r_value;
		this.r_method = r_method;
		this.c_name = c_name;
		this.c_value = c_value;
		this.time = time;
	}

}
