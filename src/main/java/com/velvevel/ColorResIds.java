/*
 * Holds integer IDs of color resources as public static fields, each set to a literal value. A
 * color ID here names one fixed color, and Resources.getColor resolves it without consulting the
 * activity theme. The theme attributes in AttrResIds work differently, because they must be
 * resolved against the theme first.
 */
package com.velvevel;

public final class ColorResIds {
   public static int colorRes1 = 2131099681;
   public static int colorRes2 = 2131099682;
   public static int colorRes3 = 2131099651;
   public static int colorRes4 = 2131099669;
   public static int colorRes5 = 2131099660;
   public static int colorRes6 = 2131099654;
   public static int colorRes7 = 2131099672;
   public static int colorRes8 = 2131099663;
   public static int colorRes9 = 2131099650;
   public static int colorRes10 = 2131099668;
   public static int colorRes11 = 2131099659;
   public static int colorRes12 = 2131099655;
   public static int colorRes13 = 2131099673;
   public static int colorRes14 = 2131099664;
   public static int colorRes15 = 2131099653;
   public static int colorRes16 = 2131099671;
   public static int colorRes17 = 2131099662;
   public static int colorRes18 = 2131099652;
   public static int colorRes19 = 2131099670;
   public static int colorRes20 = 2131099661;
   public static int colorRes21 = 2131099649;
   public static int colorRes22 = 2131099667;
   /**
    * TemplateAdapter passes this ID straight to Resources.getColor for its icon tint, so template
    * icons there keep the same tint under every theme. TemplateBadgeAdapter resolves its tint from
    * a theme attribute instead.
    */
   public static int colorRes23 = 2131099658;
   public static int colorRes24 = 2131099648;
   public static int colorRes25 = 2131099666;
   public static int colorRes26 = 2131099657;
   public static int colorRes27 = 2131099692;
   public static int colorRes28 = 2131099687;
   public static int colorRes29 = 2131099690;
   public static int colorRes30 = 2131099691;
   public static int colorRes31 = 2131099689;
   public static int colorRes32 = 2131099688;
   public static int colorRes33 = 2131099685;
   public static int colorRes34 = 2131099686;
   public static int colorRes35 = 2131099683;
   public static int colorRes36 = 2131099684;
   public static int colorRes37 = 2131099656;
   public static int colorRes38 = 2131099674;
   public static int colorRes39 = 2131099665;
   public static int colorRes40 = 2131099675;
   public static int colorRes41 = 2131099676;
   public static int colorRes42 = 2131099679;
   public static int colorRes43 = 2131099680;
   public static int colorRes44 = 2131099677;
   public static int colorRes45 = 2131099678;
}
