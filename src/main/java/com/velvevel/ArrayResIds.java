/*
 * Holds integer IDs of array resources as public static fields, which adapters pass to
 * getStringArray. The numbered fields carry literal values, and the last three copy theirs from
 * R.array.
 */
package com.velvevel;

public final class ArrayResIds {
   public static int arrayRes1 = 2131034119;
   public static int arrayRes2 = 2131034120;
   public static int arrayRes3 = 2131034117;
   public static int arrayRes4 = 2131034118;
   /**
    * VaultItemAdapter reads this string array at index kind - 1, so it needs an entry for each
    * kind in use.
    */
   public static int arrayRes5 = 2131034112;
   public static int arrayRes6 = 2131034126;
   public static int arrayRes7 = 2131034127;
   public static int arrayRes8 = 2131034128;
   public static int arrayRes9 = 2131034129;
   public static int arrayRes10 = 2131034130;
   public static int arrayRes11 = 2131034131;
   public static int arrayRes12 = 2131034113;
   public static int arrayRes13 = 2131034114;
   public static int arrayRes14 = 2131034115;
   public static int arrayRes15 = 2131034116;
   public static int arrayRes16 = 2131034124;
   public static int arrayRes17 = 2131034125;
   public static int arrayRes18 = 2131034122;
   public static int arrayRes19 = 2131034123;
   /**
    * FieldRowAdapter indexes this string array by password strength.
    */
   public static int arrayRes20 = 2131034121;

   public static int field_formats = R.array.field_formats;
   public static int passwordStrengthLevels = R.array.passwordStrengthLevels;
   public static int reportFieldTypes = R.array.reportFieldTypes;
}
