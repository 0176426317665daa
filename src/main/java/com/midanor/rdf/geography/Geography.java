/*
 * Holds in-memory lookup tables for cities, airports, carriers and countries, and answers name,
 * code and language queries against them. init fills the maps from the collections it is given and
 * normalizes keys: city names are lowercased, airport and carrier codes are uppercased, and
 * country names and codes are kept as given. Each lookup applies the same normalization to its
 * argument before reading a map. When nothing matches, a lookup returns an empty string, an empty
 * list, null or the normalized code rather than throwing. Only init and initCityCodeMap are
 * synchronized, so the readers take no lock and rely on init having finished before they run.
 */
package com.midanor.rdf.geography;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Geography implements Serializable {
    private static final long serialVersionUID = -5612371901419096631L;
    private static final Logger logger = Logger.getLogger(Geography.class);
    /**
     * Set only at the end of an init that completes without throwing, or through the setter; an
     * init that fails part way leaves the previous value.
     */
    private long lastUpdateTime;
    /**
     * Each city is stored under both its lowercased English name and its lowercased Chinese name,
     * so either name finds the same City; a later city with the same name replaces the earlier
     * one.
     */
    private Map<String, City> cityMap = new HashMap<String, City>();
    /**
     * Keys are airport codes in upper case; the code lookups uppercase their argument to match, so
     * "abc" and "ABC" find the same entry.
     */
    private Map<String, Airport> airportMap = new HashMap<String, Airport>();
    /**
     * Keys are carrier codes in upper case, filled and read the same way as airportMap.
     */
    private Map<String, Carrier> carrierMap = new HashMap<String, Carrier>();
    private Map<String, City> cityCodeMap = new HashMap<String, City>();// 从3字母城市代码找城市
    private Map<String, Country> country_zhMap = new HashMap<String, Country>();// 从中文国家名到international country
    /**
     * Both code maps keep each code exactly as the Country returned it, with no case change, so a
     * lookup must match its case; countries with a null or empty code are left out.
     */
    private Map<String, Country> country_2codeMap = new HashMap<String, Country>();
    private Map<String, Country> country_3codeMap = new HashMap<String, Country>();

    /**
     * Every country passed to init, in iteration order, including those left out of the keyed
     * maps; a second init call appends the countries again rather than replacing them.
     */
    private List<Country> countrysList = new ArrayList<Country>();
    
    /**
     * Returns an empty string when the code is unknown or the country has no Chinese name; a null
     * code finds nothing, since init never stores a null key.
     */
    public String getCountryNameZhFrom3Code(String country3code) {
        Country country = country_3codeMap.get(country3code);
        if (country != null && country.getNameZh() != null) {
            return country.getNameZh();
        } else {
            return "";
        }
    }

    public String getCountryNameZhFrom2Code(String country2code) {
        Country country = country_2codeMap.get(country2code);
        if (country != null && country.getNameZh() != null) {
            return country.getNameZh();
        } else {
            return "";
        }
    }

    /**
     * The reverse of the two methods above: the Chinese name must match exactly, and an unknown
     * name or a country without a two-letter code gives an empty string.
     */
    public String getCountry2CodeFromNameZh(String countryNameZh) {
        Country country = country_zhMap.get(countryNameZh);
        if (country != null && country.getCountry2code() != null) {
            return country.getCountry2code();
        } else {
            return "";
        }
    }

    public Country getCountryByCode(String countryCode) {
        if (countryCode == null) {
            return null;
        }
        // The map is chosen by length alone: "CN" goes to the two-letter map and "CHN" to the
        // three-letter map, while any other length, including an empty string, returns null
        // without a lookup.
        switch (countryCode.length()) {
            case 2:
                return country_2codeMap.get(countryCode);
            case 3:
                return country_3codeMap.get(countryCode);
            default:
                return null;
        }
    }

    /**
     * Hands back the field's own list rather than a copy, so changes a caller makes to it are seen
     * by every later caller; a new empty list is returned only if the field is null.
     */
    public List<Country> getAllCountrys() {
        return countrysList != null ? countrysList : new ArrayList<Country>();
    }

    /**
     * Merges the given collections into the existing maps without clearing them first, so a second
     * call adds to and overwrites entries from the first. Any exception, for example one raised by
     * a city whose name is null, stops the loops where they are and is logged and swallowed; maps
     * already filled keep their partial contents and lastUpdateTime is not updated.
     */
    public synchronized void init(Collection<City> cities, Collection<Airport> airports, Collection<Carrier> carriers,
            Collection<Country> countryMap, long updateTime) {
        try {
            for (City city : cities) {
                // A null English or Chinese name throws here and ends the whole init through the
                // catch below.
                cityMap.put(city.getNameEn().toLowerCase(), city);
                cityMap.put(city.getNameZh().toLowerCase(), city);

                String cityCode = city.getCityCode();
                // Only codes of exactly three characters are indexed, so a city whose code is "AB"
                // or null is absent from cityCodeMap but still present in cityMap.
                if (cityCode != null && cityCode.length() == 3) {
                    cityCodeMap.put(cityCode, city);
                }
            }

            for (Airport airport : airports) {
                airportMap.put(airport.getCode().toUpperCase(), airport);
            }

            for (Carrier carrier : carriers) {
                carrierMap.put(carrier.getCode().toUpperCase(), carrier);
            }

            for (Country country : countryMap) {
                countrysList.add(country);
                // Each of the three keyed maps checks its own field, so a country with a Chinese
                // name but no codes can be found by name only.
                if (country.getNameZh() != null && !"".equals(country.getNameZh())) {
                    country_zhMap.put(country.getNameZh(), country);
                }
                if (country.getCountry2code() != null && !"".equals(country.getCountry2code())) {
                    country_2codeMap.put(country.getCountry2code(), country);
                }
                if (country.getCountry3code() != null && !"".equals(country.getCountry3code())) {
                    country_3codeMap.put(country.getCountry3code(), country);
                }
            }

            // 设置本次更新时间
            lastUpdateTime = updateTime;

        } catch (Throwable e) {
            // Catching Throwable also traps Errors; apart from this log entry and an unchanged
            // lastUpdateTime, the caller gets no sign that loading failed.
            logger.error("init Geography error", e);
        }
    }

    /**
     * Builds cityCodeMap from the values of cityMap and returns at once when the map already
     * exists. Because cityMap holds each city under two names, the same City is visited twice, and
     * the second put only repeats the first.
     */
    private synchronized void initCityCodeMap() {
        if (cityCodeMap != null) {
            // 防止多线程重复初始化
            return;
        }

        cityCodeMap = new HashMap<String, City>();
        for (City city : cityMap.values()) {
            String cityCode = city.getCityCode();
            if (cityCode != null && cityCode.length() == 3) {
                cityCodeMap.put(cityCode, city);
            }
        }
    }

    /**
     * 从城市代码查找
     * 
     * @param cityCode
     * @param lang
     * @return
     */
    public String getCityFromCityCode(String cityCode, String lang) {
        if (cityCode == null)
            return "";

        // cityCodeMap is rebuilt here only when it is null; init fills it directly, so the lookup
        // usually goes straight to the map. The code must match exactly, because no case change is
        // applied.
        if (cityCodeMap == null) {
            initCityCodeMap();
        }

        City city = cityCodeMap.get(cityCode);

        if (city == null)
            return "";

        // Only "en", in any case, selects the English name; any other value, including null, gives
        // the Chinese name. Every lang parameter in this class follows the same rule.
        if ("en".equalsIgnoreCase(lang))
            return city.getNameEn();
        else
            return city.getNameZh();
    }

    /**
     * 从城市查找省。
     * 
     * @param cityName
     * @param lang
     * @param useEnIfNull
     *            ，未使用
     * @return
     */
    public String getStateFromCity(String cityName, String lang, boolean useEnIfNull) {
        if (cityName == null)
            return "";

        // Lowercasing matches the keys stored by init, so "Beijing", "BEIJING" and the city's
        // Chinese name all resolve; the warning shows the lowercased form.
        cityName = cityName.toLowerCase();
        City city = cityMap.get(cityName);

        if (city == null) {
            logger.warn("getStateFromCity: no city cityName='" + cityName + "'");
            return "";
        }

        // The City's State is dereferenced without a null check.
        if ("en".equalsIgnoreCase(lang))
            return city.getState().getNameEn();
        else
            return city.getState().getNameZh();
    }

    /**
     * 判断一个城市是否含有机场
     * 
     * @param cityName
     * @return
     */
    public boolean isAirportCity(String cityName) {
        if (cityName == null)
            return false;

        // Tests only whether the name is a cityMap key, so any city passed to init counts, whether
        // or not its airport list holds anything.
        return cityMap.containsKey(cityName.toLowerCase());
    }

    /**
     * 根据城市名查找该城市的机场列表
     * 
     * @param cityName
     * @return
     */
    public List<String> getAirportCodelistFromCity(String cityName) {
        if (cityName == null)
            return Collections.emptyList();

        cityName = cityName.toLowerCase();
        City city = cityMap.get(cityName);

        if (city == null) {
            logger.warn("getAirportCodelistFromCity: no city cityName='" + cityName + "'");
            return Collections.emptyList();
        }

        // Returns the City's own list as it is; null or unknown names get an immutable empty list.
        return city.getAirportCodeList();
    }

    /**
     * 根据城市名查找该城市属于哪个国家
     * 
     * @param cityName
     * @param lang
     * @return
     */
    public String getCountryFromCity(String cityName, String lang, boolean useEnIfNull) {
        if (cityName == null)
            return "";

        cityName = cityName.toLowerCase();
        City city = cityMap.get(cityName);

        if (city == null) {
            logger.warn("getCountryFromCity: no city cityName='" + cityName + "'");
            return "";
        }

        // The Country is reached through the City, so it is not looked up in the country maps and
        // need not have been among the countries passed to init.
        Country country = city.getCountry();
        if ("en".equalsIgnoreCase(lang)) {
            return country.getNameEn();
        } else {
            return country.getNameZh();
        }
    }

    /**
     * 根据城市名查找城市的某种语言名称
     * 
     * @param cityName
     * @param lang
     * @return
     */
    public String transformCityName(String cityName, String lang) {
        if (cityName == null)
            return "";

        cityName = cityName.toLowerCase();
        City city = cityMap.get(cityName);

        if (city == null) {
            logger.warn("transformCityName: no city cityName='" + cityName + "'");
            return "";
        }

        if ("en".equalsIgnoreCase(lang))
            return city.getNameEn();
        else
            return city.getNameZh();
    }

    /**
     * 根据城市名查找城市代码
     * 
     * @param cityName
     * @return
     */
    public String getCityCodeFromCity(String cityName) {
        if (cityName == null)
            return "";

        cityName = cityName.toLowerCase();
        City city = cityMap.get(cityName);
        if (city == null) {
            logger.warn("getCityCodeFromCity: no city cityName='" + cityName + "'");
            return "";
        }

        return city.getCityCode();
    }

    /**
     * 根据城市查找其附近的城市
     * 
     * @param cityName
     * @param lang
     * @return
     */
    public List<String> getNearbyCitylistFromCity(String cityName, String lang) {
        if (cityName == null)
            return Collections.emptyList();

        cityName = cityName.toLowerCase();
        City city = cityMap.get(cityName);
        if (city == null) {
            logger.warn("getNearbyCitylistFromCity: no city cityName='" + cityName + "'");
            return Collections.emptyList();
        }

        // The result keeps the order of the nearby-cities array and has one entry per element,
        // each in the language chosen once before the loop.
        List<String> ret = new ArrayList<String>(city.getNearbyCities().length);
        boolean isEn = "en".equalsIgnoreCase(lang);
        for (City c : city.getNearbyCities()) {
            if (isEn)
                ret.add(c.getNameEn());
            else
                ret.add(c.getNameZh());
        }
        return ret;

    }

    /**
     * 根据机场代码查找机场名称
     * 
     * @param code
     * @return
     */
    public String getAirportNameFromCode(String code, String lang) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);

        if (airport == null) {
            logger.warn("getAirportNameFromCode: no airport code='" + code + "'");
            // Unlike the city lookups, a missing airport yields the uppercased code itself, so
            // "abc" with no match returns "ABC"; the time-based variants below do the same.
            return code;// 没找到机场名称，返回机场code
        }

        if ("en".equalsIgnoreCase(lang))
            return airport.getNameEn();
        else
            return airport.getNameZh();
    }

    /**
     * 根据机场代码查找机场缩写名称
     * 
     * @param code
     * @return
     */
    public String getAirportAbbreviationNameFromCode(String code, String lang) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);

        if (airport == null) {
            logger.warn("getAirportAbbreviationNameFromCode: no airport code='" + code + "'");
            return code;// 没找到机场名称，返回机场code
        }

        // Only the Chinese branch reads a short name; English requests get the full English name.
        if ("en".equalsIgnoreCase(lang))
            return airport.getNameEn();
        else
            return airport.getNameShortZh();
    }

    /**
     * 根据机场代码和机票搜索日期查找机场名称
     * 
     * @param code
     * @return
     */
    public String getAirportNameFromCode(String code, String lang, String time) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);

        if (airport == null) {
            logger.warn("getAirportNameFromCode: no airport code='" + code + "'");
            return code;// 没找到机场名称，返回机场code
        }
        // The override applies only to code KMG after uppercasing, only when a time is given, and
        // only once the airport has been found in the map; in every other case the stored names
        // are used.
        if (code.equals("KMG") && time != null) {

            time = time.replaceAll("-", "");
            // Hyphens are removed so that yyyy-MM-dd and yyyyMMdd inputs both become eight digits.
            // Digit strings of equal width compare in the same order as the days they name, so
            // this string comparison works as a date test. Values in any other layout are compared
            // character by character, with no parsing.
            if (time.compareTo("20120628") >= 0) {
                // 被修改后，英文值返回：Kunming Airport,中文值返回：昆明长水国际机场
                if ("en".equalsIgnoreCase(lang))
                    return "Kunming Airport";
                else
                    return "昆明长水国际机场";
            }
        }

        if ("en".equalsIgnoreCase(lang))
            return airport.getNameEn();
        else
            return airport.getNameZh();
    }

    /**
     * 根据机场代码和机票搜索日期查找机场缩写名称。
     * 
     * @param code
     * @return
     */
    public String getAirportAbbreviationNameFromCode(String code, String lang, String time) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);

        if (airport == null) {
            logger.warn("getAirportAbbreviationNameFromCode: no airport code='" + code + "'");
            return code;// 没找到机场名称，返回机场code
        }
        // Uses the same cut-off as the three-argument name lookup, but the Chinese override is the
        // short airport name.
        if (code.equals("KMG") && time != null) {

            time = time.replaceAll("-", "");

            if (time.compareTo("20120628") >= 0) {
                // 被修改后，英文值返回：Kunming Airport,中文值返回：长水机场
                if ("en".equalsIgnoreCase(lang))
                    return "Kunming Airport";
                else
                    return "长水机场";
            }
        }

        if ("en".equalsIgnoreCase(lang))
            return airport.getNameEn();
        else
            return airport.getNameShortZh();
    }

    /**
     * 根据机场代码和机票搜索日期查找机场名称
     * 
     * @param code
     * @return
     */
    public String getAirportNameFromCode(String code, String lang, Date time) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);

        if (airport == null) {
            logger.warn("getAirportNameFromCode: no airport code='" + code + "'");
            return code;// 没找到机场名称，返回机场code
        }
        if (code.equals("KMG") && time != null) {

            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between threads. It formats in the default time zone, which decides the calendar day
            // of a Date near midnight.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeS = format.format(time);
            // The cut-off keeps its hyphens here because the formatted value has them, so values
            // of equal width are compared.
            if (timeS.compareTo("2012-06-28") >= 0) {
                // 被修改后，英文值返回：kunming Airport,中文值返回：昆明长水国际机场
                if ("en".equalsIgnoreCase(lang))
                    return "kunming Airport";
                else
                    return "昆明长水国际机场";
            }
        }

        if ("en".equalsIgnoreCase(lang))
            return airport.getNameEn();
        else
            return airport.getNameZh();
    }

    /**
     * 根据机场代码和机票搜索日期查找机场缩写名称。
     * 
     * @param code
     * @return
     */
    public String getAirportAbbreviationNameFromCode(String code, String lang, Date time) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);

        if (airport == null) {
            logger.warn("getAirportAbbreviationNameFromCode: no airport code='" + code + "'");
            return code;// 没找到机场名称，返回机场code
        }
        if (code.equals("KMG") && time != null) {

            // Mirrors the Date-based name lookup but returns the short Chinese override instead of
            // the full one.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeS = format.format(time);
            if (timeS.compareTo("2012-06-28") >= 0) {
                // 被修改后，英文值返回：kunming Airport,中文值返回：长水机场
                if ("en".equalsIgnoreCase(lang))
                    return "kunming Airport";
                else
                    return "长水机场";
            }
        }

        if ("en".equalsIgnoreCase(lang))
            return airport.getNameEn();
        else
            return airport.getNameShortZh();
    }

    /**
     * 根据机场代码查找城市
     * 
     * @param code
     * @return
     */
    public String getCityFromAirportCode(String code, String lang) {
        // Also rejects the empty string, and unlike the name lookups, a missing airport gives an
        // empty string with no warning logged.
        if (code == null || code.isEmpty())
            return "";

        code = code.toUpperCase();
        Airport airport = airportMap.get(code);
        if (airport == null) {
            return "";
        }

        // The airport's City is used directly rather than through cityMap, and it is dereferenced
        // without a null check.
        City city = airport.getCity();

        if ("en".equalsIgnoreCase(lang))
            return city.getNameEn();
        else
            return city.getNameZh();
    }

    /**
     * 根据航司代码查找航司名称
     * 
     * @param code
     * @return
     */
    public String getCarrierNameFromCode(String code, String lang) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Carrier carrier = carrierMap.get(code);

        if (carrier == null) {
            logger.warn("getCarrierNameFromCode: no carrier code='" + code + "'");
            return "";
        }

        if ("en".equalsIgnoreCase(lang))
            return carrier.getNameEn();
        else
            return carrier.getNameZh();
    }

    /**
     * 根据航司代码 查找航司 中文简名的2位简码名称
     * 
     * @param code
     * @return
     */
    public String getCarrierAbbreviationNameZh2CodeFromCode(String code) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Carrier carrier = carrierMap.get(code);

        if (carrier == null) {
            logger.warn("CarrierAbbreviationNameZh2Code: no carrier code='" + code + "'");
            return "";
        }

        // A carrier without a two-character short Chinese name yields an empty string instead of
        // null.
        return carrier.getNameShortZh2Code() == null ? "" : carrier.getNameShortZh2Code();
    }

    /**
     * 根据航司代码查找航司 中文简名 或 英文简名
     * 
     * @param code
     * @param lang
     * @return
     */
    public String getCarrierAbbreviationNameFromCode(String code, String lang) {
        if (code == null)
            return "";

        code = code.toUpperCase();
        Carrier carrier = carrierMap.get(code);

        if (carrier == null) {
            logger.warn("getCarrierAbbreviationNameFromCode: no carrier code='" + code + "'");
            return "";
        }

        // As with airports, no short English name is read, so English requests get the full
        // English name.
        if ("en".equalsIgnoreCase(lang))
            return carrier.getNameEn();
        else
            return carrier.getNameShortZh();
    }

    /**
     * Holds whatever the last completed init or the setter supplied; nothing in this class
     * compares it with the clock.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns the map's live key view rather than a copy. Its keys are the uppercased codes,
     * entries added by later init calls show up in it, and removing a key through the view removes
     * that airport from the map.
     */
    public Set<? extends String> getAllAirportCode() {
        return airportMap.keySet();
    }
}
