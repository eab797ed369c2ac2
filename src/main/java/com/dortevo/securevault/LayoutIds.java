/*
 * Holds a flat table of public static int identifiers with no methods; callers read each value
 * directly by field name.
 */
package com.dortevo.securevault;

/**
 * Final, so it can't be subclassed, and since every member is static, an instance would carry no
 * state.
 */
public final class LayoutIds {

	/**
	 * Values start here and each following field is one greater, e.g. layoutIdB is 2130903041. The
	 * fields aren't final, so Java doesn't fold them into callers as constants, and any assignment
	 * changes what every reader sees.
	 */
	public static int layoutIdA = 2130903040;
	public static int layoutIdB = 2130903041;
	public static int layoutIdC = 2130903042;
	public static int layoutIdD = 2130903043;
	public static int layoutIdE = 2130903044;
	public static int layoutIdF = 2130903045;
	public static int layoutIdG = 2130903046;
	public static int layoutIdH = 2130903047;
	public static int layoutIdI = 2130903048;
	public static int layoutIdJ = 2130903049;
	public static int layoutIdK = 2130903050;
	public static int layoutIdL = 2130903051;
	public static int layoutIdM = 2130903052;
	public static int layoutIdN = 2130903053;
	public static int layoutIdO = 2130903054;
	public static int layoutIdP = 2130903055;
	public static int layoutIdQ = 2130903056;
	public static int layoutIdR = 2130903057;
	public static int layoutIdS = 2130903058;
	public static int layoutIdT = 2130903059;
	public static int layoutIdU = 2130903060;
	public static int layoutIdV = 2130903061;
	public static int layoutIdW = 2130903062;
	public static int layoutIdX = 2130903063;
	public static int layoutIdY = 2130903064;
	public static int layoutIdZ = 2130903065;
	/**
	 * Names restart with a 2 suffix while the numbering simply continues: layoutIdZ is 2130903065,
	 * so this is 2130903066.
	 */
	public static int layoutIdA2 = 2130903066;
	public static int layoutIdB2 = 2130903067;
	public static int layoutIdC2 = 2130903068;
	public static int layoutIdD2 = 2130903069;
	public static int layoutIdE2 = 2130903070;
	public static int layoutIdF2 = 2130903071;
	public static int layoutIdG2 = 2130903072;
	public static int layoutIdH2 = 2130903073;
	public static int layoutIdI2 = 2130903074;
	public static int layoutIdJ2 = 2130903075;
	public static int layoutIdK2 = 2130903076;
	public static int layoutIdL2 = 2130903077;
	public static int layoutIdM2 = 2130903078;
	public static int layoutIdN2 = 2130903079;
	public static int layoutIdO2 = 2130903080;
	public static int layoutIdP2 = 2130903081;
	public static int layoutIdQ2 = 2130903082;
	public static int layoutIdR2 = 2130903083;
	public static int layoutIdS2 = 2130903084;
	public static int layoutIdT2 = 2130903085;
	public static int layoutIdU2 = 2130903086;
	public static int layoutIdV2 = 2130903087;
	public static int layoutIdW2 = 2130903088;
	public static int layoutIdX2 = 2130903089;
	public static int layoutIdY2 = 2130903090;
	public static int layoutIdZ2 = 2130903091;
	/**
	 * Two-letter suffixes carry on from layoutIdZ2 (2130903091) with the next value, 2130903092.
	 */
	public static int layoutIdAa = 2130903092;
	public static int layoutIdAb = 2130903093;
	public static int layoutIdAc = 2130903094;
	public static int layoutIdAd = 2130903095;
	/**
	 * The sequence skips 2130903096 (layoutIdAd is 2130903095), so from here on a value no longer
	 * equals layoutIdA plus the field's position.
	 */
	public static int layoutIdAe = 2130903097;
	public static int layoutIdAf = 2130903098;
	/**
	 * Last and highest value, 2130903099, making 59 fields across the span 2130903040 to
	 * 2130903099.
	 */
	public static int layoutIdAg = 2130903099;
}
