package de.pridanex.core.statics;

import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.PersistenceConfiguration;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.config.Configuration;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Die Klasse ermöglicht es ein Upgrade für Version und Einstellungen
 * vorzunehmen.
 *
 */
public class StaticUpgrader
{

	private static Logger logger = Logger.getLogger(StaticUpgrader.class);

	/**
	 * Diese Funktion kümmert sich selber um die Upgrades, indem sie eventuelle Dateien
	 * nachverbessert usw... Dies ist notwendig um die Settings in höhere Versionen zu bringen
	 * die nicht mehr existiert haben.
	 *
	 * @param serverContext Kontext mit den Server-Einstellungen und der Server-Config
	 * @return true wenn ein Reboot zwingend notwendig ist, damit die Einstellungen die Änderungen
	 * erfahren können ohne das Server explodiert.
	 */
	@SuppressWarnings ("deprecation")
	public static final boolean DoUpgrades(ServerContext serverContext) throws ConfigurationChangeException
	{
		// Only the settings steps from 1→2 through 4→5 set this flag, and only when they change a
		// value.
		boolean reboot = false;

		ServerProperties properties = serverContext.getServerProperties();
		Configuration config = serverContext.getServerConfig();

		// A missing or non-numeric upgrade.version throws NumberFormatException here, before
		// autosave is touched.
		int currentSettingsVersion = Integer.parseInt(properties.getProperty("upgrade.version"));
		int currentConfigVersion = config.getInteger("upgrade.version");

		// Autosave stays off for every settings step. The finally turns it back on even when step
		// 8 throws ConfigurationChangeException.
		try
		{
			// Sicherstellen, dass das Autosave deaktiviert ist.
			((PersistenceConfiguration) config.getBaseConfig()).setDisableAutosave(true);

			// Upgrade für die Einstellungen und Version 
			if (currentSettingsVersion < 11)
			{
				// Es ist ein Update notwendig
				LoggerUtils.info(logger, "Führe Settings-Upgrade von Version {0} auf Version {1} aus", new Object[] { currentSettingsVersion, 11 });

				//
				// Die Upgrades laufen pro Version aufsteigend per Fall-Through nacheinander ab.
				// Nach jedem Upgrade wird "currentSettingsVersion" um eins erhöht.
				//
				switch (currentSettingsVersion)
				{
				// The cases fall through on purpose: entering at the stored version runs that step
				// and every later one in ascending order. No case may end in break, and a new step
				// goes before default, with the limit 11 above raised to match.
				case 0:
					// Upgrade von 0 auf 1
					{
						// Die Schlüssel werden verschlüsselt abgelegt.
						if (properties.getProperty("dms.key") != null)
						{
							// The keys are stored encrypted from version 1 on. Step 8 depends on
							// this and reads dms.key, mail.primary.auth.pass and db.pass back with
							// standardDecryptionBase64.
							properties.setProperty("dms.key", Utils.standardEncryptionBase64(properties.getProperty("dms.key"), Charset.forName("UTF-8")));
						}
						if (properties.getProperty("mail.primary.auth.pass") != null)
						{
							properties.setProperty("mail.primary.auth.pass", Utils.standardEncryptionBase64(properties.getProperty("mail.primary.auth.pass"), Charset.forName("UTF-8")));
						}
						if (properties.getProperty("db.pass") != null)
						{
							properties.setProperty("db.pass", Utils.standardEncryptionBase64(properties.getProperty("db.pass"), Charset.forName("UTF-8")));
						}
						// Each step raises the counter by one, so after the switch it equals the
						// last version reached. That value is logged and stored.
						currentSettingsVersion++;
					}
				case 1:
					// Upgrade von 1 auf 2
					{
						File file;

						// Alte statische Log-Dateien löschen.
						file = new File(serverContext.getBaseDir(), "log4j.properties");
						if (file.exists())
						{
							file.delete();
						}
						file = new File(serverContext.getBaseDir(), "hibernate.log");
						if (file.exists())
						{
							file.delete();
						}
						file = new File(serverContext.getBaseDir(), "jsl_static.log");
						if (file.exists())
						{
							file.delete();
						}

						// Es wird das Debugging abgestellt, wenn es aktiviert ist.
						if (Boolean.parseBoolean(properties.getProperty("debugging.core", "FALSE")))
						{
							properties.setProperty("debugging.core", null);
							// A reboot is requested only if core debugging was actually on.
							reboot = true;
						}

						currentSettingsVersion++;
					}
				case 2:
					// Upgrade von 2 auf 3
					{
						// Die Betaupdate-Checkbox wird entfernt, wenn sie aktiviert ist
						if (Boolean.parseBoolean(properties.getProperty("core.betaupdates", "FALSE")))
						{
							properties.setProperty("core.betaupdates", null);
							reboot = true;
						}
						currentSettingsVersion++;
					}
				case 3:
					// Upgrade von 3 auf 4
					{
						// Die Checktime-Einstellung muss nun richtig geändert werden.
						String checkTime = properties.getProperty("dmsupdater.installtime");
						if (checkTime != null)
						{
							// Step 4→5 moves this key on again to updater.checktime. A value from
							// before version 3 passes through both renames in one run.
							properties.setProperty("dmsupdater.checktime", checkTime);
							properties.setProperty("dmsupdater.installtime", null);

							reboot = true;
						}
						currentSettingsVersion++;
					}
				case 4:
					// Upgrade von 4 auf 5
					{
						// Der Updater heißt jetzt nicht akut das "dmsupdater" sondern "updater"
						String checkTime = properties.getProperty("dmsupdater.checktime");
						if (checkTime != null)
						{
							properties.setProperty("updater.checktime", checkTime);
							properties.setProperty("dmsupdater.checktime", null);

							reboot = true;
						}
						currentSettingsVersion++;
					}

				case 5:
					// Upgrade von 5 auf 6
					{
						// Der alte Endpoint wird entfernt, beim Testserver wird der Port auf "LOCALTEST" gesetzt.
						String oldEndpoint = properties.getProperty("services.host.endpoint");
						if (oldEndpoint != null)
						{
							properties.setProperty("services.host.endpoint", null);
							// Only the test server endpoint maps to LOCALTEST. Step 10→11 turns
							// LOCALTEST into the QA endpoint.
							if ("http://qa-service.example:8080".equals(oldEndpoint))
							{
								properties.setProperty("services.wsdl.port", "LOCALTEST");
							}
						}

						currentSettingsVersion++;
					}
				case 6:
					// Upgrande von 6 auf 7
					{
						// Diese Einstellungen müssen nun erneuert werden
						properties.setProperty("db.coretables.version", null);
						properties.setProperty("db.mirrorengine.dbversion", null);

						currentSettingsVersion++;
					}

				case 7:
					// Upgrade von 7 auf 8
					{
						// Der DMSUpdater mag nun auch deaktiviert sein, wenn einer dieser beiden Flags gesetzt ist.
						String oldValue = properties.setProperty("dmsupdater.autoinstall.enabled", null);
						boolean oldAutoinstall = true;
						if (oldValue != null)
						{
							oldAutoinstall = Boolean.parseBoolean(oldValue);
						}
						oldValue = properties.setProperty("dmsupdater.enabled", null);
						boolean oldDMSUpdaterEnabled = true;
						if (oldValue != null)
						{
							oldDMSUpdaterEnabled = Boolean.parseBoolean(oldValue);
						}
						// Example: dmsupdater.enabled=true and
						// dmsupdater.autoinstall.enabled=false gives dmsupdater.disabled=true. If
						// both flags are missing, nothing is written.
						if (!oldAutoinstall || !oldDMSUpdaterEnabled)
						{
							// Ist einer der Flags auf false gesetzt, muss der DMSUpdater deaktiviert werden.
							properties.setProperty("dmsupdater.disabled", "true");
						}

						currentSettingsVersion++;
					}

				case 8:
					// Upgrade von 8 auf 9
					{
						// Die Settings der bekannten Strukturen auf *.properties in die neue Config umziehen
						if (currentConfigVersion != 0)
						{
							// Ist eine höhere Config-Version als "0" eingetragen, kann dieses Update nicht durchgeführt werden.
							throw new ConfigurationChangeException("Die Config-Version ist nicht kompatibel");
						}
						// Platzhalter für den Schlüssel der verschlüsselt abgelegten Werte
						char[] psk = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };
						String value = null;
						String[] values = null;
						int[] intArray = null;
						String[] stringArray = null;
						try
						{
							// Versuchen, die ports einzulesen
							value = properties.getProperty("httpserver.ports");
							if (value != null)
							{
								// Example: "80,443" gives {80, 443}; empty entries are skipped.
								// " 443" throws NumberFormatException. Then, as for an empty value,
								// the whole key is skipped and the config default stays.
								values = value.split(",");
								intArray = new int[values.length];
								int n = 0;
								for (int i = 0; i < intArray.length; i++)
								{
									if (values[i] != null && !"".equals(values[i]))
									{
										intArray[n++] = Integer.parseInt(values[i]);
									}
								}
								if (n > 0)
									config.setIntArray("httpserver.ports", Arrays.copyOf(intArray, n));
							}
						}
						catch (NumberFormatException e)
						{
							// Fallback auf default
							logger.error("Fehler beim konvertieren von httpserver.ports - Fallback auf default!", e);
						}
						try
						{
							// Versuchen, die ports einzulesen
							value = properties.getProperty("httpserver.ports.ssl");
							if (value != null)
							{
								values = value.split(",");
								intArray = new int[values.length];
								int n = 0;
								for (int i = 0; i < intArray.length; i++)
								{
									if (values[i] != null && !"".equals(values[i]))
									{
										intArray[n++] = Integer.parseInt(values[i]);
									}
								}
								if (n > 0)
									config.setIntArray("httpserver.ports.ssl", Arrays.copyOf(intArray, n));
							}
						}
						catch (NumberFormatException e)
						{
							// Fallback auf default
							logger.error("Fehler beim konvertieren von httpserver.ports.ssl - Fallback auf default!", e);
						}
						// --> "dms.path" kann ohne Entschlüsselung übernommen werden.
						if (properties.getProperty("dms.path") != null)
							config.setString("dms.path", properties.getProperty("dms.path"));
						if ("true".equals(properties.getString("dms.kdnrkey.override")))
						{
							// Vorhandene Einstellungen übernehmen
							config.setBoolean("dms.kdnrkey.override", Boolean.valueOf(true));
							config.setString("dms.kdnr", properties.getProperty("dms.kdnr"));
							if (properties.getProperty("dms.key") != null)
							{
								try
								{
									String pass = Utils.standardDecryptionBase64(properties.getProperty("dms.key"), Charset.forName("UTF-8"));
									// The decrypted value is stored in the config as bytes
									// protected with psk. If decryption fails, the key is left out
									// of the config.
									config.setByteArray("dms.key", pass.getBytes(), psk);
								}
								catch (CrypterException e)
								{
									// Keinen Schlüssel setzen
									logger.error("Fehler beim konvertieren von dms.key - Fallback auf null!", e);
								}
							}
						}

						///////////////////////////////////////////////////
						// Updater-Varianten
						///////////////////////////////////////////////////
						if (properties.getProperty("updater.checktime") != null)
						{
							config.setString("updater.checktime", properties.getProperty("updater.checktime"));
						}
						if ("false".equals(properties.getProperty("updater.autoinstall")))
						{
							config.setBoolean("updater.autoinstall", Boolean.valueOf(false));
						}
						if ("true".equals(properties.getProperty("dmsupdater.disabled")))
						{
							config.setBoolean("dmsupdater.disabled", Boolean.valueOf(true));
						}

						///////////////////////////////////////////////////
						// Debugging etc.
						///////////////////////////////////////////////////
						if ("true".equals(properties.getProperty("debugging.core")))
						{
							config.setBoolean("debugging.core", Boolean.valueOf(true));
						}
						if ("true".equals(properties.getProperty("debugging.global")))
						{
							config.setBoolean("debugging.global", Boolean.valueOf(true));
						}
						if ("true".equals(properties.getProperty("cobol.debugging")))
						{
							config.setBoolean("cobol.debugging", Boolean.valueOf(true));
						}
						// Only values that differ from the defaults are copied: INFO, 37280,
						// 37268, the default sender and a refresh interval of 1. The config
						// defaults apply for anything left unset.
						if (properties.getProperty("logger.server.level") != null && !"INFO".equals(properties.getProperty("logger.server.level")))
						{
							config.setString("logger.server.level", properties.getProperty("logger.server.level"));
						}

						///////////////////////////////////////////////////
						// HTTP-Server
						///////////////////////////////////////////////////
						if ("true".equals(properties.getProperty("httpserver.trace")))
						{
							config.setBoolean("httpserver.trace", Boolean.valueOf(true));
						}
						try
						{
							// The default is compared as a string. "037280" therefore counts as
							// different and is stored, parsed as 37280.
							if (properties.getProperty("httpserver.trace.redirect.port") != null && (!"37280".equals(properties.getProperty("httpserver.trace.redirect.port"))))
							{
								// Default ist immer 37280
								config.setInteger("httpserver.trace.redirect.port", Integer.valueOf(Integer.parseInt(properties.getProperty("httpserver.trace.redirect.port"))));
							}

						}
						catch (NumberFormatException e)
						{
							// Fallback auf default
							logger.error("Fehler beim konvertieren von httpserver.trace.redirect.port - Fallback auf default!", e);
						}
						try
						{
							if (properties.getProperty("communication.socket.port") != null && (!"37268".equals(properties.getProperty("communication.socket.port"))))
							{
								// Default ist immer 37268
								config.setInteger("communication.socket.port", Integer.valueOf(Integer.parseInt(properties.getProperty("communication.socket.port"))));
							}
						}
						catch (NumberFormatException e)
						{
							// Fallback auf default
							logger.error("Fehler beim konvertieren von communication.socket.port - Fallback auf default!", e);
						}

						///////////////////////////////////////////////////
						// HTTP-Proxy
						///////////////////////////////////////////////////
						try
						{
							if (properties.getProperty("http.proxy.host") != null)
							{
								// Wenn der Proxy-Host existiert, müssen wir ihn einspeichern.
								config.setBoolean("http.proxy", Boolean.valueOf(true));
								// A missing port value parses as null and throws
								// NumberFormatException, which turns the proxy off.
								config.setInteger("http.proxy.port", Integer.valueOf(Integer.parseInt(properties.getProperty("http.proxy.port"))));
								config.setString("http.proxy.host", properties.getProperty("http.proxy.host"));
							}
						}
						catch (NumberFormatException e)
						{
							// Fallback auf default ist hier, keinen Proxy zu nutzen
							logger.error("Fehler beim konvertieren von http.proxy.port - Proxy wird abgeschaltet!", e);
							// In diesem Fall wirklich den Proxy löschen, wenn er da ist.							
							config.delete("http.proxy");
						}

						///////////////////////////////////////////////////
						// Mail-Einstellungen
						///////////////////////////////////////////////////
						// MailSender uAbsendemail bei Server-Push-Events etc.
						if (properties.getProperty("mail.sender") != null && (!"sender@mailhost.example".equals(properties.getProperty("mail.sender"))))
						{
							config.setString("mail.sender", properties.getProperty("mail.sender"));
						}
						// Empfängermail für Events, etc.
						if (properties.getProperty("customer.mail") != null && !"".equals(properties.getProperty("customer.mail")))
						{
							// Each comma-separated entry is copied as it stands, including
							// surrounding spaces. An empty value never reaches this block.
							value = properties.getProperty("customer.mail");
							values = value.split(",");
							stringArray = new String[values.length];
							for (int i = 0; i < stringArray.length; i++)
							{
								if (values[i] != null || !"".equals(values[i]))
								{
									stringArray[i] = values[i];
								}
							}
							config.setStringArray("customer.mail", stringArray);
						}
						// Primär SMTP-Server muss ggf. direkt anders konfiguriert werden.
						try
						{
							if ("true".equals(properties.getProperty("mail.primary.enabled")))
							{
								config.setBoolean("mail.primary.enabled", Boolean.valueOf(true));
								config.setString("mail.primary.host", properties.getProperty("mail.primary.host"));
								if (properties.getProperty("mail.primary.port") != null)
								{
									// A non-numeric port lands in the catch below. That catch
									// removes every mail.primary key, so all primary mail settings
									// fall back together.
									config.setInteger("mail.primary.port", Integer.valueOf(Integer.parseInt(properties.getProperty("mail.primary.port"))));
								}
								else
								{
									// Default setzen
									config.setInteger("mail.primary.port", Integer.valueOf(25));
								}
								if ("true".equals(properties.getProperty("mail.primary.starttls.enable")))
								{
									config.setBoolean("mail.primary.starttls.enable", Boolean.valueOf(true));
								}
								if ("true".equals(properties.getProperty("mail.primary.starttls.required")))
								{
									config.setBoolean("mail.primary.starttls.required", Boolean.valueOf(true));
								}
								if ("false".equals(properties.getProperty("mail.primary.host.trust")))
								{
									config.setBoolean("mail.primary.host.trust", Boolean.valueOf(false));
								}
								if ("true".equals(properties.getProperty("mail.primary.auth")))
								{
									config.setBoolean("mail.primary.auth", Boolean.valueOf(true));
									config.setString("mail.primary.auth.user", properties.getProperty("mail.primary.auth.user"));
									if (properties.getProperty("mail.primary.auth.pass") != null)
									{
										try
										{
											String pass = Utils.standardDecryptionBase64(properties.getProperty("mail.primary.auth.pass"), Charset.forName("UTF-8"));
											config.setByteArray("mail.primary.auth.pass", pass.getBytes(), psk);
										}
										catch (CrypterException e)
										{
											// Keinen Schlüssel setzen
											logger.error("Fehler beim konvertieren von mail.primary.auth.pass - Fallback auf null!", e);
										}
									}
								}
							}
						}
						catch (NullPointerException | NumberFormatException e)
						{
							// Fallback sollte hier auf den Standard-Mailserver sein.
							logger.error("Fehler beim konvertieren der Mailservereinstellungen - Umschalten auf Beispielsoft Mailserver!", e);
							// In diesem Fall alle Variablen entfernen sodass die Einstellungen sich auf Null berufen.
							config.delete("mail.primary.enabled");
							config.delete("mail.primary.host");
							config.delete("mail.primary.port");
							config.delete("mail.primary.starttls.enable");
							config.delete("mail.primary.starttls.required");
							config.delete("mail.primary.host.trust");
							config.delete("mail.primary.auth");
							config.delete("mail.primary.auth.user");
							config.delete("mail.primary.auth.pass");
						}

						///////////////////////////////////////////////////
						// Datenbankeinstellungen
						///////////////////////////////////////////////////
						try
						{
							if ("true".equals(properties.getProperty("db.enabled")))
							{
								// Es wird eine Datenbank verwendet
								config.setBoolean("db.enabled", Boolean.valueOf(true));
								config.setString("db.host", properties.getProperty("db.host"));
								if (properties.getProperty("db.port") != null)
								{
									config.setInteger("db.port", Integer.valueOf(Integer.parseInt(properties.getProperty("db.port"))));
								}
								else
								{
									// Default setzen
									config.setInteger("db.port", Integer.valueOf(5432));
								}
								config.setString("db.user", properties.getProperty("db.user"));
								if (properties.getProperty("db.pass") != null)
								{
									String pass = Utils.standardDecryptionBase64(properties.getProperty("db.pass"), Charset.forName("UTF-8"));
									config.setByteArray("db.pass", pass.getBytes(), psk);
								}
								config.setString("db.driver_class", properties.getProperty("db.driver_class"));
								config.setString("db.driver_url", properties.getProperty("db.driver_url"));
								config.setString("db.database", properties.getProperty("db.database"));
								config.setString("db.dialect", properties.getProperty("db.dialect"));

								// MirrorEngine-Settings
								if ("true".equals(properties.getProperty("db.mirrorengine.enabled")))
								{
									config.setBoolean("db.mirrorengine.enabled", Boolean.valueOf(true));
									if (properties.getProperty("db.mirrorengine.refreshintervall") != null && (!"1".equals(properties.getProperty("db.mirrorengine.refreshintervall"))))
									{
										// Default ist immer 1
										config.setInteger("db.mirrorengine.refreshintervall", Integer.valueOf(
												Integer.parseInt(properties.getProperty("db.mirrorengine.refreshintervall"))));
									}
								}
							}
						}
						catch (NullPointerException | NumberFormatException | CrypterException e)
						{
							// Ohne gültige Datenbankeinstellungen wird das Upgrade abgebrochen.
							throw new ConfigurationChangeException("Fehler beim Konvertieren der Datenbankeinstellungen", e);
						}

						///////////////////////////////////////////////////
						// Sondereinstellungen
						///////////////////////////////////////////////////
						if ("false".equals(properties.getProperty("sms.eventgenerated.enabled")))
						{
							// In allen anderen Fällen ist die Einstellung "true" schon gesetzt.
							config.setBoolean("sms.eventgenerated.enabled", Boolean.valueOf(false));
						}

						// Config-Upgrade auf Version 1 wurde gemacht.
						config.setInteger("$version", Integer.valueOf(1));
						currentConfigVersion++;

						// Alle nicht mehr verwendeten Einstellungen aus den Basis-Settings löschen
						properties.delete("httpserver.ports");
						properties.delete("httpserver.ports.ssl");
						properties.delete("dms.path");
						properties.delete("dms.kdnrkey.override");
						properties.delete("dms.kdnr");
						properties.delete("dms.key");
						properties.delete("updater.checktime");
						properties.delete("updater.autoinstall");
						properties.delete("dmsupdater.disabled");
						properties.delete("debugging.core");
						properties.delete("debugging.global");
						properties.delete("cobol.debugging");
						properties.delete("logger.server.level");
						properties.delete("httpserver.trace");
						properties.delete("httpserver.trace.redirect.port");
						properties.delete("communication.socket.port");
						properties.delete("http.proxy");
						properties.delete("http.proxy.host");
						properties.delete("http.proxy.port");
						properties.delete("mail.sender");
						properties.delete("customer.mail");
						properties.delete("mail.primary.enabled");
						properties.delete("mail.primary.host");
						properties.delete("mail.primary.port");
						properties.delete("mail.primary.starttls.enable");
						properties.delete("mail.primary.starttls.required");
						properties.delete("mail.primary.host.trust");
						properties.delete("mail.primary.auth");
						properties.delete("mail.primary.auth.user");
						properties.delete("mail.primary.auth.pass");
						properties.delete("db.enabled");
						properties.delete("db.host");
						properties.delete("db.port");
						properties.delete("db.user");
						properties.delete("db.pass");
						properties.delete("db.driver_class");
						properties.delete("db.driver_url");
						properties.delete("db.database");
						properties.delete("db.dialect");
						properties.delete("db.mirrorengine.enabled");
						properties.delete("db.mirrorengine.refreshintervall");
						properties.delete("sms.eventgenerated.enabled");

						// Settings-Upgrade auf Version 9 wurde gemacht
						currentSettingsVersion++;
					}

				case 9:
					// Upgrade von 9 auf 10
					{
						// Wird die Einstellung benötigt, ob der Server schonmal lief oder nicht?
						if (properties.getInteger("startup") == null)
						{
							// Startup-Flag existiert nicht, dies zeigt, dass der Server noch nie lief.
							properties.setInteger("server.execution-flag", Integer.valueOf(0));
						}
						else
						{
							// Das startup-Flag existiert, der Server lief also schon einmal.
							properties.setInteger("server.execution-flag", Integer.valueOf(2));
						}

						// Settings-Upgrade auf Version 10 wurde gemacht
						currentSettingsVersion++;
					}

				case 10:
					// Upgrade von 10 auf 11
					{
						// A missing port counts as LIVE. Any value other than LIVE or LOCALTEST is
						// dropped without setting service.endpoint.
						String port = properties.getString("services.wsdl.port", "LIVE");
						switch (port)
						{
						case "LIVE":
							properties.setString("service.endpoint", "LIVE");
							break;
						case "LOCALTEST":
							properties.setString("service.endpoint", "QA");
							break;
						default:
							// Nichts tun
							break;
						}
						properties.delete("services.wsdl.port");

						// Setting-Upgrade auf Version 11 wurde gemacht
						currentSettingsVersion++;
					}

				default:
					// Case zum brechen von zukünftigen Prozessen. Nicht vergessen!
					break;
				}

				// Upgrade für die Version ist abgeschlossen.
				LoggerUtils.info(logger, "Settings-Upgrade auf Version {0} abgeschlossen", new Object[] { currentSettingsVersion });
				// Version in den Einstellungen speichern
				properties.setProperty("upgrade.version", "" + currentSettingsVersion);
			}
		}
		finally
		{
			// Nach dem Einstellungs-Upgrade muss das Autosave wieder aktiviert werden.
			((PersistenceConfiguration) config.getBaseConfig()).setDisableAutosave(false);
		}
		////////////////////////////////////////////////////
		// Start der Config-Upgrades.
		////////////////////////////////////////////////////
		if (currentConfigVersion < 3)
		{
			// Es ist ein Update notwendig
			LoggerUtils.info(logger, "Führe Config-Upgrade von Version {0} auf Version {1} aus", new Object[] { currentConfigVersion, 3 });

			//
			// Start mit dem Versions-Upgrade, dazu ein switch-case.
			switch (currentConfigVersion)
			{
			// These cases also fall through; new steps go before default, and the limit 3 above
			// must be raised with them.
			case 1:
				// Upgrade von 1 auf 2
				{
					// Die Config-Version 1 entspricht der Config-Version 2. Es fehlt jedoch der Eintrag und muss nachgeholt werden.
					config.setInteger("$version", Integer.valueOf(1));
					currentConfigVersion++;
				}
			case 2:
				// Upgrade von 2 auf 3
				{
					// Es muss geprüft werden, ob es sich um eine Demobase für ein Bestland handelt. Dies bedeutet, dass der Server selber
					// zuständig ist für die richtige Datenbank.
					Boolean dbActivated = config.getBoolean("db.enabled");
					if (dbActivated != null && dbActivated)
					{
						boolean managed = false;
						// All four conditions must hold for a managed database. A missing port
						// becomes -1 and never matches 5474, and the base path must already exist
						// as a directory. If any check fails, db.managed is false.
						if ("//localhost".equals(config.getString("db.host")) && config.getInteger("db.port", Integer.valueOf(-1)).intValue() == 5474
								&& "fernausoft".equals(config.getString("db.database")) && config.getString("db.base-path") != null)
						{
							// Potenziell handelt es sich hier um eine verwaltete Datenbank
							Path dbPath = Paths.get( config.getString("db.base-path") );
							if (Files.isDirectory(dbPath)) {
								// Es gibt das Verzeichnis vorher
								managed = true;
							}
						}
						// db.managed is only written when db.enabled is true. Otherwise the check
						// after the upgrades decides it.
						config.setBoolean("db.managed", Boolean.valueOf(managed));
					}
					
					// Es wird immer Config-Version 3 angestrebt, unabhängig von den Einstellungen.
					currentConfigVersion++;
				}
				
			default:
				// Case zum brechen von zukünftigen Prozessen. Nicht vergessen!
				break;
			}

			// Upgrade für die Version ist abgeschlossen.
			LoggerUtils.info(logger, "Config-Upgrade auf Version {0} abgeschlossen", new Object[] { currentConfigVersion });
			// Version in den Einstellungen speichern
			config.setInteger("upgrade.version", currentConfigVersion);
		}

		// Routinemäßige Checks, die odne Upgrade-Prozess laufen müssen.
		// core.lasthealth entfernen
		properties.deleteProperty("core.lasthealth");
		
		// Die Einstellung über die interne Datenbank muss wieder auf vorhanden ausgerichtet werden.
		Boolean dbActivated = config.getBoolean("db.enabled");
		// A missing or false db.enabled forces both db.enabled and db.managed to true. This
		// overrides what step 2→3 wrote for a disabled database.
		if (dbActivated == null || !dbActivated)
		{
			config.setBoolean("db.enabled", Boolean.valueOf(true));
			config.setBoolean("db.managed", Boolean.valueOf(true));
		}

		// The result covers only the settings steps. The config steps and routine checks never
		// request a reboot.
		return reboot;
	}
}
