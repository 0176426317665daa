/*
 * Serializable bean holding a continent's URI and its Chinese and English names; Country refers to
 * it through its continent field.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;

/**
 * 大洲
 */
public class Continent implements Serializable {
    private static final long serialVersionUID = 3184629550716307521L;
    /**
     * Nothing checks the format of this value.
     */
    private String uri;
    private String nameZh;
    private String nameEn;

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
}
