/*
 * Builds a random password from up to four character pools: lowercase letters, uppercase letters,
 * digits and a small symbol set. For each position, getGeneratedPassword draws a pool at random.
 * If that pool is disabled, the switch falls through to the next enabled one. If a draw appends
 * nothing, it retries. The result is the buffer's content. With no pool enabled, or a length of
 * zero or less, the result is empty.
 */
package org.cyleto.applications.passwordmanager.utilities;

import java.security.SecureRandom;

/**
 * A class to generate a random password
 */
public class PasswordData {

    /**
     * Character pools; a character is taken from a pool by a uniform random index into it.
     */
    private final String lowerCaseAlphabets;
    private final String upperCaseAlphabets;
    private final String numbers;
    private final String specialCharacters;

    public PasswordData() {
        this.lowerCaseAlphabets = "abcdefghijklmnopqrstuvwxyz";
        this.upperCaseAlphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        this.numbers = "0123456789";
        this.specialCharacters = "!@#$%^&*";
    }
    public String getGeneratedPassword(boolean lowerCase, boolean upperCase, boolean number, boolean special,int passwordLength) {

        // The outer loop adds exactly one character per pass, so the buffer length equals i when
        // each pass starts.
        StringBuffer stringBuffer = new StringBuffer();

        LoggerUtil.info(this.getClass().getName(), "passwordLength + "+ passwordLength);
        // With no character type enabled nothing could be appended, so the password stays empty.
        for (int i = 0; i < passwordLength && (lowerCase || upperCase || number || special); i++) {

            LoggerUtil.info(this.getClass().getName(), "Inside For loop");
            // A draw can add nothing, so this loop repeats until position i is filled. With only
            // number enabled, for example, draws 0, 1 and 2 fall through to a digit, but draw 3
            // skips the special case and reaches default, so it draws again.
            while (stringBuffer.toString().length() <= i)
            {
                LoggerUtil.info(this.getClass().getName(), "Inside While");
                // Draws are 0 to 3, so default is reached only by falling through from case 3 when
                // special is off.
                int passType = new SecureRandom().nextInt(4);
                SecureRandom random = new SecureRandom();
                // A disabled character type falls through to the next enabled one
                switch (passType) {
                    case 0:
                        //adding abcdefghijklmnopqrstuvwxyz
                        if(lowerCase) {
                            stringBuffer
                                    .append(lowerCaseAlphabets.charAt(random
                                            .nextInt(lowerCaseAlphabets.length())));
                            // Breaking here after appending stops the fall-through into the
                            // following pools.
                            break;
                        }
                    case 1:
                        //adding ABCDEFGHIJKLMNOPQRSTUVWXYZ
                        if(upperCase) {
                            stringBuffer
                                    .append(upperCaseAlphabets.charAt(random
                                            .nextInt(upperCaseAlphabets.length())));
                            break;
                        }
                    case 2:
                        //adding 0123456789
                        if(number) {
                            stringBuffer.append(numbers.charAt(random
                                    .nextInt(numbers.length())));
                            break;
                        }
                    case 3:
                        //adding !@#$%^&*
                        if(special) {
                            stringBuffer.append(specialCharacters.charAt(random
                                    .nextInt(specialCharacters.length())));
                            break;
                        }
                    default:
                        //If the number is something we don't expect, we'll skip this itration
                        //of the loop for this password by putting a break
                        break;
                }
            }
        }

        String getPwd = stringBuffer.toString();

        for (int i = 0; i<passwordLength; i++){

            if(lowerCase){

                String tempLower = "abcdefghijklmnopqrstuvwxyz";
                if(tempLower.contains(String.valueOf(getPwd.charAt(i)))){

                }

            }

            else if(upperCase){

                String tempLower = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                if(tempLower.contains(String.valueOf(getPwd.charAt(i)))){

                }

            }

            else if(special){

                String tempLower = "!@#$%^&*";
                if(tempLower.contains(String.valueOf(getPwd.charAt(i)))){

                }

            }

            else if(number){

                String tempLower = "0123456789";
                if(tempLower.contains(String.valueOf(getPwd.charAt(i)))){

                }

            }

        }

        return stringBuffer.toString();
    }

}
