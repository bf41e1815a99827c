/*
 * Launcher modes and helpers that snap float coordinates to a 32-unit grid.
 */
package com.galsano.maketoolisoviewer;

public class NumberTool {

	public enum mode{
		SELECTING,
		PLACING,
		REVIEWING,
		RESTORING,
	}
	public static boolean debugMode;
	
	/**
	 * Rounds away from zero to a multiple of 32: 40 gives 64, -40 gives -64.
	 */
	public static int roundOutToBlock(float y){
		float rounded = y/32f;
		int  int_y = (int) (y > 0 ? Math.ceil(rounded) : Math.floor(rounded));
		return int_y * 32;
	}
	public static int floorToBlock(float y){
		int  int_y = (int) (Math.floor(y/32f));
		return int_y * 32;
	}
	public static int roundToBlock(float f){
		return (int) Math.round(f/32f);
	}

	/**
	 * 512 units per region: 1000 gives 1, -1 gives -1.
	 */
	public static int floorToRegion(float f) {
		return (int) Math.floor(f/(32f*16f));
	}

}
