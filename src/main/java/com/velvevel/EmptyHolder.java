/*
 * Declares a final class with no fields or methods.
 */
package com.velvevel;

public final class EmptyHolder {
}
