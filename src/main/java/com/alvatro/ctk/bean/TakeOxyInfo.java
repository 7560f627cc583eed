/*
 * Data holder for one oxygen intake record: a long id plus twelve String fields, read and written
 * through getters and setters. Only the implicit default constructor exists, so a new instance has
 * id 0 and every String null until a setter runs. No method checks, parses or derives any value.
 * Each getter returns exactly what its setter last stored.
 */
package com.alvatro.ctk.bean;

public class TakeOxyInfo {
	/**
	 * id is the only non-String field, so it is the only one with a non-null default (0).
	 */
	private long id;
	private String t_dept_number;// 部门编号
	private String bedName;// 床号
	private String patientNo;// 住院号
	/**
	 * Unit fee, density and flow are Strings here but doubles in OxyUnitInfo. Copying them between
	 * the two classes needs an explicit parse or format step, and a blank or non-numeric string
	 * would fail to parse.
	 */
	private String oxyUintFee;// 氧气单位收费
	private String oxyFee;// 氧气费用
	private String oxyStartTime;// 吸氧开始时间
	/**
	 * The end time uses the t_ prefix, as in getT_end_time, while the start time uses
	 * oxyStartTime, so its accessor names do not follow the same pattern.
	 */
	private String t_end_time;// 吸氧结束时间
	/**
	 * oxySumTime, oxySum and oxyFee are not computed from the start time, end time or unit fee
	 * here. Each holds whatever string a caller sets.
	 */
	private String oxySumTime;// 吸氧总时间
	private String oxySum;// 吸氧总量
	private String oxyDensity;// 吸氧浓度
	private String oxyFlow;// 吸氧流量
	private String execNurse;// 执行护士

	public String getBedName() {
		return bedName;
	}

	public String getExecNurse() {
		return execNurse;
	}

	public long getId() {
		return id;
	}

	public String getOxyDensity() {
		return oxyDensity;
	}

	public String getOxyFee() {
		return oxyFee;
	}

	public String getOxyFlow() {
		return oxyFlow;
	}

	public String getOxyStartTime() {
		return oxyStartTime;
	}

	public String getOxySum() {
		return oxySum;
	}

	public String getOxySumTime() {
		return oxySumTime;
	}

	public String getOxyUintFee() {
		return oxyUintFee;
	}

	public String getPatientNo() {
		return patientNo;
	}

	public String getT_dept_number() {
		return t_dept_number;
	}

	public String getT_end_time() {
		return t_end_time;
	}

	public void setBedName(String bedName) {
		this.bedName = bedName;
	}

	public void setExecNurse(String execNurse) {
		this.execNurse = execNurse;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOxyDensity(String oxyDensity) {
		this.oxyDensity = oxyDensity;
	}

	public void setOxyFee(String oxyFee) {
		this.oxyFee = oxyFee;
	}

	public void setOxyFlow(String oxyFlow) {
		this.oxyFlow = oxyFlow;
	}

	public void setOxyStartTime(String oxyStartTime) {
		this.oxyStartTime = oxyStartTime;
	}

	public void setOxySum(String oxySum) {
		this.oxySum = oxySum;
	}

	public void setOxySumTime(String oxySumTime) {
		this.oxySumTime = oxySumTime;
	}

	public void setOxyUintFee(String oxyUintFee) {
		this.oxyUintFee = oxyUintFee;
	}

	public void setPatientNo(String patientNo) {
		this.patientNo = patientNo;
	}

	public void setT_dept_number(String t_dept_number) {
		this.t_dept_number = t_dept_number;
	}

	public void setT_end_time(String t_end_time) {
		this.t_end_time = t_end_time;
	}

}
