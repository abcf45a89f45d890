/*
 * Process-wide static slots for an ICD list and a favorite-click listener; both start null.
 */
package com.raltenor.uszipcode.lite.database;

import com.raltenor.uszipcode.lite.ui.OnFavClickListener;

import java.util.List;

public class ICDPass {

    public static List<ICD> ICDList;
    public static OnFavClickListener onFavClickListener = null;
}
