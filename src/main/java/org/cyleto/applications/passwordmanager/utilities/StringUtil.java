/*
 * Drops a trailing comma from comma-joined text.
 */
package org.cyleto.applications.passwordmanager.utilities;

public class StringUtil {


    public String removeLastCommaFromString(String text) {

        // Trimming applies only to the test. The cut happens at the last comma, so "a,b, " becomes
        // "a,b".
        if (text.trim().endsWith(",")){
            int lastIndexOfComma = text.lastIndexOf(',');
            text =  text.substring(0, lastIndexOfComma);
            LoggerUtil.info(StringUtil.class.getName(),text);
        }

        return text;
    }
}
