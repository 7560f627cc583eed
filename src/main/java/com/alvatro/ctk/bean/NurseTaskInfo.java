/*
 * Plain data holder for one nurse task or check row: eight public string fields, each starting as
 * empty text so unset values read as "" not null, each with a getter and setter that only return
 * or assign.
 */
package com.alvatro.ctk.bean;

/**
 * One nurse task or schedule check row.
 */
public class NurseTaskInfo {
	public String id = "";
	public String time = "";
	public String name = "";
	public String nurse = "";
	public String dept = "";
	/**
	 * status and time are free text; this class does not limit their values or check a time
	 * format.
	 */
	public String status = "";
	public String content = "";
	public String room = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNurse() {
		return nurse;
	}

	public void setNurse(String nurse) {
		this.nurse = nurse;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

}
