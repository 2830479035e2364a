/*
 * Declares an empty class with no fields, methods or superclass besides Object.
 */
package com.brivelor.cores;

public class MyApplication {}
