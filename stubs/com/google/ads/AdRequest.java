// Stand-in for the ad service's AdRequest. No ad service exists here, so nothing is requested.
package com.google.ads;

public class AdRequest {
	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
