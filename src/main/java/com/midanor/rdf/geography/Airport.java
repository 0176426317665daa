/*
 * Serializable bean for one airport: its code, its Chinese, English and short Chinese names, and
 * the City it belongs to. It is read and written through plain accessors that do no checks.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;

/**
 * 机场
 */
public class Airport implements Serializable {
    private static final long serialVersionUID = 5820937716442081356L;
    private String code;
    private String nameZh;
    private String nameEn;
    private String nameShortZh;
    /**
     * Setting this does not add the airport to City.airports, so each side of the link must be set
     * on its own.
     */
    private City city;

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

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
