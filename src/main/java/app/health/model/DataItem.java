/*
 * Plain holder for one t_data row. Every field is public and stays unset until filled.
 */
package app.health.model;

/**
 * t_data 表的一行
 */
public class DataItem {
    public String uuid;
    public String name;
    public String user;
    public String type;
    public String json;
    public Integer status;
    public String date;
    public String content;
}
