/*
 * Serves as a static lookup front for flight reference data: a Geography snapshot of continents,
 * countries, states, cities, airports and carriers, plus many delegations to per-table singletons
 * that each hold their own data and reloadData. The snapshot is built during class initialization.
 * Unless lazy update is on, a timer rebuilds it every RELOAD_INTERVAL minutes through
 * reloadInfoCenter. Each database build is written to BACKUP_PATH on a best-effort basis, and that
 * file is read back when no snapshot is held or the database build fails. Several name lookups
 * first check the code's shape and return input that does not match unchanged.
 */
package com.midanor.rdf.infocenter;

import com.midanor.rdf.geography.Airport;
import com.midanor.rdf.geography.Carrier;
import com.midanor.rdf.geography.City;
import com.midanor.rdf.geography.Continent;
import com.midanor.rdf.geography.Country;
import com.midanor.rdf.geography.Geography;
import com.midanor.rdf.geography.State;
import com.midanor.rdf.manageConfFiles.WrapperExtUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class InfoCenter {
	private static final Logger logger = Logger.getLogger(InfoCenter.class);
	/**
	 * Read once at class load; when true, no refresh timer is started and reloadInfoCenter accepts
	 * any snapshot already in memory or on file without consulting the database.
	 */
	private static final boolean IS_LAZY_UPDATE = Config.getBooleanItem("InfoCenter.lazyUpdate", false);
	private static final String BACKUP_PATH = Config.getItem("InfoCenter.backupPath", "/server/rdfcenter/backup/info_center_backup.bin");
	/**
	 * Minutes between timer reloads; the default 10 becomes a delay and period of 10 * 60 * 1000 =
	 * 600000 ms below. A non-numeric setting makes parseLong throw during class initialization.
	 */
	private static final long RELOAD_INTERVAL = Long.parseLong(Config.getItem("InfoCenter.reloadInterval", "10"));
	/**
	 * Replaced whole by reloadInfoCenter; volatile, so threads calling the lookup methods see the
	 * new snapshot once it is assigned. Stays null if neither the database nor the backup file
	 * yields one.
	 */
	private static volatile Geography geography;
	/**
	 * Set only when lazy update is off; stopUpdating cancels it.
	 */
	private static Timer timer;
	private static final Pattern CARRIER_CODE_PATTERN;
	static {
		// The first load runs before the pattern is assigned; any exception from the load or the
		// timer setup is logged and swallowed, so class initialization still finishes and
		// CARRIER_CODE_PATTERN is always set.
		try {
			reloadInfoCenter(false);
			if (!IS_LAZY_UPDATE) {
				// new Timer(String) starts a non-daemon thread, which keeps the JVM running until
				// stopUpdating cancels it.
				timer = new Timer("InfoCenterTimer");
				// The first run comes one interval after start because the load above has already
				// happened; later runs repeat every interval.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						reloadInfoCenter(false);
					}
				}, RELOAD_INTERVAL * 60 * 1000, RELOAD_INTERVAL * 60 * 1000);
			}
		} catch (Exception e) {
			logger.error("reloadInfoCenter error", e);
		}
		// Two letters or digits in any case, e.g. "CA" or "3U"; used by the carrier name lookups.
		CARRIER_CODE_PATTERN = Pattern.compile("[A-Z0-9a-z]{2}");
	}
	
	
	/**
	 * The timer exists only when lazy update is off; without it this does nothing.
	 */
	public static void stopUpdating() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	public static WrapperWorkTime getWrapperWorkTimeByCodebase(String codebase) {
		return WrapperWorkTime.getInstance().getWrapperWorkTimeByCodebase(codebase);
	}
	
	/**
	 * Returns true only when the snapshot is known to be current: either a fresh database build
	 * was made, or, outside forced mode, the existing snapshot was accepted. Falling back to the
	 * backup file still installs that copy but returns false. Synchronized so the timer thread and
	 * manual callers never build or swap snapshots at the same time.
	 */
	public static synchronized boolean reloadInfoCenter(boolean forceUpdate){
		long startTime = System.currentTimeMillis();
		logger.info("begin reload InfoCenter");
		boolean ret = false;
		try {
			Geography geo = null;
			// Forced mode skips the update-time check and always tries the database first. For
			// example, a database failure with a readable backup installs the file copy and
			// returns false, while a failure with no backup leaves the current snapshot untouched.
			if (forceUpdate) {
				geo = createGeographyFromDb();
				if (geo == null) {
					geo = createGeographyFromFile();
				} else {
					saveGeographyToFile(geo);
					ret = true;
				}
				if (geo == null) {
					return ret;
				} else {
					geography = geo;
					return ret;
				}
			}
			// Lazy mode checks memory first, then the file, and reads the database only if both
			// are empty; a snapshot found here is never compared with the database's update time.
			if (IS_LAZY_UPDATE) {
				if (geography == null) {
					geography = createGeographyFromFile();
				}
				if (geography != null) {
					return true;
				} else {
					geo = createGeographyFromDb();
					if (geo == null) {
						return false;
					}
					saveGeographyToFile(geo);
					geography = geo;
					return true;
				}
			} else {
				// A process that starts with no snapshot seeds it from the backup, so the time
				// check below has something to compare.
				if (geography == null) {
					geography = createGeographyFromFile();
				}
				// Example: a snapshot stamped T while the database reports T means nothing
				// changed, and no rebuild happens; if the database reports a newer T2, it is read
				// again.
				if (geography != null && geography.getLastUpdateTime() == DBHelper.getOnlineUpdateTime()) {
					return true;
				}
				ret = false;
				geo = createGeographyFromDb();
				if (geo == null) {
					// The database build failed, so the backup is re-read; it replaces even a
					// snapshot already in memory, and the method reports false.
					geo = createGeographyFromFile();
				} else {
					saveGeographyToFile(geo);
					ret = true;
				}
				if (geo == null) {
					return false;
				} else {
					geography = geo;
					return ret;
				}
			}
		} finally {
			logger.info("finished load InfoCenter: totalTime=" + (System.currentTimeMillis() - startTime));
		}
	}
	
	public static int getFlightDistance(String depCode, String arrCode)
	{
		return FlightDistance.getInstance().getDistance(depCode, arrCode);
	}
	
	public static boolean isValidStopFlight(String depCode,String arrCode,String stopAirport)
	{
		return StopAirport.getInstance().isValidStopFlight(depCode, arrCode, stopAirport);
	}
	
	public static List<String> getStopFlightList(String depCode,String arrCode)
	{
		return StopAirport.getInstance().getStopFlightList(depCode, arrCode);
	}
	
	public static boolean isValidAirline(String depCode,String arrCode)
	{
		return AirlineInvalid.getInstance().isValidAirline(depCode, arrCode);
	}
	
	public static int getFuelTax(String depCode,String arrCode,String code)
	{  
		// The distance comes from the two codes.
		return FuelTax.getInstance().getFuelTax(code, getFlightDistance(depCode, arrCode), FuelTax.TYPE_AUDLT);
	}
	
	/**
	 * Uses the same distance lookup as getFuelTax; only the passenger type passed to FuelTax
	 * differs.
	 */
	public static int getChildFuelTax(String depCode,String arrCode,String code)
	{
		return FuelTax.getInstance().getFuelTax(code, getFlightDistance(depCode, arrCode), FuelTax.TYPE_CHILD);
	}
	
	public static int getAirportConstructionFee(String planeType)
	{
		return AirportConstructionFee.getInstance().getAirportConstructionFee(planeType);
	}
	
	public static String getPlaneTypeFullName(String planeType)
	{
		return PlaneType.getInstance().getPlaneTypeFullName(planeType);
	}
	
	public static String getPlaneTypeShortName(String planeType)
	{
		return PlaneType.getInstance().getPlaneTypeShortName(planeType);
	}
	
	public static float getFDPrice(String depCity,String arrCity,String carrier,String cabin,String depDate)
	{
		return FDData.getInstance().getFDPrice(depCity, arrCity, carrier, cabin, depDate, true);
	}
	
	/**
	 * Identical to getFDPrice except that the last flag passed to FDData is false instead of true.
	 */
	public static float getValidFDPrice(String depCity,String arrCity,String carrier,String cabin,String depDate)
	{
		return FDData.getInstance().getFDPrice(depCity, arrCity, carrier, cabin, depDate, false);
	}
	
	public static String getWrapperCMCode(String name,String type)
	{
		return WrapperCM2Code.getInstance().getWrapperCMCode(name, type);
	}
	public static ArrayList<String> getWrapperCMCodeList()
	{
		return WrapperCM2Code.getInstance().getWrapperCMCodeList();
	}
	public static int isAmadeusWrapperOneline(String codebase)
	{
		return WrapperConcurrentOnline.getInstance().isWrapperOneline(codebase);
	}
	public static Map<String, FDData.Price> getFliterDateFDData(String depCity,String arrCity,String carrier,String depDate)
	{
		return FDData.getInstance().getFliterDateFDData(depCity, arrCity, carrier, depDate);
	}
	public static String reloadWrapperConcurrentOnline()
	{
		return WrapperConcurrentOnline.getInstance().reloadData();
	}
	public static String reloadAmadeusConcurrent()
	{
		return AmadeusConcurrent.getInstance().reloadData();
	}
	public static String reloadAmadeusCM2Code()
	{
		return WrapperCM2Code.getInstance().reloadData();
	}
	public static String getAmadeusCompanies(String dep, String arr, String type)
	{
		return AmadeusConcurrent.getInstance().getCompanies(dep, arr, type);
	}
	public static ArrayList<String> getAmadeusCompaniesWrapperId(String dep, String arr, String type)
	{
		return AmadeusConcurrent.getInstance().getCompaniesWrapperId(dep, arr, type);
	}
	public static String reloadFlightDistance()
	{
		return FlightDistance.getInstance().reloadData();
	}
	public static String reloadStopAirport()
	{
		return StopAirport.getInstance().reloadData();
	}
	public static String reloadAirlineInvalid()
	{
		return AirlineInvalid.getInstance().reloadData();
	}
	public static String reloadFuelTax()
	{
		return FuelTax.getInstance().reloadData();
	}
	public static String reloadAirportConstructionFee()
	{
		return AirportConstructionFee.getInstance().reloadData();
	}
	public static String reloadPlaneType()
	{
		return PlaneType.getInstance().reloadData();
	}
	public static String reloadFDData()
	{
		return FDData.getInstance().reloadData();
	}
	public static String reloadWrapperExtInfo()
	{
		return WrapperExtUtil.getInstance().reloadData();
	}
	
	/**
	 * Goes through the two-argument getCityFromAirportCode with "zh", i.e. transformCityName, so a
	 * code-shaped input can match an airport code or a city code. The resulting name is turned
	 * into a code by getCityCodeFromCity, and a null result becomes "", so this never returns
	 * null.
	 */
	public static String getCityCodeFromAirportCode(String code)
	{
		String city = getCityFromAirportCode(code, "zh");
		String cityCode = getCityCodeFromCity(city);
		if(cityCode == null)
			return "";
		else
			return cityCode;
	}
	
	/**
	 * Overwrites the backup with the whole snapshot using Java serialization, creating missing
	 * parent directories first. Failures are only logged, so a reload that built a fresh snapshot
	 * still installs it when this write fails.
	 */
	private static void saveGeographyToFile(Geography geo) {
		logger.info("saveGeographyToFile");
		ObjectOutputStream oos = null;
		try {
			File file = new File(BACKUP_PATH);
			if (!file.exists()) {
				File pfile = file.getParentFile();
				if (!pfile.exists()) {
					pfile.mkdirs();
				}
				file.createNewFile();
			}
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(geo);
		} catch (Exception e) {
			logger.error("saveGeographyToFile error", e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					logger.error("close file error", e);
				}
			}
		}
	}
	
	/**
	 * Reads back what saveGeographyToFile wrote; a missing file, an unreadable stream or a class
	 * mismatch all yield null rather than an exception, and callers treat null as no snapshot.
	 */
	private static Geography createGeographyFromFile() {
		logger.info("createGeographyFromFile");
		ObjectInputStream ois = null;
		try {
			File file = new File(BACKUP_PATH);
			if (!file.exists()) {
				return null;
			}
			ois = new ObjectInputStream(new FileInputStream(file));
			return (Geography) ois.readObject();
		} catch (Exception e) {
			logger.error("createGeographyFromFile error", e);
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					logger.error("close file error", e);
				}
			}
		}
	}
	
	/**
	 * Loads in dependency order: countries against continents, states against countries, cities
	 * against countries and states, and airports against cities, with nearby-city links added to
	 * the city map before airports are read. One update time is read first and passed to every
	 * loader and to init, so all parts match. Any exception yields null, so the caller can fall
	 * back to the backup file.
	 */
	private static Geography createGeographyFromDb() {
		logger.info("createGeographyFromDb");
		try {
			long updateTime = DBHelper.getOnlineUpdateTime();
			Map<String, Continent> continentMap = DBHelper.loadContinentMap(updateTime);
			Map<String, Country> countryMap = DBHelper.loadCountryMap(continentMap, updateTime, null);
			Map<String, State> stateMap = DBHelper.loadStateMap(countryMap, updateTime, null);
			Map<String, City> cityMap = DBHelper.loadCityMap(countryMap, stateMap, updateTime, null);
			DBHelper.loadNearbyCities(cityMap, updateTime);
			Map<String, Airport> airportMap = DBHelper.loadAirportMap(cityMap, updateTime, null);
			Map<String, Carrier> carrierMap = DBHelper.loadCarrierMap(updateTime);
			logger.info("loadInfoCenter: updateTime="+updateTime
					+", continent="+continentMap.size()
					+", country="+countryMap.size()
					+", state="+stateMap.size()
					+", city="+cityMap.size()
					+", airport="+airportMap.size()
					+", carrier="+carrierMap.size());
			
			Geography geo = new Geography();
			geo.init(cityMap.values(), airportMap.values(), carrierMap.values(), countryMap.values(), updateTime);
			return geo;
		} catch (Exception e) {
			logger.error("createGeographyFromDb error", e);
			return null;
		}
	}
	
	/**
	 * Defaults useEnIfNull to true, unlike getCountryFromCity, which defaults it to false.
	 */
	public static String getStateFromCity(String cityname, String lang){
		return geography.getStateFromCity(cityname, lang, true);
	}

	@Deprecated
	public static String getStateFromCity(String cityname, String lang, boolean useEnIfNull){
		return geography.getStateFromCity(cityname, lang, useEnIfNull);
	}
	
	/**
	 * A three-capital-letter input is treated as a code and replaced by its English city name,
	 * tried first as an airport code and then as a city code, before the airport list is looked
	 * up.
	 */
	public static List<String> getAirportCodelistFromCity(String cityName) {
		if (isMatchCode(cityName)) {
			cityName = getCityFromAnyCode(cityName, "en");
		}
		return geography.getAirportCodelistFromCity(cityName);
	}
	
	/**
	 * Both checks must pass: the snapshot's own flag and a non-empty airport list for the same
	 * input.
	 */
	public static boolean isAirportCity(String cityName) {
		return geography.isAirportCity(cityName)
                && getAirportCodelistFromCity(cityName).size() > 0;
	}
	
	public static String getNearAirportCity(String cityName) {
		return NearAirportCity.getInstance().getNearAirportCity(cityName);
	}
	
	public static String reloadNearAirportCity(){
		return NearAirportCity.getInstance().reloadData();
	}
	
	/**
	 * Wrapped so callers cannot add or remove codes through the returned set.
	 */
	public static Set<String> getAllAirportCode() {
		return Collections.unmodifiableSet(geography.getAllAirportCode());
	}
	
	/**
	 * True only for exactly three ASCII capitals: "PEK" passes, while "pek", "PE1", "PEKX" and
	 * null fail. Lookups use this to tell codes apart from city names.
	 */
	private static boolean isMatchCode(String cityname) {
		if (cityname != null && cityname.length() == 3) {
			char ch = cityname.charAt(0);
			if (ch < 'A' || ch > 'Z') {
				return false;
			}
			ch = cityname.charAt(1);
			if (ch < 'A' || ch > 'Z') {
				return false;
			}
			ch = cityname.charAt(2);
			if (ch < 'A' || ch > 'Z') {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public static String getCountryFromCity(String cityname, String lang){
		return geography.getCountryFromCity(cityname, lang, false);
	}

	@Deprecated
	public static String getCountryFromCity(String cityname, String lang, boolean useEnIfNull){
		return geography.getCountryFromCity(cityname, lang, useEnIfNull);
	}
	
	/**
	 * For a code-shaped input, tries it as an airport code and then as a city code, returning ""
	 * when neither matches; any other input goes to the snapshot's own name transformation.
	 */
	public static String transformCityName(String cityName, String lang) {
		if (isMatchCode(cityName)) {
			String ret = geography.getCityFromAirportCode(cityName, lang);
			if (ret == null || ret.isEmpty()) {
				ret = geography.getCityFromCityCode(cityName, lang);
			}
			if (ret == null || ret.isEmpty()) {
				return "";
			} else {
				return ret;
			}
		} else {
			return geography.transformCityName(cityName, lang);
		}
	}
	
	/**
	 * A code-shaped input is returned as is, without checking that such a city exists, e.g. "XYZ"
	 * gives "XYZ".
	 */
	public static String getCityCodeFromCity(String cityName) {
		if (isMatchCode(cityName)) {
			return cityName;
		} else {
			return geography.getCityCodeFromCity(cityName);
		}
	}
	
	/**
	 * Input that is not three capitals comes back unchanged, e.g. "abc" returns "abc". Each
	 * airport name overload below uses the same guard; they differ only in how the time is given.
	 */
	public static String getAirportNameFromCode(String code, String lang, String time){
		if (!isMatchCode(code)) {
			return code;
		}
		return geography.getAirportNameFromCode(code, lang, time);
	}

	public static String getAirportAbbreviationNameFromCode(String code, String lang, String time){
		if (!isMatchCode(code)) {
			return code;
		}
		return geography.getAirportAbbreviationNameFromCode(code, lang, time);
	}

	public static String getAirportNameFromCode(String code, String lang, Date time){
		if (!isMatchCode(code)) {
			return code;
		}
		return geography.getAirportNameFromCode(code, lang, time);
	}

	public static String getAirportAbbreviationNameFromCode(String code, String lang, Date time){
		if (!isMatchCode(code)) {
			return code;
		}
		return geography.getAirportAbbreviationNameFromCode(code, lang, time);
	}

	public static String getAirportNameFromCode(String code, String lang){
		if (!isMatchCode(code)) {
			return code;
		}
		return geography.getAirportNameFromCode(code, lang);
	}

	public static String getAirportAbbreviationNameFromCode(String code, String lang){
		if (!isMatchCode(code)) {
			return code;
		}
		return geography.getAirportAbbreviationNameFromCode(code, lang);
	}

	/**
	 * Input that does not match CARRIER_CODE_PATTERN, such as "CAA" or "C", is returned unchanged;
	 * matching codes go to the snapshot.
	 */
	public static String getCarrierNameFromCode(String code, String lang){
		if (!CARRIER_CODE_PATTERN.matcher(code).matches()) {
			return code;
		}
		return geography.getCarrierNameFromCode(code, lang);
	}

	public static String getCarrierAbbreviationNameFromCode(String code, String lang){
		if (!CARRIER_CODE_PATTERN.matcher(code).matches()) {
			return code;
		}
		return geography.getCarrierAbbreviationNameFromCode(code, lang);
	}

	public static String getCarrierAbbreviationNameZh2CodeFromCode(String code){
		return geography.getCarrierAbbreviationNameZh2CodeFromCode(code);
	}

	public static List<String> getNearbyCitylistFromCity(String cityName, String lang){
		return geography.getNearbyCitylistFromCity(cityName, lang);
	}

	/**
	 * Goes straight to the snapshot with "en" and only as an airport code. The two-argument
	 * overload instead goes through transformCityName, also tries city codes and returns "" on a
	 * miss.
	 */
	public static String getCityFromAirportCode(String code) {
		return geography.getCityFromAirportCode(code, "en");
	}
	
	public static String getCityFromCityCode(String cityCode, String lang) {
		return geography.getCityFromCityCode(cityCode, lang);
	}
	
	/**
	 * Tries the code as an airport code, then as a city code; unlike transformCityName, it does
	 * not check the code's shape and may return null or an empty string.
	 */
	public static String getCityFromAnyCode(String code, String lang) {
		String ret = geography.getCityFromAirportCode(code, lang);
		if (ret == null || ret.isEmpty()) {
			ret = geography.getCityFromCityCode(code, lang);
		}
		return ret;
	}
	
	public static String getCityFromAirportCode(String code, String lang){
		return transformCityName(code, lang);
	}
	
	public static TGQRules getTGQInfoNew(String dep, String arr, String airline, String cabin, Date orderCTime, Date takeoffTime, float discount) {
		return TGQInfoNew.getInstance().getTGQRules(dep, arr, airline, cabin, orderCTime, takeoffTime, discount);
	}
	
	public static ArrayList<TGQInfo> getTGQInfoList(String airline, String cabin)
	{		
		return TGQInfo.getInstance().getTGQInfoList(airline, cabin);
	}
	
	public static TGQInfo getTGQInfoByID(int id)
	{
		return TGQInfo.getInstance().getTGQInfoByID(id);
	}
	
	/**
	 * Served by TGQInfoNew, not TGQInfo, even though it returns a TGQInfo.
	 */
	public static TGQInfo getTGQInfo(String airline, String cabin, Date orderCTime, Date takeoffTime)
	{		
		return TGQInfoNew.getInstance().getTGQRules(airline, cabin, orderCTime, takeoffTime);
	}

	public static String reloadWrapperWorkTime(){
		return WrapperWorkTime.getInstance().reloadData();
	}

	/**
	 * Reloads only TGQInfoNew; the TGQInfo instance used by getTGQInfoList and getTGQInfoByID is
	 * not touched.
	 */
	public static String reloadTGQInfo(){
		return TGQInfoNew.getInstance().reloadData();
	}
	public static String getCountryNameZhFrom2Code(String country2code){
		return geography.getCountryNameZhFrom2Code(country2code);
	}
	public static String getCountry2CodeFromNameZh(String countryNameZh)	{
		return geography.getCountry2CodeFromNameZh(countryNameZh);
	}
	public static  String getCountryNameZhFrom3Code(String country3code) {
		return geography.getCountryNameZhFrom3Code(country3code);
	}
	/**
	 * Returns the same result as getCountry2CodeFromNameZh.
	 */
	public static String getCountryFromNameZh(String countryNameZh) {
		return  geography.getCountry2CodeFromNameZh(countryNameZh);
	}
	public static Country getCountryByCode(String countryCode) {
	    return geography.getCountryByCode(countryCode);
    }

	public static List<Country> getAllCountrys(){
	    return geography.getAllCountrys();
    }
	
	public static int getDaylightSavingTimeOffset(String cityCode, String mmdd){
		return DaylightSavingTime.getInstance().getDaylightSavingTimeOffset(cityCode, mmdd);
	}
	
	public static String reloadDaylightSavingTime() {
		return DaylightSavingTime.getInstance().reloadData();
	}
	
	
	/** 
	 * @param airline 航司代码
	 * @param cabin 舱位代码
	 */
	@Deprecated
	public static String getCabinInfoByCode(String airline, String cabin) {
		return CabinInfo.getInstance().getCabinByKey(airline, cabin);
	}

	public static String getCabinInfoByCodeDate(String airline, String cabin, Date searchDate) {
		return CabinInfo.getInstance().getCabinByKeyDate(airline, cabin, searchDate);
	}

	public static String reloadCabinInfo(){
		return CabinInfo.getInstance().reloadData();
	}
	
	/**
	 * Prints one daylight-saving offset, with the date given as month and day digits.
	 */
	public static void main(String[] args) {
		System.out.println(getDaylightSavingTimeOffset("PEK", "0501"));
	}
}
