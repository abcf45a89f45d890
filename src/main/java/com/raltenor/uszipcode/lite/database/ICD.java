/*
 * Mutable record for one zipcode row as DBManager fills it; toString returns LocationCode, which
 * holds the ZipCode column, so list views show the zip.
 */
package com.raltenor.uszipcode.lite.database;

public class ICD {
	public int ICDLevel;
	
	public int Parent;
	public int ICDKey;
	public String LocationCode;
	public String StateCode;
	public String StateName;
	public String CountyName;
	public String CityName;
	
	public String AreaCode;
	public double Lat;
	public double Lng;
	public String TimeZoneName;
	public String DayLightSaving;
	public String FacilityName;
	public String CityPostOffice;
	public String DeliveryCode;
	public String RouteCode;
	public String Elevation;
	
	public int population;
	public String ZipTypeName;
	public int rowid;
	/**
	 * Computed by DBManager from the shared reference point; it is not read from the table.
	 */
	public double distance;
	public int Favorite;
	public String Border;
	public int Favorite_Order;
	
	
	
	@Override
	public String toString() {
		return LocationCode;
	}
}
