/*
 * Holds one rate-card entry as three strings fixed at construction; FragRateCard also uses a bean
 * with null shift and rate as a section heading row.
 */
package com.solmeren.bean;

public class RateListBean {
	String vehicle_type;
	String shift_type;
	String rate_per_km;

	public String getVehicle_type() {
		return vehicle_type;
	}


	public String getShift_type() {
		return shift_type;
	}

	
	public String getRate_per_km() {
		return rate_per_km;
	}


	public RateListBean(String vehicle_type, String shift_type,
			String rate_per_km) {
		this.vehicle_type = vehicle_type;
		this.shift_type = shift_type;
		this.rate_per_km = rate_per_km;
	}

}
