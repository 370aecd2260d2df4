/*
 * One row of a person's ext_attr list; it is serialized inside a StatisticsSign.
 */
package com.belvabex.sign_in.model;

import java.io.Serializable;

/**
 * One label / value row of a person's details (ext_attr).
 */
public class EXTAttrInfo implements Serializable {

    /**
     * Required because StatisticsSign is Serializable and holds a list of these rows.
     */
    private static final long serialVersionUID = 1L;

    private String labelname;
    private String value;

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
