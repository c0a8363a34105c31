/*
 * Holds the server's single software license, loaded from a file at initialization, and hands out
 * per-session client licenses and counted host (workstation) licenses against the limit that
 * license sets. The engine moves through the states CREATED, INITIALIZING, INITIALIZED, STARTING,
 * STARTED and STOPPED, and initEngine must succeed before any getter that calls ensureInitilized
 * will answer. startEngine schedules two Quartz jobs that reach back into the engine through the
 * server context singleton. One refreshes the license from a remote SOAP service and shuts the
 * server down if the license has become invalid; the other logs and resets the peak number of host
 * licenses in use. A LicenseV2 is kept in license and a LicenseV1 in oldLicense, and each accessor
 * that reads a license field checks license first.
 */
package de.pridanex.core.license;

import de.pridanex.api.license.ClientLicense;
import de.pridanex.api.license.LicenseException;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.SSLUtils;
import de.pridanex.services.License;
import de.pridanex.services.LicenseService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.license.types.ObjectFactory;
import de.pridanex.services.license.types.RequestLicenseRequest;
import de.pridanex.services.license.types.RequestLicenseResponse;
import de.pridanex.services.types.AuthentificationCredentials;
import de.pridanex.services.types.ServiceFault;
import de.fernausoft.commons.Utils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.license.AbstractLicense;
import de.bravania.shared.license.KeyFactoryException;
import de.bravania.shared.license.LicenseKeyFactory;
import de.bravania.shared.license.LicenseLoader;
import de.bravania.shared.license.LicenseV1;
import de.bravania.shared.license.LicenseV2;
import de.bravania.shared.utils.Crypter;
import de.bravania.shared.utils.CrypterException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class LicenseEngineImpl extends AbstractServerEngine implements LicenseEngine, GenericServlet {

  /**
   * Quartz creates job instances itself, so this job finds the engine through the server context
   * singleton and casts it to this class to reach checkLicense, which the LicenseEngine interface
   * does not declare.
   */
  public static class CheckLicenseCronJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
      ((LicenseEngineImpl)ServerContext.getSingleInstance().getLicenseEngine()).checkLicense();
    }

  }

  /**
   * Looked up the same way as CheckLicenseCronJob; startEngine schedules it daily at midnight.
   */
  public static class PrintMaxLoginCountJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
      ((LicenseEngineImpl)ServerContext.getSingleInstance().getLicenseEngine()).printAndResetLoginCount();
    }

  }

  private Logger logger = Logger.getLogger(LicenseEngineImpl.class);

  /** Wenn die {@link #license} == NULL ist, ist dies hier gesetzt. */
  private LicenseV1 oldLicense;

  /**
   * When set, it takes precedence over oldLicense in every accessor.
   */
  private LicenseV2 license;

  private LicenseKeyFactory licenseKeyFactory;

  private ServerContext serverContext;

  /**
   * Read by initEngine and overwritten by updateLicense whenever the service sends a new license.
   */
  private File licenseFile;

  /**
   * Number of host licenses currently held; changed only under licenseLock by requestHostLicense
   * and releaseHostLicense.
   */
  private int hostLicensesIssued = 0;

  /**
   * Highest value hostLicensesIssued has reached since the last reset, with maximumCountTime
   * holding the matching epoch milliseconds.
   */
  private int maximumCount = 0;

  private long maximumCountTime = 0;

  /**
   * Client licenses handed out by requestClientLicense; releaseClientLicense removes them again.
   */
  private List<ClientLicense> clientLicenses = new ArrayList<ClientLicense>();

  /**
   * Guards hostLicensesIssued, the peak fields while a host license is issued, and additions to
   * clientLicenses.
   */
  private Object licenseLock = new Object();

  /**
   * Reads the base path from the DMS engine, so that engine must already exist in the server
   * context. In the development environment a path relative to the working directory replaces it.
   */
  public LicenseEngineImpl(ServerContext serverContext) {
    this.serverContext = serverContext;

    this.licenseFile = new File(serverContext.getDmsEngine().getDmsBasePath(), "bravania.lic");
    if (Environment.IS_DEVELOPMENT_ENVIRONMENT) {
      licenseFile = new File("resources/internal/bravania.lic");
      logger.warn("Entwicklungsumgebung: Verwende die Lizenzdatei " + licenseFile.getAbsolutePath());
    }
    // Supplies only public keys, so loaded licenses can be verified here but never signed.
    this.licenseKeyFactory = new MyLicenseKeyFactory();
    setEngineState(EngineState.CREATED);
  }

  @Override
  public String getEngineName() {
    return "License Engine";
  }

  @Override
  public String getEngineDescription() {
    return "Abfrage und Ausstellung von Lizenzen";
  }

  /**
   * Null is ignored, so the current license is kept. Any license that is not a LicenseV2 is cast
   * to LicenseV1. The log line says "Gültige" during initialization and "Neue" for later updates,
   * shows contract type 2 as lease and any other value as maintenance, and reports the contract as
   * inactive when zero days remain.
   */
  private void setLicense(final AbstractLicense newLicense) {
    if (newLicense == null) return;

    if (newLicense instanceof LicenseV2) {
      license = (LicenseV2)newLicense;
      LoggerUtils.info(logger, "{0} Lizenz geladen. Vertragstyp:{1}, Vertrag noch aktiv:{2}",
                       new Object[] {isInitializing() ? "Gültige" : "Neue",
                                     (license.getContractType() == 2 ? "Miete" : "Pflege"),
                                     (license.getDaysUntilExpiration() == 0 ? "Nein" : "Ja (Ablauf der Lizenz:" +
                                                                                       DateUtils.createDateFormat_dd_MM_yyyy().format(license.getExpiresOn()) + ")")});

    } else {
      oldLicense = (LicenseV1)newLicense;
      LoggerUtils.info(logger, "{0} Lizenz geladen. Vertragstyp:{1}, Vertrag noch aktiv:{2}",
                       new Object[] {isInitializing() ? "Gültige" : "Neue",
                                     (oldLicense.getContractType() == 2 ? "Miete" : "Pflege"),
                                     (oldLicense.getDaysUntilExpiration() == 0 ? "Nein" : "Ja (Ablauf der Lizenz:" +
                                                                                       DateUtils.createDateFormat_dd_MM_yyyy().format(oldLicense.getExpiresOn()) + ")")});

    }
  }

  /**
   * Error 1560 before initEngine has finished; callers rely on this guard before touching either
   * license field.
   */
  private void ensureInitilized() throws LicenseException {
    if (!isInitialized()) {
      throw new LicenseException(1560, "Es wurde noch keine Lizenz geladen");
    }
  }

  /**
   * Logs the peak together with its time of day and zeroes both fields, so each daily run reports
   * only the peak since the previous run.
   */
  void printAndResetLoginCount() {
    if (maximumCount > 0) {
      logger.info("Maximum Login count: " + maximumCount + " (@" + DateUtils.createDateFormat_HH_mm_ss().format(new Date(maximumCountTime)) + " Uhr)");
      maximumCount = 0;
      maximumCountTime = 0;
    } else {
      logger.info("Maximum Login count: 0");
    }


  }

  /**
   * State INITIALIZING is set first, so setLicense logs the license as valid. Errors: 1561 when
   * there is no file, 1562 when the license library rejects it, 1563 on I/O failure, 1564 on a
   * customer number mismatch and 1566 when the license is no longer valid. On any of these the
   * state stays INITIALIZING.
   */
  @Override
  public void initEngine() throws EngineException, StateException {
    setEngineState(EngineState.INITIALIZING);

    //Lizenz aus Datei abrufen
    if (licenseFile.exists()) {
      try {
        // The key factory provides the public key that matches the license version found in the
        // file.
        AbstractLicense loadedLicense = LicenseLoader.fromFile(licenseFile, this.licenseKeyFactory);

        //KdNr in der Lizenz gegen die KdNr aus der DMS Datei prüfen.
        if (loadedLicense instanceof LicenseV2) {
          LicenseV2 license = (LicenseV2)loadedLicense;
          int kdnr = serverContext.getDmsEngine().getDmsDAO().getDmsKdnr();

          if (license.getIssuedTo_customerNumber() != kdnr) {
            throw new EngineException(1564, "Falsche Lizenz!");
          } else if (!license.isValid()) {
            throw new EngineException(1566, "Lizenz ist abgelaufen!");
          }

        } else {
          LicenseV1 license = (LicenseV1)loadedLicense;
          int kdnr = serverContext.getDmsEngine().getDmsDAO().getDmsKdnr();

          if (license.getIssuedTo_customerNumber() != kdnr) {
            throw new EngineException(1564, "Falsche Lizenz!");
          } else if (!license.isValid()) {
            throw new EngineException(1566, "Lizenz ist abgelaufen!");
          }
        }

        setLicense(loadedLicense);
      } catch (de.bravania.shared.license.LicenseException e) {
        throw new EngineException(1562, "Fehler beim Laden der Lizenz", e);
      } catch (IOException e) {
        throw new EngineException(1563, "Fehler beim Laden der Lizenz", e);
      }

      // Reached only after setLicense has run, so an initialized engine always holds at least one
      // license field.
      setEngineState(EngineState.INITIALIZED);
    } else {
      throw new EngineException(1561, "Keine Lizenz gefunden");
    }
  }

  /**
   * Boolean.parseBoolean gives false for an absent property, so updates are disabled only when the
   * property is set to "true", in any letter case.
   */
  @Override
  public void startEngine() throws EngineException, StateException {
    setEngineState(EngineState.STARTING);

    //CRON Job zum Aktualisieren der Lizenz anmelden
    if (Boolean.parseBoolean(serverContext.getServerProperties().getProperty("license.autoupdate.disable"))) {
      logger.warn("Aufgrund der Einstellung findet kein automatischer Lizenzdownload statt!");
    } else {
      try {
        // Quartz cron fields begin with seconds, so this runs at second 0 and minute 0 of every
        // third hour from midnight: 00:00, 03:00, and so on up to 21:00.
        serverContext.getCronEngine().addQuarzCronJob(CheckLicenseCronJob.class, "0 0 0/3 * * ?");
        serverContext.getCronEngine().addQuarzCronJob(PrintMaxLoginCountJob.class, "0 0 0 * * ?");
      } catch (SchedulerException e) {
        logger.error("Fehler beim Anlegen des CronJobs für den Lizenzabruf: " + e.getLocalizedMessage(), e);
      }
    }

    // Registered under this name so that a remote "updateLicense" message is passed to
    // genericServletRequest.
    serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("Core::License", this);

    setEngineState(EngineState.STARTED);
  }

  @Override
  public void shutdownEngine() throws StateException {
    // Logs the peak without resetting it, because the engine is stopping anyway.
    if (this.maximumCount > 0)
      logger.info("Shutdown: Maximum Login count: " + maximumCount + " (@" + DateUtils.createDateFormat_HH_mm_ss().format(new Date(maximumCountTime)) + " Uhr)");

    setEngineState(EngineState.STOPPED);
  }

  @Override
  public boolean isContractActive() {
    // Returns false instead of throwing before initialization. updateLicense uses this to skip the
    // download once no days remain.
    if (!isInitialized()) {
      return false;
    }
    if (this.license != null) {
      return this.license.getDaysUntilExpiration() > 0;
    } else {
      return oldLicense.getDaysUntilExpiration() > 0;
    }
  }

  @Override
  public int getDaysUntilExpiration() throws LicenseException {
    ensureInitilized();

    if (this.license != null) {
      return this.license.getDaysUntilExpiration();
    } else {
      return oldLicense.getDaysUntilExpiration();
    }
  }

  @Override
  public Date getExpiresOn() throws LicenseException {
    ensureInitilized();
    if (this.license != null) {
      return this.license.getExpiresOn();
    } else {
      return oldLicense.getExpiresOn();
    }
  }

  @Override
  public AbstractLicense getLicense() {
    if (this.license != null) {
      return this.license;
    } else {
      return oldLicense;
    }
  }

  @Override
  public ContractType getContractType() throws LicenseException {
    // Contract type 1 maps to MAINTENANCE; every other value maps to LEASING.
    ensureInitilized();

    if (this.license != null) {
      return this.license.getContractType() == 1 ? ContractType.MAINTENANCE : ContractType.LEASING;
    } else {
      return oldLicense.getContractType() == 1 ? ContractType.MAINTENANCE : ContractType.LEASING;
    }
  }

  @Override
  public int getMaxLicenseCount(int firma, ClientType clientType) throws LicenseException {
    // After the initialization check this returns Integer.MAX_VALUE for every company and client
    // type.
    ensureInitilized();

    return Integer.MAX_VALUE;
  }

  @Override
  public int getUnusedLicenseCount(int firma, ClientType clientType) throws LicenseException {
    // Like getMaxLicenseCount, it returns Integer.MAX_VALUE once initialized.
    ensureInitilized();

    return Integer.MAX_VALUE;
  }

  @Override
  public ClientLicense requestClientLicense(ClientType clientType) throws LicenseException {
    // The client type is not used. Each call creates a new ClientLicenseImpl bound to this engine
    // and records it under the lock.
    ensureInitilized();

    ClientLicenseImpl license;
    synchronized (licenseLock) {
      license = new ClientLicenseImpl(this);
      clientLicenses.add(license);
    }
    return license;
  }

  /**
   * Releasing a license twice, or one that was never issued, does nothing, because invalidate runs
   * only when remove succeeds. The cast requires licenses created by requestClientLicense.
   */
  @Override
  public void releaseClientLicense(ClientLicense clientLicense) {
    // Lizenz aus der internen Liste entfernen und den Besitzer informieren
    if (clientLicenses.remove(clientLicense)) {
      ((ClientLicenseImpl)clientLicense).invalidate();
    }
  }

  @Override
  public String getCentralServerSecret() throws LicenseException {
    // Only a LicenseV2 carries the secret; it is decrypted as UTF-8. With a LicenseV1, or before
    // any license is loaded, this throws "Alte Lizenz".
    if (this.license != null) {
      try {
        return Crypter.decrypt(this.license.getSecret(), Charset.forName("UTF-8"));
      } catch (CrypterException e) {
        throw new LicenseException("Fehler bei der Entschlüsselung des Passworts", e);
      }
    } else {
      throw new LicenseException("Alte Lizenz");
    }
  }

  @Override
  public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
    // "updateLicense" runs a forced update. Failures are logged inside updateLicense, so the
    // caller gets VOID even when the download failed.
    switch (method) {
      case "updateLicense":
        this.updateLicense(true);
        return GenericServletResponse.VOID;
      default:
        throw new GenericException("Unbekannte Methode " + method);
    }
  }

  /**
   * The check and the increment happen under one lock, so concurrent callers cannot both take the
   * last seat. Example: with a limit of 5 and 4 issued, the call raises the count to 5; the next
   * call finds 5 == 5 and throws 1565.
   */
  void requestHostLicense(String userName, int firma) throws LicenseException {
    ensureInitilized();

    synchronized (licenseLock) {
      if (this.license != null) {
        if (this.hostLicensesIssued == this.license.getMaxConcurrentWorkstations()) {
          throw new LicenseException(1565, "Das Limit der lizenzierten Arbeitsstationen wurde erreicht");
        }
      } else {
        if (this.hostLicensesIssued == this.oldLicense.getMaxConcurrentWorkstations()) {
          throw new LicenseException(1565, "Das Limit der lizenzierten Arbeitsstationen wurde erreicht");
        }
      }

      this.hostLicensesIssued++;

      // Tracks the daily peak and when it was first reached, for printAndResetLoginCount.
      if (hostLicensesIssued > this.maximumCount) {
        this.maximumCount = this.hostLicensesIssued;
        this.maximumCountTime = System.currentTimeMillis();
      }

      logger.debug("Eine neue Hostlizenz wird ausgestellt. Anzahl ausgestellter Hostlizenz: " + this.hostLicensesIssued);
    }
  }

  /**
   * Decrements under the same lock, so the limit comparison in requestHostLicense always sees a
   * consistent count.
   */
  void releaseHostLicense() {
    synchronized (licenseLock) {
      this.hostLicensesIssued--;
      logger.debug("Eine Hostlizenz wurde wieder freigestellt. Anzahl ausgestellter Hostlizenzen: " + this.hostLicensesIssued);
    }
  }

  /**
   * Tries a non-forced refresh first, then validates whichever license is now held. If that
   * license is invalid, the whole server shuts down with "Lizenzfehler".
   */
  protected void checkLicense() {
    this.updateLicense(false);

    if (this.license != null) {
      if (!this.license.isValid()) {
        logger.warn("Eine Prüfung hat ergeben das die Lizenz ungültig oder abgelaufen ist. Das System wird herunter gefahren");
        serverContext.shutdown("Lizenzfehler");
      }
    } else {
      if (!oldLicense.isValid()) {
        logger.warn("Eine Prüfung hat ergeben das die Lizenz ungültig oder abgelaufen ist. Das System wird herunter gefahren");
        serverContext.shutdown("Lizenzfehler");
      }
    }
  }

  /**
   * Synchronized on the engine, so a scheduled check and a remote update request never download at
   * the same time.
   */
  private synchronized void updateLicense(boolean force) {
    if (Boolean.parseBoolean(serverContext.getServerProperties().getProperty("license.autoupdate.disable"))) {
      logger.error("Der Lizenzdownload wurde die durch Option license.autoupdate.disable unterdrückt");
      return;
    } else if (!isContractActive()) {
      logger.error("Die Lizenz ist abgelaufen. Es wird kein Lizenzupdate mehr durchgeführt.");
      return;
    }

    // A stored timestamp later than the current clock, for example after the system clock was set
    // back, is reset to 0.
    long lastCheck = Long.parseLong(serverContext.getServerProperties().getProperty("license.last.check", "0"));
    if (lastCheck > System.currentTimeMillis()) {
      logger.error("Das Datum der letzten Lizenzprüfung liegt in der Zukunft und wird zurück gesetzt");
      lastCheck = 0;
    }

    try {
      // The request identifies the customer by number and key, asks for license format 2, and
      // describes the local license by generation date and version. The secret is added only when
      // the stored one is not empty.
      final ObjectFactory of = new ObjectFactory();
      final RequestLicenseRequest request = of.createRequestLicenseRequest();
      //Daten zur Authentifizierung beim Dienst angeben
      final AuthentificationCredentials auth = new de.pridanex.services.types.ObjectFactory().createAuthentificationCredentials();
      auth.setCustomerCode(serverContext.getDmsEngine().getDmsDAO().getDmsKdnr());
      auth.setCustomerKey(serverContext.getDmsEngine().getDmsDAO().getDmsKey());
      request.setAuth(auth);
      request.setLicenseVersion(2);

      if (this.license != null) {
        request.setLocalLicenseGeneratedOn(this.license.getGeneratedOn());
        request.setLocalLicenseVersion(this.license.getLicenseVersion());
        if (Utils.ensureNotEmpty(this.license.getSecret()))
          request.setSecret(Crypter.decrypt(this.license.getSecret(), Charset.forName("UTF-8")));
      } else if (oldLicense != null) {
        request.setLocalLicenseGeneratedOn(oldLicense.getGeneratedOn());
        request.setLocalLicenseVersion(oldLicense.getLicenseVersion());
      }

      request.setHostId(serverContext.getHostId());
      // true for the remote "updateLicense" request, false for the scheduled check.
      request.setForce(force);

      final License licenseWSClient = new License();
      LicenseService licenseService = null;
      // DEV and QA select their own endpoints; every other endpoint type uses the production
      // service.
      switch (serverContext.getServiceEndpointType()) {
        case DEV:
          licenseService = licenseWSClient.getCentralServerLicenseServiceDev();
          break;
        case QA:
          licenseService = licenseWSClient.getCentralServerLicenseServiceQA();
          break;
        default:
          licenseService = licenseWSClient.getCentralServerLicenseService();
          break;
      }

      // Done before the call, so the request uses the SOAP client settings of the central server
      // engine.
      serverContext.getCentralServerEngine().configureSOAPClient(licenseService);

      //Verbindung aufbauen
      final RequestLicenseResponse response = licenseService.requestLicense(request);
      String licenseB64 = response.getLicense();

      // A null license means the service had nothing new. Otherwise the Base64 text is decoded to
      // UTF-8, then parsed and verified with the key factory. The license is written to the file
      // before setLicense, so a failed write leaves the in-memory license unchanged.
      if (licenseB64 != null) {
        String externalForm = new String(Base64.decodeBase64(response.getLicense()), "UTF-8");
        AbstractLicense license = LicenseLoader.fromExternalForm(externalForm, this.licenseKeyFactory);
        //Neue Lizenz im Filesystem ablegen
        license.writeToFile(licenseFile);
        setLicense(license);
      } else {
        logger.debug("Der Server lieferte keine neuen Lizenzdaten");
      }

      //ts abspeichern
      serverContext.getServerProperties().setProperty("license.last.check", "" + System.currentTimeMillis());
    } catch (ServiceException e) {
      // Every failure is only logged. The previous license stays active, and license.last.check is
      // updated only when the whole exchange succeeded.
      final ServiceFault fault = e.getFaultInfo();
      LoggerUtils.error(logger, e, "Fehler während des Abrufens der Lizenzdaten. Fehlercode: {0}, Details: {1}, Fehlerstring: {2}",
                        new Object[] {fault.getFaultCode(), fault.getFaultDetails(), fault.getFaultString()});
    } catch (de.bravania.shared.license.LicenseException e) {
      logger.error("Fehler beim Prüfen der erhaltenen Lizenzdaten", e);
    } catch (IOException e) {
      logger.error("Fehler während des Abrufens/Schreibens der neuen Lizenzdaten", e);
    } catch (RuntimeException e) {
      logger.error("Fehler während des Abrufens der neuen Lizenzdaten", e);
    } catch (CrypterException e) {
      logger.error("Fehler bei der Entschlüsselung des Passworts", e);
    }
  }

  /**
   * Verification-only factory: asking for a private key always throws.
   */
  class MyLicenseKeyFactory implements LicenseKeyFactory {

    @Override
    public PrivateKey getPrivateKey(int licenseVersion) throws KeyFactoryException {
      throw new KeyFactoryException("Der private Schlüssel kann von diesem System nicht erzeugt werden");
    }

    @Override
    public PublicKey getPublicKey(int licenseVersion) throws KeyFactoryException {
      PublicKey publicKey = null;
      String certAlias = null;
      // License version 1 is verified with the certificate under "laa-cert"; every other version
      // uses "lic-cert".
      switch (licenseVersion) {
        case 1:
          certAlias = "laa-cert";
          break;
        default:
          certAlias = "lic-cert";
      }

      try {
        KeyStore truststore = SSLUtils.GetTruststore();
        Certificate cert = truststore.getCertificate(certAlias);
        // A missing alias returns null instead of throwing. Checked exceptions from loading the
        // truststore are wrapped in KeyFactoryException.
        publicKey = cert != null ? cert.getPublicKey() : null;
        return publicKey;
      } catch (KeyStoreException e) {
        throw new KeyFactoryException(e);
      } catch (NoSuchAlgorithmException e) {
        throw new KeyFactoryException(e);
      } catch (CertificateException e) {
        throw new KeyFactoryException(e);
      } catch (IOException e) {
        throw new KeyFactoryException(e);
      }
    }

  }

}
