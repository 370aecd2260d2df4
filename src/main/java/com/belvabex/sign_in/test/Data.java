/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.belvabex.sign_in.test;

public class Data {
}
