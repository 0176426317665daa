/*
 * Serializable bean for a country with its URI, its names, three separate code fields and its
 * Continent. State and City both point to a Country, and Country points on to its Continent.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;

/**
 * 国家
 */
public class Country implements Serializable {
    private static final long serialVersionUID = -2318472915546025190L;
    private String uri;
    private String nameZh;
    private String nameEn;
    /**
     * These three code strings sit side by side. The setters neither derive one from another nor
     * check their length, so each must be set on its own.
     */
    private String country2code;
    private String code;
    private String country3code;
    private Continent continent;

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

    public String getCountry2code() {
        return country2code;
    }

    public void setCountry2code(String country2code) {
        this.country2code = country2code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry3code() {
        return country3code;
    }

    public void setCountry3code(String country3code) {
        this.country3code = country3code;
    }

    public Continent getContinent() {
        return continent;
    }

    public void setContinent(Continent continent) {
        this.continent = continent;
    }
}
