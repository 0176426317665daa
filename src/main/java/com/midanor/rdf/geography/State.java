/*
 * Serializable bean for a province or state with a URI, names and the Country it lies in.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;

/**
 * 省/州
 */
public class State implements Serializable {
    private static final long serialVersionUID = 7403158270913365842L;
    private String uri;
    private String nameZh;
    private String nameEn;
    /**
     * Set independently of City.country, so a City's state link and country link are never checked
     * against each other.
     */
    private Country country;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
