/*
 * Builds an identifier string from a fixed customer number, the UUID of the partition holding a
 * base path, the computer serial number and processor IDs, joined with "#".
 */
package _test;

import de.fernausoft.commons.Utils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HWPartition;
import oshi.hardware.HardwareAbstractionLayer;

class ComputerIdentifier {
	static String generateLicenseKey() {
		String kdnr = "49900";

		List<String> identifiers = new ArrayList<String>();
		
		identifiers.add(kdnr);
		
		Path kfzBasePath = Paths.get("/daten/repositories/repository/fakedms");
		
		SystemInfo systemInfo = new SystemInfo();
		HardwareAbstractionLayer hardwareAbstractionLayer = systemInfo.getHardware();
		CentralProcessor centralProcessor = hardwareAbstractionLayer.getProcessor();
		ComputerSystem computerSystem = hardwareAbstractionLayer.getComputerSystem();
		List<HWDiskStore> disks = hardwareAbstractionLayer.getDiskStores();
		
		
		/* Den Pfad mit den Kfz-Dateien auf die Partition mappen */
		outer: for(HWDiskStore disk : disks) {
			for(HWPartition partition : disk.getPartitions()) {
				String mountPoint = partition.getMountPoint();
				// A null or empty mount point is skipped rather than turned into a Path.
				if(mountPoint != null && !"".equals(mountPoint)) {
					Path mountPath = Paths.get(mountPoint);
					// Path.startsWith compares whole name elements, so a mount point "/dat" does
					// not match "/daten/...".
					if(kfzBasePath.startsWith(mountPath)) {
						identifiers.add(partition.getUuid());
						break outer;
					}
				}
			}
		}

		// add Computer Serial Number
		String computerSerialNumber = computerSystem.getSerialNumber();
		// A serial reported as "unknown" is left out, so the string then has one field fewer.
		if(!"unknown".equals(computerSerialNumber)) {
			identifiers.add(computerSerialNumber);
		}

		// Adds two values, the processor ID and the identifier text, only when a processor
		// identifier exists.
		if(centralProcessor.getProcessorIdentifier() != null) {
			CentralProcessor.ProcessorIdentifier processorIdentifier = centralProcessor.getProcessorIdentifier();
			identifiers.add(processorIdentifier.getProcessorID());
			identifiers.add(processorIdentifier.getIdentifier());
		}
		
		String delimiter = "#";
		
		return Utils.joinArray(delimiter, identifiers);
	}

	public static void main(String[] arguments) {
		String identifier = ComputerIdentifier.generateLicenseKey();
		System.out.println(identifier);
	}
}
