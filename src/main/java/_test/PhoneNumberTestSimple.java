/*
 * Prints what Utils.clearUnformattedPhoneNumber returns for one sample string that contains a
 * prefix, spaces and a slash.
 */
package _test;

import de.pridanex.core.utils.Utils;

public class PhoneNumberTestSimple
{
    
    public static void main(String[] args)
    {
        System.out.println(Utils.clearUnformattedPhoneNumber("g: 01234 5678/90"));
    }
    
}
