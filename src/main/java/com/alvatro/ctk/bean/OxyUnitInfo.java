/*
 * Holds three doubles, oxyUintFee, oxyDensity and oxyFlow, each with a plain getter and setter.
 */
package com.alvatro.ctk.bean;

public class OxyUnitInfo {
	/**
	 * Each field starts at 1.0, so a getter returns 1.0 rather than 0 when its setter was never
	 * called.
	 */
	private double oxyUintFee = 1.0;
	private double oxyDensity = 1.0;
	private double oxyFlow = 1.0;

	public double getOxyDensity() {
		return oxyDensity;
	}

	public double getOxyFlow() {
		return oxyFlow;
	}

	public double getOxyUintFee() {
		return oxyUintFee;
	}

	public void setOxyDensity(double oxyDensity) {
		this.oxyDensity = oxyDensity;
	}

	public void setOxyFlow(double oxyFlow) {
		this.oxyFlow = oxyFlow;
	}

	public void setOxyUintFee(double oxyUintFee) {
		this.oxyUintFee = oxyUintFee;
	}

}
