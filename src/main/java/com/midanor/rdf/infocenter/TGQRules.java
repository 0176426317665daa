/*
 * Plain serializable holder for one applicability rule. TGQInfoNew fills one from each row, and
 * its lookup skips rules of another airline or cabin before checking the rest of these fields.
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;

/**
 * One row of table TGQInfoNew: the route, airline, cabin, discount range and date ranges that a
 * TGQInfo row (tgqId) applies to. Dates are yyyyMMdd integers, as CabinInfo keeps them.
 */
public class TGQRules implements Serializable {
	private static final long serialVersionUID = -1254371998040512315L;

	/**
	 * A null or empty dep or arr makes TGQInfoNew's route check accept any city.
	 */
	private String dep;
	private String arr;
	private String airline;
	private String cabin;
	/**
	 * The discount bounds are inclusive: a discount of 0.8 matches min 0.8 and max 1.0. Only the
	 * lookup that matches the route checks them.
	 */
	private float minDiscount;
	private float maxDiscount;
	/**
	 * yyyyMMdd integers sort in the same order as the dates they encode, so plain >= and <= give
	 * inclusive date ranges.
	 */
	private int orderStartDate;
	private int orderEndDate;
	private int takeoffStartDate;
	private int takeoffEndDate;
	/**
	 * Id of the TGQInfo row this rule leads to, fetched with TGQInfo.getTGQInfoByID; an id with no
	 * row yields null there.
	 */
	private int tgqId;

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getArr() {
		return arr;
	}

	public void setArr(String arr) {
		this.arr = arr;
	}

	public String getAirline() {
		return airline;
	}

	public void setAirline(String airline) {
		this.airline = airline;
	}

	public String getCabin() {
		return cabin;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	public float getMinDiscount() {
		return minDiscount;
	}

	public void setMinDiscount(float minDiscount) {
		this.minDiscount = minDiscount;
	}

	public float getMaxDiscount() {
		return maxDiscount;
	}

	public void setMaxDiscount(float maxDiscount) {
		this.maxDiscount = maxDiscount;
	}

	public int getOrderStartDate() {
		return orderStartDate;
	}

	public void setOrderStartDate(int orderStartDate) {
		this.orderStartDate = orderStartDate;
	}

	public int getOrderEndDate() {
		return orderEndDate;
	}

	public void setOrderEndDate(int orderEndDate) {
		this.orderEndDate = orderEndDate;
	}

	public int getTakeoffStartDate() {
		return takeoffStartDate;
	}

	public void setTakeoffStartDate(int takeoffStartDate) {
		this.takeoffStartDate = takeoffStartDate;
	}

	public int getTakeoffEndDate() {
		return takeoffEndDate;
	}

	public void setTakeoffEndDate(int takeoffEndDate) {
		this.takeoffEndDate = takeoffEndDate;
	}

	public int getTgqId() {
		return tgqId;
	}

	public void setTgqId(int tgqId) {
		this.tgqId = tgqId;
	}

}
