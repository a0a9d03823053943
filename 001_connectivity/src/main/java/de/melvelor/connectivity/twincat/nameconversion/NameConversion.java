/*
 * Turns an underscore-separated name into camel case with a leading capital. It lowercases the
 * input, drops each underscore, and capitalizes the first character and each character that
 * follows an underscore.
 */
package de.melvelor.connectivity.twincat.nameconversion;

public class NameConversion implements Conversion {

    @Override
    public String convert(String inputString) {
        StringBuffer javaStringBuffer = new StringBuffer();
        String inputStringLowerCase = inputString.toLowerCase();

        boolean flagToUpper = true;

        for (int i = 0; i < inputStringLowerCase.length(); i++) {
            char ch = inputStringLowerCase.charAt(i);

            // Consecutive underscores count as one break, e.g. "MOTOR__SPEED_1" gives
            // "MotorSpeed1"; a digit after an underscore stays as it is.
            if (ch == '_') {
                flagToUpper = true;
            } else {
                if (flagToUpper) {
                    flagToUpper = false;
                    ch = Character.toUpperCase(ch);
                }

                javaStringBuffer.append(ch);
            }
        }
        return javaStringBuffer.toString();
    }

}
