/*
 * Checks a PostgreSQL version banner against a pattern and prints the captured version when the
 * whole string matches.
 */
package _test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexTest
{
    
    public static void main(String[] args)
    {
        // Group 1 captures "9.6.12" from the sample; matches() needs the full string, which the
        // trailing ".*" covers, and the dot inside the optional group is unescaped, so it accepts
        // any single character there.
        Pattern p = Pattern
                        .compile("PostgreSQL (\\d+\\.\\d+(.\\d+)?).*");
        
        Matcher m = p.matcher("PostgreSQL 9.6.12 efiowejfiowejfio3jr8923ru2eqfhui9ehfwe");
        
        if (m.matches())
        {
            System.out.println("Jupp");
            System.out.println(m.group(1));
        } else
        {
            System.out.println("Nö");
        }
        
    }
    
}
