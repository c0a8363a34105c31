/*
 * Standalone entry point that writes one string value under a software key in HKLM through
 * WindowsRegistryTool, and prints the stack trace if that write throws an IOException.
 */
package tests;

import de.fernausoft.commons.windows.WindowsRegistryTool;

import java.io.IOException;

public class RegistryTest {

    public static void main(String[] args) {
        try {
            WindowsRegistryTool.writeRegSZ(WindowsRegistryTool.RootKey.HKLM, "SOFTWARE\\TeamViewer", "Test", "Mickeymouse", false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
