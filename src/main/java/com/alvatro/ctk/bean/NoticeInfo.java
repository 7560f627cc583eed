/*
 * Notice record with public mutable fields and no methods. The three Long times can be null, while
 * the int fields default to 0.
 */
package com.alvatro.ctk.bean;

public class NoticeInfo {

	public int id;
	public String t_bed_number;
	public Long t_create_time;
	public Long t_end_time;
	public String t_dept_number;
	public int t_type;
	public String t_ico;
	public int t_device;
	public int t_hospital_id;
	public Long t_start_time;
	public int t_status;
	public String t_storey;
	public String t_update_time;
	public String t_title;
	public String t_content;
}
