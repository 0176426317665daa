/*
 * Serializable bean for a city that links up to its State and Country and across to its Airport
 * array and to nearby cities. The array getters treat an unset array differently: getAirports
 * returns null as stored, while getNearbyCities and getAirportCodeList turn null into an empty
 * result.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1297463558820714730L;
    private String uri;
    private String nameZh;
    private String nameEn;
    private String cityCode;
    private State state;
    private Country country;
    private Airport[] airports;
    private City[] nearbyCities;

    /**
     * 城市所有机场的代码，顺序同airports；没有机场时返回空列表
     */
    public List<String> getAirportCodeList() {
        List<String> ret = new ArrayList<String>();
        if (airports != null) {
            for (Airport airport : airports) {
                // Codes are added in array order; airports {PEK, NAY} give the list [PEK, NAY].
                ret.add(airport.getCode());
            }
        }
        return ret;
    }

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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Airport[] getAirports() {
        return airports;
    }

    public void setAirports(Airport[] airports) {
        this.airports = airports;
    }

    /**
     * 未设置时返回空数组
     */
    public City[] getNearbyCities() {
        // When set, the stored array itself is returned, so writes into it change this City's
        // data; the empty fallback is a new array on each call.
        return nearbyCities == null ? new City[0] : nearbyCities;
    }

    public void setNearbyCities(City[] nearbyCities) {
        this.nearbyCities = nearbyCities;
    }
}
