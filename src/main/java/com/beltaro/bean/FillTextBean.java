/*
 * Holds one guanlifei string; static FILL_TEXT_MODEL is never serialized with an instance.
 */
package com.beltaro.bean;

import java.io.Serializable;

public class FillTextBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String FILL_TEXT_MODEL = "fill_text_entry";
    public String guanlifei;
}
