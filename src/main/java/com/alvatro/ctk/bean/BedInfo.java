/*
 * Mutable holder for a bed's patient card: thirty-six public string fields that start as empty
 * text, two int colour fields that start at 0, and getters or setters for part of them. Because
 * every field is public, callers can read or write any field whether or not it has an accessor.
 * The methods only assign or return, with no checks or conversion.
 */
package com.alvatro.ctk.bean;

/**
 * The bed's patient card from /android/getPatientInfo. Fields carry the JSON key names, because the
 * card is stored as JSON in the BEDINFO pref and read back by key.
 */
public class BedInfo {
	/**
	 * t_disease has a setter but no getter, so reads go through the public field. t_dvt_value,
	 * bedName, t_social_code, patientNumber and several others below have the same setter-only
	 * shape.
	 */
	public String t_disease = "";
	public String t_birthday = "";
	public String t_dvt_value = "";
	public String t_consume_type = "";
	/**
	 * inHospitalTime, t_birthday and the other time-like fields are raw strings; this class never
	 * parses them or checks their format.
	 */
	public String inHospitalTime = "";
	/**
	 * bedName and t_bed_name are separate fields; neither setter copies into the other.
	 */
	public String bedName = "";
	public String t_social_code = "";
	public String chargeDoctor = "";
	public String chargeNurseName = "";
	/**
	 * patientNumber and patientNo are independent fields. Setting one leaves the other unchanged,
	 * so code that reads one cannot assume the other was filled.
	 */
	public String patientNumber = "";
	public String diet = "";
	public String t_inhos_number = "";
	public String t_fdd_value = "";
	public String t_ureter_value = "";
	public String t_card = "";
	public String patientName = "";
	public String t_bdl_value = "";
	public String patientNo = "";
	public String dutyNurseName = "";
	public String t_addrr = "";
	public String sex = "";
	public String diagnosis = "";
	public String t_phone = "";
	public String storey = "";
	public String t_fyc_value = "";
	public String t_dept_name = "";
	public String careLevel = "";
	public String t_infection = "";
	/**
	 * strT_infection_color is a string and t_infection_color an int, and strCareLevColor and
	 * careLevColor are a similar pair. No method here converts one form into the other, so each
	 * must be set on its own.
	 */
	public String strT_infection_color = "";
	public String t_ache_value = "";
	/**
	 * age and height are strings, so numeric use needs parsing, and the empty default must be
	 * handled first.
	 */
	public String age = "";
	public String t_bed_name = "";
	public String t_danger = "";
	/**
	 * t_Lev_color has a getter but no setter; it can be written only through the public field.
	 */
	public String t_Lev_color = "";
	public String strCareLevColor = "";
	public String height = "";
	/**
	 * When never set, the two int colour fields read as 0, unlike the string fields, which read as
	 * empty text.
	 */
	public int careLevColor;
	public int t_infection_color;

	public void setT_disease(String t_disease) {
		this.t_disease = t_disease;
	}

	public String getT_birthday() {
		return t_birthday;
	}

	public void setT_birthday(String t_birthday) {
		this.t_birthday = t_birthday;
	}

	public void setT_dvt_value(String t_dvt_value) {
		this.t_dvt_value = t_dvt_value;
	}

	public String getT_consume_type() {
		return t_consume_type;
	}

	public void setT_consume_type(String t_consume_type) {
		this.t_consume_type = t_consume_type;
	}

	public String getInHospitalTime() {
		return inHospitalTime;
	}

	public void setInHospitalTime(String inHospitalTime) {
		this.inHospitalTime = inHospitalTime;
	}

	public void setBedName(String bedName) {
		this.bedName = bedName;
	}

	public void setT_social_code(String t_social_code) {
		this.t_social_code = t_social_code;
	}

	public String getChargeDoctor() {
		return chargeDoctor;
	}

	public void setChargeDoctor(String chargeDoctor) {
		this.chargeDoctor = chargeDoctor;
	}

	public String getChargeNurseName() {
		return chargeNurseName;
	}

	public void setChargeNurseName(String chargeNurseName) {
		this.chargeNurseName = chargeNurseName;
	}

	public void setPatientNumber(String patientNumber) {
		this.patientNumber = patientNumber;
	}

	public String getDiet() {
		return diet;
	}

	public void setDiet(String diet) {
		this.diet = diet;
	}

	public String getT_inhos_number() {
		return t_inhos_number;
	}

	public void setT_inhos_number(String t_inhos_number) {
		this.t_inhos_number = t_inhos_number;
	}

	public void setT_fdd_value(String t_fdd_value) {
		this.t_fdd_value = t_fdd_value;
	}

	public void setT_ureter_value(String t_ureter_value) {
		this.t_ureter_value = t_ureter_value;
	}

	public void setT_card(String t_card) {
		this.t_card = t_card;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setT_bdl_value(String t_bdl_value) {
		this.t_bdl_value = t_bdl_value;
	}

	public void setPatientNo(String patientNo) {
		this.patientNo = patientNo;
	}

	public String getDutyNurseName() {
		return dutyNurseName;
	}

	public void setDutyNurseName(String dutyNurseName) {
		this.dutyNurseName = dutyNurseName;
	}

	public void setT_addrr(String t_addrr) {
		this.t_addrr = t_addrr;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setT_phone(String t_phone) {
		this.t_phone = t_phone;
	}

	public void setStorey(String storey) {
		this.storey = storey;
	}

	public String getT_fyc_value() {
		return t_fyc_value;
	}

	public void setT_fyc_value(String t_fyc_value) {
		this.t_fyc_value = t_fyc_value;
	}

	public void setT_dept_name(String t_dept_name) {
		this.t_dept_name = t_dept_name;
	}

	public String getCareLevel() {
		return careLevel;
	}

	public void setCareLevel(String careLevel) {
		this.careLevel = careLevel;
	}

	public String getT_infection() {
		return t_infection;
	}

	public void setT_infection(String t_infection) {
		this.t_infection = t_infection;
	}

	public String getStrT_infection_color() {
		return strT_infection_color;
	}

	public void setStrT_infection_color(String strT_infection_color) {
		this.strT_infection_color = strT_infection_color;
	}

	public void setT_ache_value(String t_ache_value) {
		this.t_ache_value = t_ache_value;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setT_bed_name(String t_bed_name) {
		this.t_bed_name = t_bed_name;
	}

	public String getT_danger() {
		return t_danger;
	}

	public void setT_danger(String t_danger) {
		this.t_danger = t_danger;
	}

	public String getT_Lev_color() {
		return t_Lev_color;
	}

	public String getStrCareLevColor() {
		return strCareLevColor;
	}

	public void setStrCareLevColor(String strCareLevColor) {
		this.strCareLevColor = strCareLevColor;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setCareLevColor(int careLevColor) {
		this.careLevColor = careLevColor;
	}

	public void setT_infection_color(int t_infection_color) {
		this.t_infection_color = t_infection_color;
	}
}
