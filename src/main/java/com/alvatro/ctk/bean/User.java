package com.alvatro.ctk.bean;

import java.util.List;

/**
 * The patient in the bed, with the warning chips shown on the home screen.
 */
public class User {
	public String id;
	public String birthday;
	public String height;
	public String sex;
	public List<WarningInfo> warnings;

	public User(String id, String birthday, String height, String sex) {
		this.id = id;
		this.birthday = birthday;
		this.height = height;
		this.sex = sex;
	}

	public String getId() {
		return id;
	}

	public List<WarningInfo> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<WarningInfo> warnings) {
		this.warnings = warnings;
	}
}
