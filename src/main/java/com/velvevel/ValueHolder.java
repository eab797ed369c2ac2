package com.velvevel;

/**
 * Holds a kind, a count and a text. The protected fields are reachable from anywhere in
 * com.velvevel.
 */
public final class ValueHolder {
   protected int kind;
   protected int count;
   protected String text;
}
