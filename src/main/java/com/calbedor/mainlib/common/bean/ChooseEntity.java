/*
 * Holds one selectable entry: three strings that start empty rather than null, and a checked flag
 * that starts false; the setters store whatever they get, null included.
 */
package com.calbedor.mainlib.common.bean;

/**
 * One choice in a list the user picks from (id, label, kind, checked).
 */
public class ChooseEntity {
    private String sid = "";
    private String name = "";
    private String type = "";
    private boolean checked;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
