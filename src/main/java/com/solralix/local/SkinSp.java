/*
 * Holds the skin color as three static 0–255 channels and keeps them in step with a private
 * SKIN_SP preferences file. getSkinsp must run before setSkin or init, because both use the skinsp
 * it assigns. A non-empty COLOR_NET overrides the stored channels and is written back. Otherwise
 * the stored channels are loaded, with 248, 247, 247 as the fallback.
 */
package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x908.SolralixSpAppliction;

public class SkinSp {
	public final static String COLOR_SP_NAME = "SKIN_SP";

	private static SharedPreferences skinsp;
	public static final String COLOR_RED = "color_red";
	public static final String COLOR_GREEN = "color_green";
	public static final String COLOR_BLUE = "color_blue";
	public static String COLOR_NET;

	public static int SKIN_RED = 248;
	public static int SKIN_GREEN = 247;
	public static int SKIN_BLUE = 247;

	public static SharedPreferences getSkinsp() {
		skinsp = SolralixSpAppliction.app.getSharedPreferences(COLOR_SP_NAME,
				Context.MODE_PRIVATE);
		init();
		return skinsp;
	}

	/**
	 * Starts from the defaults on every call, so a channel missing from storage never keeps an
	 * earlier value.
	 */
	public static void init() {
		SKIN_RED = 248;
		SKIN_GREEN = 247;
		SKIN_BLUE = 247;// FFF8F7F7
		if (COLOR_NET != null && !"".equals(COLOR_NET)) {
			setColorNet();
		} else {
			SKIN_RED = skinsp.getInt(COLOR_RED, SKIN_RED);
			SKIN_GREEN = skinsp.getInt(COLOR_GREEN, SKIN_GREEN);
			SKIN_BLUE = skinsp.getInt(COLOR_BLUE, SKIN_BLUE);
		}

	}

	public static void setSkin(int red, int green, int blue) {
		SKIN_RED = red;
		SKIN_GREEN = green;
		SKIN_BLUE = blue;
		SharedPreferences.Editor editor = skinsp.edit();
		editor.putInt(COLOR_RED, red);
		editor.putInt(COLOR_GREEN, green);
		editor.putInt(COLOR_BLUE, blue);
		editor.commit();
	}

	/**
	 * After clearing, init leaves the defaults unless COLOR_NET is set, in which case that color
	 * is applied and saved again.
	 */
	public static void resetColor() {
		if (skinsp == null) {
			getSkinsp();
		}
		SharedPreferences.Editor editor = skinsp.edit();
		editor.clear();
		editor.commit();
		init();
	}

	/**
	 * Reads the first six characters as hex pairs in red, green, blue order, so "3A7FC0" gives 58,
	 * 127, 192.
	 */
	public static void setColorNet() {
		char[] color = COLOR_NET.toCharArray();
		SKIN_RED = Integer.parseInt(
				String.valueOf(color[0]) + String.valueOf(color[1]), 16);
		SKIN_GREEN = Integer.parseInt(
				String.valueOf(color[2]) + String.valueOf(color[3]), 16);
		SKIN_BLUE = Integer.parseInt(
				String.valueOf(color[4]) + String.valueOf(color[5]), 16);
		setSkin(SKIN_RED, SKIN_GREEN, SKIN_BLUE);
	}

}
