package com.raltenor.uszipcode.lite.util;

import android.content.Context;
import android.os.AsyncTask;

import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.location.OnLocLoadFinishListener;

import java.util.List;

/**
 * Reads the border of each listed ZIP away from the UI thread, then tells the listener on the UI
 * thread.
 */
public class LoadZipBorder extends AsyncTask<Void, Void, Void> {
	private final Context mContext;
	private final List<ICD> mList;
	private final OnLocLoadFinishListener mListener;

	public LoadZipBorder(Context context, List<ICD> list, OnLocLoadFinishListener listener) {
		mContext = context;
		mList = list;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (ICD icd : mList) {
			icd.Border = DBManager.GetZipcodeBorder(mContext, icd.LocationCode);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mListener.onLocationLoadFinish();
	}
}
