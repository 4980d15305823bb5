/*
 * Checks a trimmed password against a regular expression that needs one letter, digit or @#_-
 * followed by 5 to 15 more characters, so lengths 6 to 16 pass.
 */
package com.dalnonor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator {
    private static final String PASSWORD_PATTERN = "([a-zA-Z0-9@#_-].{5,15})";
    private static final String PASSWORD_PATTERN_OTHER = "([a-zA-Z].{5,15})";

    public static boolean validate(final String password) {

        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password.trim());
        return matcher.matches();

    }

}
