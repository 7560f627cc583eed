/*
 * Pairs a date string with an int count n, both read and written through getters and setters.
 */
package com.alvatro.ctk.bean;

public class HttpTotal {
	private String date;
	private int n;

	public String getDate() {
		return date;
	}

	public int getN() {
		return n;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setN(int n) {
		this.n = n;
	}

}
