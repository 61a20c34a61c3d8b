/*
 * Runs LicenseManager.activateOnline on an AsyncTask worker thread with seven string arguments in
 * order and returns its code, or -10014 if it throws.
 */
package com.kernal.lisence;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;

class AuthTask extends AsyncTask {

	final LicenseManager manager;

	AuthTask(LicenseManager manager) {
		this.manager = manager;
	}

	protected Integer authorizeInBackground(String... param) {
		int result = -10014;

		try {
			result = manager.activateOnline(param[0], param[1], param[2],
					param[3], param[4], param[5], param[6]);
		} catch (UnsupportedEncodingException ue) {

		} catch (Exception ex) {

		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... param) {
		// The cast holds because execute received a String[] as its varargs array.
		return authorizeInBackground((String[]) param);
	}

}
