/*
 * Loads a Configuration backed by service.config, registers a listener that prints every key
 * change with old and new value, then applies defaults from a parameter class. It reads and twice
 * rewrites "testkey" with a timestamped value, pausing between steps, and finally replaces the
 * base configuration with a Properties object holding only "testkey2".
 */
package _test;

import de.pridanex.core.config.PersistenceConfiguration;
import de.fernausoft.commons.config.Config;
import de.fernausoft.commons.config.ConfigurationChangeListener;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Properties;

public class ConfigTest {
	public static void main(String[] args) throws IOException {
		File serviceDirectory = new File("/home/devuser/Downloads");
		
		File configurationFile = new File(serviceDirectory, "service.config");
		Configuration serviceConfiguration = new Configuration(new PersistenceConfiguration(configurationFile));
		
		// Registered before any writes, so both setString calls below reach this listener.
		serviceConfiguration.addConfigChangeListener(new ConfigurationChangeListener() {
			@Override
			public void configurationChanged(Config config, String key, Object oldValue, Object newValue) {
				System.out.println("[serviceConfiguration] Key:" + key + " hat sich von '" + oldValue + "' auf '" + newValue + "' geändert");							
			}
		});
		
		serviceConfiguration.applyDefaultsFromClass(AbstractServiceConfigurationParameter.class);
		
		System.out.println(serviceConfiguration.getString("testkey"));
		// The timestamp makes each write differ from the stored value, so each call is a real
		// change.
		serviceConfiguration.setString("testkey", "Max Mustermann " + LocalDateTime.now());
		
		try{Thread.sleep(500L);}catch(InterruptedException e){e.printStackTrace();}

		serviceConfiguration.setString("testkey", "Max Mustermann " + LocalDateTime.now());
		
		try{Thread.sleep(5000L);}catch(InterruptedException e){e.printStackTrace();}

		Properties replace = new Properties();
		
		replace.setProperty("testkey2", "Peter Lustig");
		
		// The replacement holds only testkey2; what happens to keys not in it depends on
		// replaceBaseConfig.
		serviceConfiguration.replaceBaseConfig(replace);
	}
}
