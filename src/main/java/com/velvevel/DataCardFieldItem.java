/*
 * Mutable row model whose constructor sets every public field; data is typed Object, so readers
 * must cast it back.
 */
package com.velvevel;

/**
 * One row of the card viewer: the field's value, its title, the Item itself and whether the value
 * is masked.
 */
public final class DataCardFieldItem {
   public String title;
   public String subtitle;
   public Object data;
   public boolean masked;

   public DataCardFieldItem(String title, String subtitle, Object data, boolean masked) {
      this.title = title;
      this.subtitle = subtitle;
      this.data = data;
      this.masked = masked;
   }
}
