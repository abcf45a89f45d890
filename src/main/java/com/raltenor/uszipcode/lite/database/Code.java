/*
 * Plain lookup row filled by DBManager.GetCodeList; toString returns Name for display.
 */
package com.raltenor.uszipcode.lite.database;

public class Code {
	public int Key;
	public String Code;
	public String Name;

	@Override
	public String toString() {
		return Name;
	}
}
