/*
 * Collects style resource ids in public static int fields that other code reads by name. The
 * numbered fields hold fixed literals, while the named fields copy their values from the generated
 * R.style class when this class is initialized. None of the fields is final, so any assignment
 * elsewhere changes the value for all later readers.
 */
package com.velvevel;

public final class StyleResIds {

  /**
   * The literals do not rise with the field number, so a field's position in this list says
   * nothing about its value relative to the others.
   */
  public static int styleRes1 = 2131230758;
  public static int styleRes2 = 2131230733;
  public static int styleRes3 = 2131230721;
  public static int styleRes4 = 2131230761;
  public static int styleRes5 = 2131230755;
  public static int styleRes6 = 2131230756;
  public static int styleRes7 = 2131230754;
  public static int styleRes8 = 2131230751;
  public static int styleRes9 = 2131230745;
  public static int styleRes10 = 2131230739;
  public static int styleRes11 = 2131230738;
  public static int styleRes12 = 2131230736;
  public static int styleRes13 = 2131230737;
  public static int styleRes14 = 2131230735;
  public static int styleRes15 = 2131230763;
  public static int styleRes16 = 2131230740;
  public static int styleRes17 = 2131230742;
  public static int styleRes18 = 2131230748;
  public static int styleRes19 = 2131230752;
  public static int styleRes20 = 2131230753;
  public static int styleRes21 = 2131230729;
  public static int styleRes22 = 2131230746;
  public static int styleRes23 = 2131230749;
  public static int styleRes24 = 2131230750;
  public static int styleRes25 = 2131230747;
  public static int styleRes26 = 2131230759;
  public static int styleRes27 = 2131230760;
  public static int styleRes28 = 2131230757;
  public static int styleRes29 = 2131230722;
  public static int styleRes30 = 2131230723;
  public static int styleRes31 = 2131230725;
  public static int styleRes32 = 2131230724;
  public static int styleRes33 = 2131230726;
  public static int styleRes34 = 2131230744;
  public static int styleRes35 = 2131230734;
  public static int styleRes36 = 2131230730;
  public static int styleRes37 = 2131230731;
  public static int styleRes38 = 2131230732;
  public static int styleRes39 = 2131230727;
  public static int styleRes40 = 2131230728;
  public static int styleRes41 = 2131230743;
  public static int styleRes42 = 2131230741;
  public static int styleRes43 = 2131230762;
  public static int styleRes44 = 2131230720;

  /**
   * Text and interface theme styles copied from the R.style entries with the matching names, so
   * they follow the generated ids.
   */
  public static int alternateText = R.style.alternateText;
  public static int defaultText = R.style.defaultText;
  public static int fileText = R.style.fileText;
  public static int interface_theme_one = R.style.interface_theme_one;
  public static int interface_theme_two = R.style.interface_theme_two;
  public static int missingFileText = R.style.missingFileText;
  public static int underlinedText = R.style.underlinedText;
}
