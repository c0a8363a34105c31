/*
 * Downloads a ZIP file to out.zip, printing the average speed on each progress update and then the
 * total elapsed milliseconds.
 */
package _test;

import de.pridanex.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTest {
	public static void main(String[] args) throws MalformedURLException, IOException {
		
		String url = "http://download.example/dmsupdate_1624_1639.zip";
		File out = new File("out.zip");
		long start = System.currentTimeMillis();
		
		Utils.DownloadMonitor dlm = new Utils.DownloadMonitor() {
			@Override
			public void updateProgress(long size, long downloadedBytes, int averageDownloadSpeed, int eta) {
				// Only the average speed of the four reported values is printed, formatted through
				// humanReadableByteCount.
				System.out.println("muh " + Utils.humanReadableByteCount(averageDownloadSpeed, true) + "/s");
			}
			
			@Override
			public long getUpdateSpeedIntervall() {
				// Returned to the downloader as the monitor's update interval.
				return 100L;
			}
		};
		
		Utils.downloadFile(new URL(url), out, dlm);
		// The elapsed time covers the whole download, measured from before the monitor was
		// created.
		System.out.println("" + (System.currentTimeMillis() - start) + "ms elapsed");
	}
}
