/*
 * Prints the host identifier returned by Utils.tryGetUniqueHostID.
 */
package _test;

import de.fernausoft.commons.Utils;

public class SerialTest
{
    
    public static void main(String[] args)
    {
        System.out.println(Utils.tryGetUniqueHostID());
    }
    
}
