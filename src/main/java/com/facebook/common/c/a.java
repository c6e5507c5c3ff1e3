/*
 * Declares an empty generic interface with one type parameter and no members.
 */
package com.facebook.common.c;

public interface a<T> {}
