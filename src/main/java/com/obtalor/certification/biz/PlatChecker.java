/*
 * Declares an empty class with no fields or methods.
 */
package com.obtalor.certification.biz;

public class PlatChecker {
}
