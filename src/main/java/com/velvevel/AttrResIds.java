/*
 * Holds integer IDs of theme attributes, which adapters resolve through AppUtils against the
 * current theme to pick text colors and icon tints. The numbered fields carry literal values, and
 * the named ones copy theirs from R.attr.
 */
package com.velvevel;

public final class AttrResIds {
   public static int attrRes1 = 2130771984;
   public static int attrRes2 = 2130771972;
   /**
    * ItemRowAdapter uses this one attribute for both the text color and the icon tint of groups
    * tagged "~".
    */
   public static int attrRes3 = 2130771987;
   public static int attrRes4 = 2130771983;
   public static int attrRes5 = 2130771988;
   public static int attrRes6 = 2130771986;
   public static int attrRes7 = 2130771985;
   /**
    * Icon tint for template rows in TemplateBadgeAdapter.
    */
   public static int attrRes8 = 2130771982;
   public static int attrRes9 = 2130771974;
   public static int attrRes10 = 2130771973;
   /**
    * Shared icon tint for untagged groups and for element groups in ItemRowAdapter.
    */
   public static int attrRes11 = 2130771981;
   public static int attrRes12 = 2130771978;
   public static int attrRes13 = 2130771979;
   public static int attrRes14 = 2130771991;
   public static int attrRes15 = 2130771993;
   public static int attrRes16 = 2130771994;
   public static int attrRes17 = 2130771970;
   public static int attrRes18 = 2130771971;
   public static int attrRes19 = 2130771975;
   public static int attrRes20 = 2130771992;
   public static int attrRes21 = 2130771989;
   public static int attrRes22 = 2130771990;
   public static int attrRes23 = 2130771977;
   public static int attrRes24 = 2130771980;
   public static int attrRes25 = 2130771976;
   public static int attrRes26 = 2130771969;
   public static int attrRes27 = 2130771968;

   public static int graphicKeyDotColor = R.attr.graphicKeyDotColor;
   public static int graphicKeyEndColor = R.attr.graphicKeyEndColor;
   public static int graphicKeyTouchColor = R.attr.graphicKeyTouchColor;
   public static int iconTintColor = R.attr.iconTintColor;
   public static int imageTint = R.attr.imageTint;
   public static int image_tint_color = R.attr.image_tint_color;
}
