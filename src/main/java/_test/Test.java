/*
 * Prints Integer.MIN_VALUE (-2147483648), six fixed numbers from 5000 to 50000, and
 * Integer.MAX_VALUE (2147483647), one per line.
 */
package _test;

public class Test
{
    public static void main(String[] args)
    {
        System.out.println(Integer.MIN_VALUE);
        System.out.println(5000);
        System.out.println(10000);
        System.out.println(20000);
        System.out.println(30000);
        System.out.println(40000);
        System.out.println(50000);
        System.out.println(Integer.MAX_VALUE);
    }
}
