/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest (no package registry serves it):
 * a request with no options. No ads are fetched.
 */
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}

}
