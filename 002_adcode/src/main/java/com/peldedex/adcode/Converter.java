package com.peldedex.adcode;

/**
 * Turns a value of type E into a value of type R.
 */
public interface Converter<E, R> {

	R convert(E source);
}
