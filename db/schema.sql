-- Databases, users and tables that InfoCenter reads. Loaded by db/setup.sh as root; re-runnable.

CREATE DATABASE IF NOT EXISTS geography DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS conffilesdb DEFAULT CHARACTER SET utf8mb4;

-- Each user at localhost and at 127.0.0.1, so TCP connections match with skip-name-resolve too.
CREATE USER IF NOT EXISTS 'geography'@'localhost' IDENTIFIED BY 'geography';
CREATE USER IF NOT EXISTS 'geography'@'127.0.0.1' IDENTIFIED BY 'geography';
CREATE USER IF NOT EXISTS 'deployuser'@'localhost' IDENTIFIED BY 'deployuser';
CREATE USER IF NOT EXISTS 'deployuser'@'127.0.0.1' IDENTIFIED BY 'deployuser';
GRANT ALL PRIVILEGES ON geography.* TO 'geography'@'localhost', 'geography'@'127.0.0.1';
GRANT ALL PRIVILEGES ON conffilesdb.* TO 'deployuser'@'localhost', 'deployuser'@'127.0.0.1';

USE geography;

CREATE TABLE IF NOT EXISTS geography_config (
  publish_time BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS continent_publish (
  uri VARCHAR(255),
  continentname_zh VARCHAR(255),
  continentname_en VARCHAR(255),
  publish_time BIGINT,
  validate INT
);

CREATE TABLE IF NOT EXISTS countrys_publish (
  uri VARCHAR(255),
  countryname_zh VARCHAR(255),
  countryname_en VARCHAR(255),
  belongToContinent VARCHAR(255),
  country2code VARCHAR(2),
  code VARCHAR(16),
  country3code VARCHAR(3),
  publish_time BIGINT,
  validate INT
);

CREATE TABLE IF NOT EXISTS stats_publish (
  uri VARCHAR(255),
  statname_zh VARCHAR(255),
  statname_en VARCHAR(255),
  belongToCountry VARCHAR(255),
  publish_time BIGINT,
  validate INT
);

CREATE TABLE IF NOT EXISTS citys_publish (
  uri VARCHAR(255),
  cityname_zh VARCHAR(255),
  cityname_en VARCHAR(255),
  belongToState VARCHAR(255),
  belongToCountry VARCHAR(255),
  citycode VARCHAR(3),
  publish_time BIGINT,
  validate INT
);

CREATE TABLE IF NOT EXISTS citys_nearby_publish (
  uri VARCHAR(255),
  nearbyCity VARCHAR(255),
  publish_time BIGINT,
  validate INT
);

CREATE TABLE IF NOT EXISTS airportcode_publish (
  code VARCHAR(3),
  airport_zh VARCHAR(255),
  airport_en VARCHAR(255),
  airport_zh_short VARCHAR(255),
  belongToCity VARCHAR(255),
  publish_time BIGINT,
  validate INT
);

CREATE TABLE IF NOT EXISTS airline_publish (
  code VARCHAR(2),
  name_zh VARCHAR(255),
  name_en VARCHAR(255),
  name_zh_short VARCHAR(255),
  name_zh_short_2code VARCHAR(2),
  publish_time BIGINT
);

USE conffilesdb;

CREATE TABLE IF NOT EXISTS config_publish_time (
  name VARCHAR(64) NOT NULL,
  publish_time BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS AirlineInvalid (
  depCode VARCHAR(3),
  arrCode VARCHAR(3),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS AirportConstructionFee (
  code VARCHAR(32),
  fee INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS AmadeusConcurrent (
  type VARCHAR(32),
  dep VARCHAR(255),
  arr VARCHAR(255),
  companies VARCHAR(255),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS CabinInfo (
  airlinecode VARCHAR(2),
  cabincode VARCHAR(8),
  cabin VARCHAR(255),
  startdate INT,
  enddate INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS DaylightSavingTime (
  cityCode VARCHAR(3),
  dstStart VARCHAR(4),
  dstEnd VARCHAR(4),
  `offset` INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS FDData (
  dpt VARCHAR(3),
  arr VARCHAR(3),
  carrier VARCHAR(2),
  cabin VARCHAR(8),
  price FLOAT,
  enddate INT,
  baseCabin VARCHAR(8),
  startdate INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS FlightDistance (
  depCode VARCHAR(3),
  arrCode VARCHAR(3),
  distance INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS FuelTax (
  code VARCHAR(16),
  fueltaxlow INT,
  fueltaxhigh INT,
  type INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS FlightCloseAirport (
  smallCity VARCHAR(255),
  largeCity VARCHAR(255),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS PlaneType (
  code VARCHAR(32),
  fullname VARCHAR(255),
  shortname VARCHAR(255),
  `desc` VARCHAR(255),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS WrapperWorkTime (
  id INT,
  codebase VARCHAR(64),
  beginTime VARCHAR(16),
  endTime VARCHAR(16),
  status VARCHAR(16),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS StopAirport (
  depCode VARCHAR(3),
  arrCode VARCHAR(3),
  stopAirport VARCHAR(3),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS WrapperCM2Code (
  name VARCHAR(64),
  type VARCHAR(32),
  code VARCHAR(64),
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS WrapperConcurrentOnline (
  codebase VARCHAR(64),
  online INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS TGQInfo (
  id INT,
  airline VARCHAR(2),
  cabin VARCHAR(8),
  refundRule TEXT,
  changeRule TEXT,
  endorseRule TEXT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS TGQInfoNew (
  dep VARCHAR(3),
  arr VARCHAR(3),
  airline VARCHAR(2),
  cabin VARCHAR(8),
  minDiscount FLOAT,
  maxDiscount FLOAT,
  orderStartDate INT,
  orderEndDate INT,
  takeoffStartDate INT,
  takeoffEndDate INT,
  tgqId INT,
  publishtarget VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS WrapperExtInfo (
  codebase VARCHAR(64),
  pinyin VARCHAR(255),
  cata INT,
  message TEXT,
  comment TEXT,
  star DOUBLE,
  hiddenCost INT,
  coopmonth INT,
  userprefer FLOAT,
  complainUrl VARCHAR(255),
  directSaleAirways VARCHAR(255),
  isKernal INT,
  isOfficial INT,
  isStrike INT,
  isBlack INT,
  isS2 INT,
  isS3 INT,
  isS4 INT,
  isS5 INT,
  isS6 INT,
  userpreferText VARCHAR(255),
  mustDisplay INT,
  limitDisplay INT,
  taxType INT,
  priceType INT,
  isReference INT,
  bookingInfo VARCHAR(255),
  bookingKey VARCHAR(255),
  priceDiff INT,
  ppcTel VARCHAR(64),
  isS7 INT,
  userPreferEndDate VARCHAR(16),
  isS8 INT,
  isS9 INT,
  isS10 INT,
  isS11 INT,
  insuranceRebate INT
);
