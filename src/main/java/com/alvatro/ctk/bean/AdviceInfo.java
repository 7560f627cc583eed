/*
 * Plain data holder for one list row: six public string fields, each starting as empty text so an
 * unset field reads as "" rather than null, each with a getter and setter that only return or
 * assign.
 */
package com.alvatro.ctk.bean;

/**
 * One row of a patient record list (advice, fee, lab, PACS, operation).
 */
public class AdviceInfo {
	public String id = "";
	public String name = "";
	public String type = "";
	/**
	 * price and count are kept as text, not numbers, so callers must parse them before any
	 * arithmetic.
	 */
	public String price = "";
	public String time = "";
	public String count = "";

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
