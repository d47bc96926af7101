package com.solralix.x908.fragment;

import android.os.Bundle;

/**
 * Lets a fragment ask its activity to act (add or update an address, go back...).
 */
public interface OnFragmentInteractionListener {

	/**
	 * method names the action the activity should take, and params holds its arguments.
	 */
	public void onFragmentInteraction(String method, Bundle params);
}
