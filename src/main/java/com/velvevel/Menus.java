/*
 * Holds public static int fields that other code reads by name: sixteen set from literal numbers
 * and seven copied from R.menu when the class is initialized, with no methods.
 */
package com.velvevel;

/**
 * Sixteen consecutive values, 2131296256 through 2131296271. They are non-final, so they are read
 * at run time rather than inlined, and can be reassigned.
 */
public final class Menus {

	public static int menuA = 2131296256;
	public static int menuB = 2131296257;
	public static int menuC = 2131296258;
	public static int menuD = 2131296259;
	public static int menuE = 2131296260;
	public static int menuF = 2131296261;
	public static int menuG = 2131296262;
	public static int menuH = 2131296263;
	public static int menuI = 2131296264;
	public static int menuJ = 2131296265;
	public static int menuK = 2131296266;
	public static int menuL = 2131296267;
	public static int menuM = 2131296268;
	public static int menuN = 2131296269;
	public static int menuO = 2131296270;
	public static int menuP = 2131296271;

	/**
	 * Each int value is copied once at class initialization, so reassigning one of these fields
	 * later leaves the matching R.menu field unchanged, and the two can then differ.
	 */
	public static int dataCardEditor = R.menu.data_card_editor;
	public static int fields_context = R.menu.fields_context;
	public static int fields_editor = R.menu.fields_editor;
	public static int imagesGallery = R.menu.images_gallery;
	public static int template_editor = R.menu.template_editor;
	public static int templatesContextMenu = R.menu.templates_context_menu;
	public static int templatesOptionsMenu = R.menu.templates_options_menu;
}
