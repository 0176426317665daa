/*
 * Serializable bean for one airline: a code, Chinese, English and short Chinese names, and a
 * nameShortZh2Code value, held in private fields. Its plain getters and setters do no checks, so
 * any field may be null.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;

/**
 * 航空公司
 */
public class Carrier implements Serializable {
    /**
     * Changing this fixed value makes earlier serialized Carrier objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6975106448153023317L;
    private String code;
    private String nameZh;
    private String nameEn;
    private String nameShortZh;
    private String nameShortZh2Code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameShortZh() {
        return nameShortZh;
    }

    public void setNameShortZh(String nameShortZh) {
        this.nameShortZh = nameShortZh;
    }

    public String getNameShortZh2Code() {
        return nameShortZh2Code;
    }

    public void setNameShortZh2Code(String nameShortZh2Code) {
        this.nameShortZh2Code = nameShortZh2Code;
    }
}
