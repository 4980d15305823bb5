/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalnonor.util;

public class QuestionLibrary {

}
