/*
 * Shows that a ThreadLocal value is visible only to the thread that set it. The constructing
 * thread prints "muh". ThreadA reads the same field through the outer instance and prints null,
 * because it never set a value of its own. The two lines can appear in either order.
 */
package _test;

public class ThreadLocalTest
{
    ThreadLocal<String> s = new ThreadLocal<String>();
    
    public ThreadLocalTest()
    {
        s.set("muh");
        
        ThreadA t = new ThreadA();
        t.start();
        
        System.out.println("" + Thread.currentThread().getId() + ": " + s.get());
    }
    
    public static void main(String[] args)
    {
        new ThreadLocalTest();
    }
    
    class ThreadA extends Thread
    {
        @Override
        public void run()
        {
            System.out.println("" + Thread.currentThread().getId() + ": " + s.get());
        }
    }
    
}
