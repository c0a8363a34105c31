/*
 * Runs an embedded Jetty web server and gives the rest of the server a way to add servlets, Jetty
 * handlers, CXF web services and named servlet-protocol handlers to it. The constructor creates
 * the Jetty server and registers the engine as a configuration listener. initEngine reads the port
 * settings and builds the HTTP/HTTPS connectors, the root web-app context with Basic
 * authentication, and the built-in servlets. startEngineDelayed starts Jetty and attaches the
 * web-service logging interceptors, and shutdownEngine stops it. Alongside this, the engine checks
 * port changes before they are accepted, caches configured CXF clients per proxy object, builds
 * Apache HttpClient instances, keeps in-memory sessions keyed by random hashed IDs, and holds the
 * backend menus.
 */
package de.pridanex.core.httpserver;

import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.http.HTTPServerException;
import de.pridanex.api.http.Session;
import de.pridanex.api.http.SessionBindAttribute;
import de.pridanex.api.http.SessionTimeoutListener;
import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.api.http.web.Menu;
import de.pridanex.api.http.web.MenuEntry;
import de.pridanex.api.http.ws.CXFClientContext;
import de.pridanex.api.http.ws.WSLog;
import de.pridanex.api.http.ws.WSLoggingEvent;
import de.pridanex.api.http.ws.WSLoggingEventImpl;
import de.pridanex.api.http.ws.WSLoggingHandler;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.FileUtilsException;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.Messages;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEntry.Result;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationEntry;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.engine.StatusInformationEntry;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;
import de.pridanex.core.httpserver.servletapi.auth.AuthHandler;
import de.pridanex.core.httpserver.servletapi.execute.ExecuteHandler;
import de.pridanex.core.httpserver.servletapi.hello.HelloWorldHandler;
import de.pridanex.core.httpserver.servletapi.sendmail.SendMailHandler;
import de.pridanex.core.httpserver.servletapi.sms.SMSHandler;
import de.pridanex.core.httpserver.web.MenuEntryImpl;
import de.pridanex.core.httpserver.web.MenuImpl;
import de.pridanex.core.httpserver.web.bean.PageSettings;
import de.pridanex.core.httpserver.ws.CXFServlet;
import de.pridanex.core.httpserver.ws.ServerLoggingInInterceptor;
import de.pridanex.core.httpserver.ws.ServerLoggingOutInterceptor;
import de.pridanex.core.utils.SSLUtils;
import de.pridanex.core.utils.SecureRandomNumber;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.security.UserRole;
import de.fernausoft.commons.config.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import javax.servlet.MultipartConfigElement;
import javax.servlet.Servlet;
import javax.servlet.annotation.MultipartConfig;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.transports.http.configuration.ProxyServerType;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.ServletMapping;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Eine Engine, welche einen WebServer bereitstellt und diverse Accessoren besitzt, Plugins das Hinzufügen und Ausführen von Servlets und
 * JSPs zu ermöglichen.
 */
public class DefaultHTTPServerEngine extends AbstractServerEngine implements HTTPServerEngine, ConfigurationListener
{
    /**
     * Der Logger
     */
    private static Logger          logger = Logger.getLogger(DefaultHTTPServerEngine.class);

    /**
     * Source of properties, configuration, directories, authentication, cron engine and proxy
     * settings. shutdownEngine sets it to null, so any method here that reads it must run before
     * shutdown.
     */
    private ServerContext          serverContext;
    /**
     * Created in the constructor. initEngine attaches connectors and the handler tree to it,
     * startEngineDelayed starts it, and shutdownEngine stops it and clears the reference.
     */
    private Server                 server;
    /**
     * Filled by initEngine (plain, trace and SSL connectors) and then handed to the server as an
     * array in one call.
     */
    private List<Connector>        connectors;

    /// Caching für CXF Clients mit Logger
    private Map<Object, CXFClientContext> cxfClientsWithLogger = new HashMap<Object, CXFClientContext>();

    /**
     * Root handler of the server. It holds the UserContextHandler ahead of the web-app context,
     * and addHandler/removeHandler change it at runtime, so those calls need initEngine to have
     * run first.
     */
    private ContextHandlerCollection contexts;
    /**
     * Built in initEngine. addServlet and removeServlet work through its servlet handler, so they
     * only work after initEngine has created it.
     */
    private WebAppContext          webAppContext;
    /**
     * Plain HashMap of session ID to session. Access goes through the synchronized requestSession,
     * getSession and removeSession, while getSessions hands the same map to classes in this
     * package.
     */
    private Map<String, SessionImpl> sessions;
    /**
     * Holds every menu made by createBackendMenu. createMenuEntry only accepts menus found in this
     * list, and getBackendMenus returns the list itself rather than a copy.
     */
    private List<MenuImpl>         backendMenus;
    /**
     * Passed to the cron engine as a minutely job when the first session is stored, and taken off
     * again when removeSession leaves the map empty.
     */
    private SessionPickupTask      sessionPickupTask;

    /// Der interne Webservice-Servlet
    private CXFServlet             cxfServlet;
    /// Loggt eingehende Webservice-Calls
    private ServerLoggingInInterceptor logginInInterceptor;
    /// Loggt ausgehende Webservice-Calls
    private ServerLoggingOutInterceptor loggingOutInterceptor;
    /// Loggt ausgehende Webservice-Fehler-Calls
    private ServerLoggingOutInterceptor loggingOutFaultInterceptor;
    /**
     * Thread-local, so each calling thread has its own handler. setWSLoggingHandler(handler) fills
     * it, and serverOutputLogCallback reads it and clears it on the same thread. A registered
     * handler therefore sees only the next outgoing log of that thread.
     */
    private ThreadLocal<WSLoggingHandler> wsLoggingHandler = new ThreadLocal<WSLoggingHandler>();

    /// Der HTTP-Trace-Proxy
    private HTTPTraceProxy         traceProxy;

    /**
     * Der ServletProtocols-Servlet
     */
    private CommunicationServlet servletAPIServlet;

    /**
     * Die HTTP-Ports für die Engine
     */
    private int[] httpServerPorts;

    /**
     * Die HTTPS-Ports für die Engine
     */
    private int[] httpsServerPorts;

    /**
     * Konstruktor DefaultHTTPServerEngine
     * 
     * @param serverContext - Der Servercontext
     */
    public DefaultHTTPServerEngine(ServerContext serverContext)
    {
        // Jetty soll URLs als UTF-8 dekodieren
        System.setProperty("org.eclipse.jetty.util.UrlEncoding.charset", "UTF-8");
        // Den Context speichern
        this.serverContext = serverContext;
        // Den Server erstellen
        server = new Server();
        // Die Connector-Liste erstellen
        connectors = new ArrayList<Connector>();

        // Die Sessions-Liste erstellen
        sessions = new HashMap<String, SessionImpl>();
        // Menües
        backendMenus = new ArrayList<MenuImpl>();

        // Den SessionPickupTask erstellen
        sessionPickupTask = new SessionPickupTask(this);

        // Created here rather than in initEngine, so addServletProtocolHandler has a servlet to
        // register on even before initEngine mounts it at /api/servlet.
        servletAPIServlet = new CommunicationServlet();

        // Registriere dich auf der Konfiguration
        serverContext.addConfigListener(this);
        // Ins "Erstellt"-StateFlag setzen
        setEngineState(EngineState.CREATED);
    }

    /**
     * Prüft die Änderungen an der Konfiguration im Hinblick auf die Ports.
     * 
     * {@link de.pridanex.core.config.ConfigurationListener#configChange(de.pridanex.core.config.ConfigurationChangeEvent, boolean)}
     */
    @Override
    public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException
    {
        // Bereich für HTTP-Ports
        ConfigurationChangeEntry entry = event.getConfigurationChangeEntry("httpserver.ports");
        // Only a changed entry is checked further; an unchanged one gets Ok. For a changed list,
        // ports already in the current sorted list are skipped because this server holds them, and
        // new ports are tested by binding. Example: current [8080, 8081], new [8080, 9090]:
        // binarySearch finds 8080 and skips it, and 9090 is probed; if the bind succeeds the
        // result is RestartRequired.
        if (entry.hasChanged())
        {
            // Die Änderung bezieht sich auf die Ports
            ConfigurationEntry newValue = entry.getNewValue();
            // A null array means the key has no value at all, which leads to the else branch below
            // rather than to an empty loop.
            int[] ports = newValue.getIntArray();
            if (ports != null)
            {
                // Stays false unless a probe fails. The first failing port stops the loop, and its
                // message becomes the entry's test result.
                boolean isError = false;
                for (int port : ports)
                {
                    // Prüfe ob der Port schon benutzt wird
                    if (Arrays.binarySearch(httpServerPorts, port) < 0)
                    {
                        // Der Port taucht nicht in der Liste der bereits belegten Ports auf, wir müssen prüfen ob er wirklich frei ist
                        try
                        {
                            // Binding and closing the socket at once tests whether the port is
                            // free right now, without keeping it bound. Any of the three
                            // exceptions below marks the change as an error.
                            ServerSocket ss = new ServerSocket(port);
                            ss.close();
                        }
                        catch (IOException e)
                        {
                            // Der Port ist bereits belegt
                            entry.setTestResult(Result.Error, "Port " + port + " ist bereits belegt");
                            isError = true;
                            break;
                        }
                        catch (SecurityException e)
                        {
                            // Der Port ist nicht erlaubt
                            entry.setTestResult(Result.Error, "Keine Erlaubnis an " + port + " zu binden: " + e.getLocalizedMessage());
                            isError = true;
                            break;
                        }
                        catch (IllegalArgumentException e)
                        {
                            // Der Port ist ungültig
                            entry.setTestResult(Result.Error, "Port " + port + " ungültig: " + e.getLocalizedMessage());
                            // ServerSocket throws IllegalArgumentException for a port outside 0 to
                            // 65535, so a value such as 70000 ends up here.
                            isError = true;
                            break;
                        }
                    }
                }
                // Port changes are never applied to the running server. Even a fully valid list
                // only yields RestartRequired, because connectors are built once in initEngine.
                if (!isError)
                {
                    // Der Server muss neugestartet werden
                    entry.setTestResult(Result.RestartRequired);
                }
            }
            else
            {
                // Es wurde kein Port angegeben
                if (!isTest)
                {
                    // Ohne Port kann die Änderung nicht übernommen werden
                    throw new ConfigurationChangeException("Es wurde kein Port angegeben (" + entry.getKey() + ")");
                }
                else
                {
                    // Wir geben nur einen Fehler zurück
                    entry.setTestResult(Result.Error, "Es wurde kein Port angegeben");
                }
            }
        }
        else
        {
            // Es wurde eigentlich nichts geändert
            entry.setTestResult(Result.Ok);
        }

        // Bereich für HTTPS-Ports
        entry = event.getConfigurationChangeEntry("httpserver.ports.ssl");
        // Same check as for the HTTP ports, but against httpsServerPorts. A port in use by the
        // plain HTTP connectors is therefore probed, and usually reported as taken.
        if (entry.hasChanged())
        {
            // Die Änderung bezieht sich auf die Ports
            ConfigurationEntry newValue = entry.getNewValue();
            // Null again means no value for this key, handled the same way as for the HTTP ports:
            // an exception on apply, an error result on test.
            int[] ports = newValue.getIntArray();
            if (ports != null)
            {
                // Tracks whether any new SSL port failed its probe; only the first failure is
                // reported.
                boolean isError = false;
                for (int port : ports)
                {
                    // Prüfe ob der Port schon benutzt wird
                    if (Arrays.binarySearch(httpsServerPorts, port) < 0)
                    {
                        // Der Port taucht nicht in der Liste der bereits belegten Ports auf, wir müssen prüfen ob er wirklich frei ist
                        try
                        {
                            // Bind-and-close probe for an SSL port not yet held by this server.
                            ServerSocket ss = new ServerSocket(port);
                            ss.close();
                        }
                        catch (IOException e)
                        {
                            // Der Port ist bereits belegt
                            entry.setTestResult(Result.Error, "Port " + port + " ist bereits belegt");
                            isError = true;
                            break;
                        }
                        catch (SecurityException e)
                        {
                            // Der Port ist nicht erlaubt
                            entry.setTestResult(Result.Error, "Keine Erlaubnis an " + port + " zu binden: " + e.getLocalizedMessage());
                            isError = true;
                            break;
                        }
                        catch (IllegalArgumentException e)
                        {
                            // Der Port ist ungültig
                            entry.setTestResult(Result.Error, "Port " + port + " ungültig: " + e.getLocalizedMessage());
                            isError = true;
                            break;
                        }
                    }
                }
                // All new SSL ports could be bound, so the change is accepted but only takes
                // effect after a restart.
                if (!isError)
                {
                    // Der Server muss neugestartet werden
                    entry.setTestResult(Result.RestartRequired);
                }
            }
            else
            {
                // Es wurde kein Port angegeben
                if (!isTest)
                {
                    // Ohne Port kann die Änderung nicht übernommen werden
                    throw new ConfigurationChangeException("Es wurde kein Port angegeben (" + entry.getKey() + ")");
                }
                else
                {
                    // Wir geben nur einen Fehler zurück
                    entry.setTestResult(Result.Error, "Es wurde kein Port angegeben");
                }
            }
        }
        else
        {
            // Es wurde eigentlich nichts geändert
            entry.setTestResult(Result.Ok);
        }

        // Änderungen an der Trace-Einstellung
        entry = event.getConfigurationChangeEntry("httpserver.trace");
        // The trace switch decides how connectors are laid out in initEngine, so changing it is
        // only reported as needing a restart.
        if (entry.hasChanged())
        {
            entry.setTestResult(Result.RestartRequired);
        }
        else
        {
            entry.setTestResult(Result.Ok);
        }

        // Änderungen an Redirectport
        entry = event.getConfigurationChangeEntry("httpserver.trace.redirect.port");
        // The redirect port is also read only in initEngine, hence RestartRequired on any change.
        if (entry.hasChanged())
        {
            entry.setTestResult(Result.RestartRequired);
        }
        else
        {
            entry.setTestResult(Result.Ok);
        }
    }

    /**
     * {@link de.pridanex.core.engine.ServerEngine#initEngine()}
     */
    @Override
    public void initEngine() throws EngineException
    {
        // Zurücksetzen
        setEngineState(EngineState.INITIALIZING);

        // Order matters here: timeouts and properties first, then the web sources, then
        // connectors, temp directory, context, security and finally the built-in servlets.
        logger.debug("Initialisiere HTTP-Server");
        // Die Socket-Timeouts setzen
        RequestWithTimeouts.setConnectTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"));
        // Both timeouts come from the server properties socket.connect.timeout and
        // socket.read.timeout and are set once per initEngine.
        RequestWithTimeouts.setSocketTimeout(serverContext.getServerProperties().getInteger("socket.read.timeout"));

        // Den JSR-199-Compiler für JSPs abschalten
        System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");

        // Jetzt schauen wir uns an ob das Websrc-Archiv da ist und extrahieren es
        File websrc = new File(serverContext.getBaseDir(), "websrc.zip");
        // A websrc.zip in the base directory replaces the contents of the webapp folder. The
        // archive is deleted only after extraction succeeds, so after a ZipException or
        // IOException it is still there for the next initEngine.
        if (websrc.exists())
        {
            // Erstens die alten Websourcen löschen
            logger.debug("Neue Websourcen gefunden. Spiele Update ein");
            // The webapp path from the server properties is both the folder being cleared here and
            // the resource base of the web-app context set later.
            File webBase = serverContext.getServerProperties().getWebappPath();
            for (File file : webBase.listFiles())
            {
                // Das Plugin-Verzeichnis wird nicht gelöscht
                if ("plugins".equals(file.getName()))
                {
                    // The plugins folder is kept, so plugin web content survives a web-source
                    // update.
                    continue;
                }
                if (file.isDirectory())
                {
                    // Directories are removed through FileUtils.delete, plain files through
                    // File.delete below.
                    FileUtils.delete(file);
                }
                else
                {
                    file.delete();
                }
            }
            // Zweitens die neuen Websourcen übertragen
            // Das ZIP-File extrahieren
            try
            {
                // The archive is unpacked into the webapp folder that was just cleared.
                Utils.extractArchive(websrc, webBase);
                websrc.delete();
            }
            catch (ZipException e)
            {
                // Extraction errors are only logged; initialisation goes on with whatever the
                // folder now holds.
                logger.error(e.getLocalizedMessage(), e);
            }
            catch (IOException e)
            {
                logger.error(e.getLocalizedMessage(), e);
            }
        }
        
        // Jetzt stellen wir ein wie der Jetty-Server aussehen soll
        Config config = serverContext.getServerConfig();
        // Both arrays are sorted further down; configChange relies on that order for its
        // binarySearch.
        httpServerPorts = config.getIntArray("httpserver.ports");
        httpsServerPorts = config.getIntArray("httpserver.ports.ssl");

        // Base HTTP settings: scheme https, 32768-byte (32 KB) output buffer. Each HTTPS connector
        // gets a copy of it, so these values apply to both kinds of connector.
        HttpConfiguration http_config = new HttpConfiguration();
        http_config.setSecureScheme("https");
        // The secure port written into the configuration is 8443 as given here; it is not taken
        // from httpserver.ports.ssl.
        http_config.setSecurePort(8443);
        http_config.setOutputBufferSize(32768);

        // Handelt es sich um eine Tracekonfiguration?
        if (config.getBoolean("httpserver.trace"))
        {
            // In trace mode Jetty listens only on the redirect port. The configured HTTP ports are
            // handed to HTTPTraceProxy through addListenerSocket instead of getting Jetty
            // connectors.
            logger.info("HTTP-Trace eingeschaltet");
            // Der Tracemodus muss auf einem anderen Port laufen
            int redirectPort = config.getInteger("httpserver.trace.redirect.port");
            
            // ServerConnector und Port setzen
            ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(http_config));
            // Single Jetty HTTP connector on the redirect port taken from
            // httpserver.trace.redirect.port.
            connector.setPort(redirectPort);
            // 30000 ms, i.e. 30 seconds of idle time before Jetty closes the connection.
            connector.setIdleTimeout(30000);
            connectors.add(connector);

            // Proxy erstellen
            traceProxy = new HTTPTraceProxy(serverContext, redirectPort);
            // Ports hinzufügen
            for (int i = 0; i < httpServerPorts.length; i++)
            {
                // Each configured HTTP port is logged and registered with the trace proxy instead
                // of with Jetty.
                int port = httpServerPorts[i];
                logger.debug(MessageFormat.format(Messages.getString("HTTPServerEngine.0"), port));
                traceProxy.addListenerSocket(port);
            }
        }
        else
        {
            // ServerConnectoren hinzufügen
            for (int i = 0; i < httpServerPorts.length; i++)
            {
                // Without tracing, every configured HTTP port gets its own Jetty connector sharing
                // http_config.
                int port = httpServerPorts[i];
                logger.debug(MessageFormat.format(Messages.getString("HTTPServerEngine.0"), port));
                // ServerConnector und Port setzen
                ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(http_config));
                // One connector per port; e.g. ports [80, 8080] give two connectors with identical
                // settings.
                connector.setPort(port);
                connector.setIdleTimeout(30000);
                connectors.add(connector);
            }
        }
        // This try only covers building the SSL connectors. The four checked exceptions from the
        // SSL context factory are all turned into an EngineException, which ends initEngine before
        // the context is built.
        try
        {
            // SSLConnectoren hinzufügen
            for (int i = 0; i < httpsServerPorts.length; i++)
            {
                // One SSL connector per configured HTTPS port; an empty array adds none and skips
                // the SSL factory entirely.
                int port = httpsServerPorts[i];
                logger.debug(MessageFormat.format(Messages.getString("HTTPServerEngine.1"), port));
                
                // Copy of the base configuration plus a SecureRequestCustomizer, which lets Jetty
                // attach TLS details to requests and treat them as secure.
                HttpConfiguration https_config = new HttpConfiguration(http_config);
                SecureRequestCustomizer src = new SecureRequestCustomizer();
                https_config.addCustomizer(src);
                // SSLConnector und Port setzen
                ServerConnector sslConnector = new ServerConnector(
                        server, 
                        new SslConnectionFactory(SSLUtils.buildJettySslContextFactory(), HttpVersion.HTTP_1_1.asString()), 
                        new HttpConnectionFactory(https_config));
                // SSL connector port; each connector gets its own SslConnectionFactory from
                // SSLUtils.buildJettySslContextFactory.
                sslConnector.setPort(port);
                // 500000 ms, about 8.3 minutes, much longer than the 30 s of the plain connectors.
                sslConnector.setIdleTimeout(500000);
                connectors.add(sslConnector);
            }
        }
        catch (KeyStoreException e)
        {
            logger.error(e.getLocalizedMessage(), e);
            // The original exception is kept as the cause, so the stack trace of the keystore or
            // certificate problem survives.
            throw new EngineException("SSL Connector konnte nicht erstellt werden", e);
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.error(e.getLocalizedMessage(), e);
            throw new EngineException("SSL Connector konnte nicht erstellt werden", e);
        }
        catch (CertificateException e)
        {
            logger.error(e.getLocalizedMessage(), e);
            throw new EngineException("SSL Connector konnte nicht erstellt werden", e);
        }
        catch (IOException e)
        {
            logger.error(e.getLocalizedMessage(), e);
            throw new EngineException("SSL Connector konnte nicht erstellt werden", e);
        }

        // Im Tmp-Ordner einen Jetty-Unterordner erstellen
        File webbAppTmp = new File(serverContext.getTmpDir(), "jetty");
        // The jetty subfolder of the tmp directory is created if missing and then cleared before
        // Jetty uses it as the web-app temp directory.
        try
        {
            FileUtils.checkOrCreateDir(webbAppTmp);
            // Das Verzeichnis säubern
            FileUtils.delete(webbAppTmp, false);
        }
        catch (FileUtilsException e)
        {
            // A temp-directory problem stops initialisation before any context or servlet is set
            // up.
            throw new EngineException("Fehler beim prüfen des TMP-Verzeichnisses für den Webserver", e);
        }

        // Sortiere die Ports (so können wir sie schneller suchen)
        Arrays.sort(httpServerPorts);
        // Sorting here, after the connectors are built, only changes lookup order for
        // configChange, not which connectors exist.
        Arrays.sort(httpsServerPorts);

        // Dem Server die Connectors zuordnen
        server.setConnectors(connectors.toArray(new Connector[0]));

        // Jetzt erstellen wir den Context
        webAppContext = new WebAppContext();
        // The web app is served from the root path, so every request not taken by an earlier
        // handler reaches it.
        webAppContext.setContextPath("/");
        // Stores the server context as a context attribute under __$core, so pages and servlets of
        // the web app can read it.
        webAppContext.setAttribute("__$core", serverContext);
        // Das Tmp-Verzeichnis
        webAppContext.setTempDirectory(webbAppTmp);
        // Welcome-Files: Die Startseiten
        webAppContext.setWelcomeFiles(new String[]
        { "index.jsp" });
        // Das Root
        webAppContext.setResourceBase(serverContext.getServerProperties().getWebappPath().getAbsolutePath());

        // Security-Handler
        webAppContext.setSecurityHandler(createBasicAuth());

        TargetSecurityHandler securityHandler = new TargetSecurityHandler();
        securityHandler.addTarget(new Target("/plugins.*", Target.HTTP_403, Level.WARN));
        securityHandler.addTarget(new Target("/\\..*", Target.HTTP_404, Level.WARN));
        securityHandler.addTarget(new Target("/_.*", Target.HTTP_404, Level.WARN));
        
        // Wir erstellen uns den ContextHandlerCollection, wir benutzen einen benutzerdefinierten Handler um Informationen über den User im Context
        // zu hinterlegen.
        contexts = new ContextHandlerCollection();
        // Handler order: UserContextHandler comes before the web-app context in the collection.
        contexts.setHandlers(new Handler[]
        { new UserContextHandler(), webAppContext });

        // Adds Jetty's AnnotationConfiguration before JettyWebXmlConfiguration, so servlet
        // annotations in the web app are scanned during configuration.
        Configuration.ClassList classlist = Configuration.ClassList.setServerDefault(server);
        classlist.addBefore(
                "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                new String[]
                { "org.eclipse.jetty.annotations.AnnotationConfiguration" });

        // Set up the pattern that tells the AnnotationConfiguration what jars are to be examined for scannable annotations.
        // The more jars you put into this pattern, the longer it will take to scan all of them. So be specific if possible.
        webAppContext.setAttribute(
                "org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/[^/]*servlet-api-[^/]*\\.jar$|.*/javax.servlet.jsp.jstl-.*\\.jar$|.*/[^/]*taglibs.*\\.jar$");

        // From here on, all requests from every connector go through the context collection.
        server.setHandler(contexts);

        try
        {
            // Jetzt fügen wir den CXF-Servlet hinzu, hiermit können Webservices bereitgestellt werden
            cxfServlet = new CXFServlet();

            // The CXF servlet takes every path under /services/; web services added via addService
            // are served there.
            addServlet(cxfServlet, "/services/*");

            // Jetzt fügen wir für die ServletProtocols einen Servlet hinzu
            addServlet(servletAPIServlet, "/api/servlet");
            
            // Jetzt füge ich die Standardhandler hinzu
            servletAPIServlet.addServletProtocolHandler("auth", new AuthHandler(serverContext));
            // Built-in protocol handlers are registered under the names auth, sendmail, sendsms,
            // execute and helloworld, each given the server context.
            servletAPIServlet.addServletProtocolHandler("sendmail", new SendMailHandler(serverContext));
            servletAPIServlet.addServletProtocolHandler("sendsms", new SMSHandler(serverContext));
            servletAPIServlet.addServletProtocolHandler("execute", new ExecuteHandler(serverContext));
            servletAPIServlet.addServletProtocolHandler("helloworld", new HelloWorldHandler(serverContext));
        }
        catch (HTTPServerException e)
        {
            // A failed addServlet is fatal: the state becomes FAILED, a status entry records it
            // and the wrapped exception leaves initEngine.
            EngineException e2 = new EngineException(e);
            logger.fatal(e2.getMessage(), e2);
            // Statusmeldungen setzen
            setEngineState(EngineState.FAILED);
            addStatusInformationEntry(new StatusInformationEntry(e2.getLocalizedMessage(), e2));
            throw e2;
        }
        catch (ServletProtocolException e)
        {
            // A ServletProtocolException is only logged. initEngine still ends as INITIALIZED, but
            // handlers after the failing one in the list above are not registered.
            logger.fatal(e.getLocalizedMessage(), e);
        }

        // Nachdem alle Standards hinzugefügt wurden
        setEngineState(EngineState.INITIALIZED);
    }

    /**
     * Gibt das letzte eingehende Log zurück
     */
    public WSLog getLastServerInputLog()
    {
        // The interceptor is created in startEngineDelayed, so this is only meaningful after the
        // server has started.
        return logginInInterceptor.getLog();
    }

    /**
     * Erstellt die BasicAuth-Sicherheitsinfrastruktur
     * 
     * @return Die Sichherheitsinfrastruktur
     */
    private SecurityHandler createBasicAuth()
    {
        // Builds the security handler for the web-app context. Logins are checked by the DMS login
        // service on top of the authentication engine, and identities come from
        // UserIdentityService.
        IdentityService myIdentity = new UserIdentityService();
        LoginService myAuth = new HTTPAuthDMSLoginService(serverContext.getAuthenticationEngine());

        // Blanket security
        Constraint optionalConstraint = new Constraint();
        optionalConstraint.setName("BASIC");
        optionalConstraint.setAuthenticate(false);
        ConstraintMapping rootConstraintMapping = new ConstraintMapping();
        rootConstraintMapping.setConstraint(optionalConstraint);
        rootConstraintMapping.setPathSpec("/*");

        // Debug security
        Constraint adminConstraint = new Constraint();
        adminConstraint.setName("BASIC");
        adminConstraint.setRoles(new String[]
        { "admin" });
        adminConstraint.setAuthenticate(true);
        ConstraintMapping debugServletConstraintMapping = new ConstraintMapping();
        debugServletConstraintMapping.setConstraint(adminConstraint);
        debugServletConstraintMapping.setPathSpec("/DEBUG");
        ConstraintSecurityHandler csh = new ConstraintSecurityHandler();
        // Credentials are read from HTTP Basic headers by Jetty's BasicAuthenticator.
        csh.setAuthenticator(new BasicAuthenticator());
        // The realm shown in the browser's login prompt is the name reported by the login service.
        csh.setRealmName(myAuth.getName());

        csh.addConstraintMapping(rootConstraintMapping);
        csh.addConstraintMapping(debugServletConstraintMapping);
        csh.setLoginService(myAuth);
        csh.setIdentityService(myIdentity);

        // The caller installs this handler on the web-app context, so these constraints cover only
        // that context and not other handlers in the collection.
        return csh;
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#addServletProtocolHandler(java.lang.String, de.pridanex.api.http.servletapi.ServletProtocolHandler)}
     */
    @Override
    public void addServletProtocolHandler(String handlerName, ServletProtocolHandler servletProtocolHandler) throws HTTPServerException
    {
        // Thin wrapper over the communication servlet that also works before initEngine, since the
        // servlet is created in the constructor.
        try
        {
            this.servletAPIServlet.addServletProtocolHandler(handlerName, servletProtocolHandler);
        }
        catch (ServletProtocolException e)
        {
            // The handler name is put in the message and the original ServletProtocolException
            // kept as the cause.
            throw new HTTPServerException("Der ServletProtocolHandler '" + handlerName + "' konnte nicht hinzugefügt werden", e);
        }
    }

    /**
     * Der Start des HTTP-Servers erfolgt verzögert in startEngineDelayed
     * 
     * {@link de.pridanex.core.engine.ServerEngine#startEngine()}
     */
    @Override
    public void startEngine() throws EngineException
    {
    }

    /**
     * Startet den HTTP-Server Verzögert (also wenn alle Plugins sich ebenfalls angemeldet haben)
     * 
     * {@link de.pridanex.core.engine.ServerEngine#startEngineDelayed()}
     */
    @Override
    public void startEngineDelayed() throws EngineException, StateException
    {
        // Zurücksetzen
        setEngineState(EngineState.STARTING);

        // Runs after startEngine (which does nothing), once plugins have had the chance to add
        // servlets, services and handlers.
        logger.debug("Starte HTTP-Server (verzögert)");

        try
        {
            // Jetty's start binds all connectors; any failure, such as a port in use, marks the
            // engine FAILED and is rethrown as EngineException.
            server.start();
        }
        catch (Exception e)
        {
            EngineException e2 = new EngineException(e);
            logger.fatal(e2.getMessage(), e2);
            // Statusmeldungen setzen
            setEngineState(EngineState.FAILED);
            addStatusInformationEntry(new StatusInformationEntry(e2.getLocalizedMessage(), e2));
            throw e2;
        }

        // Logging-Modus
        logginInInterceptor
                = new ServerLoggingInInterceptor(this);
        // The three interceptors exist only from here on. getLastServerInputLog and
        // setWSLoggingHandler(handler) read logginInInterceptor, so they depend on a completed
        // start.
        loggingOutInterceptor
                = new ServerLoggingOutInterceptor(this, false);
        loggingOutFaultInterceptor
                = new ServerLoggingOutInterceptor(this, true);
        cxfServlet.getBus().getOutInterceptors()
                .add(loggingOutInterceptor);
        cxfServlet.getBus().getInInterceptors()
                .add(logginInInterceptor);
        cxfServlet.getBus().getOutFaultInterceptors()
                .add(loggingOutFaultInterceptor);

        // Im "Gestartet"-StateFlag setzen
        setEngineState(EngineState.STARTED);
    }

    /**
     * Callback für den ServerLoggingOutInterceptor
     * 
     * @param log - Der Log
     * @param isFault - true, wenn es um ein Fehler-Log eines ausgehenden Aufrufs geht
     */
    public void serverOutputLogCallback(WSLog log, boolean isFault)
    {
        // Ja, es gibt einen Callback, ausführen
        if (wsLoggingHandler.get() != null)
        {
            // The flag passed by the fault interceptor chooses the OUT_FAULT chain; normal
            // responses use OUT. Both are RAW-phase events.
            if (isFault)
            {
                // The handler is taken from this thread's slot, so the log goes to the handler
                // registered by the same thread that produced the response.
                wsLoggingHandler.get().handleWSLoggingEvent(WSLoggingEventImpl.buildEvent(
                        WSLoggingEvent.Chain.OUT_FAULT,
                        WSLoggingEvent.LogPhase.RAW,
                        log.getLog()));
            }
            else
            {
                wsLoggingHandler.get().handleWSLoggingEvent(WSLoggingEventImpl.buildEvent(
                        WSLoggingEvent.Chain.OUT,
                        WSLoggingEvent.LogPhase.RAW,
                        log.getLog()));
            }
            // Und gleich freigeben
            wsLoggingHandler.set(null);
        }
    }

    /**
     * Gibt einen CXF Client zurück, welcher den InternalTrustManager verwendet und standardmäßig die
     * Common Name (CN)-Überprüfung des Zertifikats aktiviert lässt.
     *
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#configureSOAPClientWitInternalTrustManager(java.lang.Object)}
     */
    @Override
    public Client configureSOAPClientWitInternalTrustManager(Object clientProxy)
    {
        // Passing false keeps the Common Name check switched on.
        return configureSOAPClientWitInternalTrustManager(clientProxy, false);
    }

    /**
     * Gibt einen CXF Client zurück, welcher den InternalTrustManager verwendet und die
     * Common Name (CN)-Überprüfung des Zertifikats abhängig von disableCNCheck steuert.
     * 
     * @param disableCNCheck - false, wenn im Zertifikat ein Common Name (CN) vorhanden sein muss,
     *          andernfalls wird ein Handshake-Fehler geworfen
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#configureSOAPClientWitInternalTrustManager(java.lang.Object, boolean)}
     */
    @Override
    public synchronized Client configureSOAPClientWitInternalTrustManager(Object clientProxy, boolean disableCNCheck)
    {
        // The cached context for this proxy object is used, so timeout and proxy settings from its
        // first creation stay in place.
        CXFClientContext clientWithLogger = getOrCreateClientWithLogger(clientProxy);

        // nun setzen wir den internen TrustManager
        Client client = clientWithLogger.getClient();

        // TLS settings are put on the client's HTTP conduit. Existing parameters are reused, and
        // new ones are only created when none are set.
        HTTPConduit http=(HTTPConduit) client.getConduit();

        TLSClientParameters tlsParams = http.getTlsClientParameters();
        if (tlsParams == null){
           tlsParams = new TLSClientParameters();
           http.setTlsClientParameters(tlsParams);
        }
        // On every call the trust managers from SSLUtils and the CN-check flag are written again,
        // so a later call with a different flag changes the setting for the same cached client.
        tlsParams.setTrustManagers(SSLUtils.trustManagers);
        tlsParams.setDisableCNCheck(disableCNCheck);
        // The same Client instance held in the cache is returned, so repeated calls for one proxy
        // object yield one Client.
        return clientWithLogger.getClient();
    }

    /**
     * Gibt einen CXF Client mit Logger, Timeouts und Proxy-Einstellungen zurück.
     *
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#configureSOAPClient(java.lang.Object)}
     */
    @Override
    public synchronized Client configureSOAPClient(Object clientProxy)
    {
       // Only timeouts and proxy, applied on first creation; TLS parameters are left as they are.
       CXFClientContext clientWithLogger = getOrCreateClientWithLogger(clientProxy);
       return clientWithLogger.getClient();
    }


    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#createDefaultHttpClient()}
     */
    @Override
    public CloseableHttpClient createDefaultHttpClient()
    {
        // Connect timeout, socket timeout and SO timeout are all taken from the property
        // socket.connect.timeout.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"))
                .setSocketTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"))
                .build();

        // The SO timeout also applies to reads on the client's connections.
        SocketConfig socketConfig = SocketConfig.custom()
            .setSoTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"))
            .build();

        // Default HttpClient settings except for the timeouts above; a new client is built on each
        // call and the caller owns and closes it.
        return HttpClients.custom()
                .setDefaultRequestConfig(requestConfig)
                .setDefaultSocketConfig(socketConfig)
                .build();

    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#createDefaultHttpClientWithOwnTruststore()}
     */
    @Override
    public CloseableHttpClient createDefaultHttpClientWithOwnTruststore()
    {
        // Null lists mean no extra interceptors.
        return createDefaultHttpClientWithOwnTruststore(null, null);
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#createDefaultHttpClientWithOwnTruststore(java.util.List, java.util.List)}
     */
    @Override
    public CloseableHttpClient createDefaultHttpClientWithOwnTruststore(List<HttpRequestInterceptor> outInterceptors, List<HttpResponseInterceptor> inInterceptors)
    {
        // Same timeout values as createDefaultHttpClient, all from socket.connect.timeout.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"))
                .setSocketTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"))
                .build();

        SocketConfig socketConfig = SocketConfig.custom()
            .setSoTimeout(serverContext.getServerProperties().getInteger("socket.connect.timeout"))
            .build();

        // den eigenen Truststore hinzufügen
        // SSLContext must contain the Trustmanager (Keystore). Keymanager can be null
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(SSLUtils.getSslContext());

        // Differs from createDefaultHttpClient only by the SSL socket factory from
        // SSLUtils.getSslContext and the optional interceptors.
        HttpClientBuilder builder = HttpClients.custom()
                .setSSLSocketFactory(sslsf)
                .setDefaultRequestConfig(requestConfig)
                .setDefaultSocketConfig(socketConfig);

        // Null or empty lists add nothing, so both parameters may be null.
        if (outInterceptors != null)
        {
            for(HttpRequestInterceptor interceptor : outInterceptors) {
                // addInterceptorFirst places each request interceptor ahead of the builder's
                // standard protocol interceptors.
                builder.addInterceptorFirst(interceptor);
            }
        }

        if (inInterceptors != null)
        {
            for(HttpResponseInterceptor interceptor : inInterceptors) {
                // Response interceptors are also added through addInterceptorFirst, ahead of the
                // standard ones.
                builder.addInterceptorFirst(interceptor);
            }
        }

        // A new client per call; callers are responsible for closing it.
        return builder.build();
    }

    /**
     * Regelt den Logging-Modus eines Webservices
     * 
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#setWSLoggingHandler(de.pridanex.api.http.ws.WSLoggingHandler)}
     */
    @Override
    public void setWSLoggingHandler(WSLoggingHandler handler)
    {
        // Registers the handler for this thread only, then immediately passes it the last incoming
        // raw log as an IN event. The next outgoing log on this thread goes to it through
        // serverOutputLogCallback.
        this.wsLoggingHandler.set(handler);
        // Liefere das letzte Log vom EingangsInterceptor zurück
        handler.handleWSLoggingEvent(WSLoggingEventImpl.buildEvent(
                WSLoggingEvent.Chain.IN,
                WSLoggingEvent.LogPhase.RAW,
                logginInInterceptor.getLog().getLog()));
    }

    /**
     * Regelt den Logging-Modus eines Webservices
     * 
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#setWSLoggingHandler(java.lang.Object, de.pridanex.api.http.ws.WSLoggingHandler)}
     */
    @Override
    public synchronized void setWSLoggingHandler(Object port, WSLoggingHandler handler)
    {
        // For client calls the handler is stored on the cached client context of the given proxy
        // rather than in the thread-local used for server-side logs.
        CXFClientContext clientContext = getOrCreateClientWithLogger(port);
        clientContext.setWSLoggingHandler(handler);
    }

    /**
     * {@link de.pridanex.core.engine.ServerEngine#getEngineName()}
     */
    @Override
    public String getEngineName()
    {
        return "HTTP-Server Engine";
    }

    /**
     * {@link de.pridanex.core.engine.ServerEngine#getEngineDescription()}
     */
    @Override
    public String getEngineDescription()
    {
        // Fixed text describing the engine.
        return "Die HTTP-Server Engine bietet eine Weboberfläche für den Server an und ermöglicht Plugins "
                + "das HTTP-Protokoll für ihre Dienste zu verwenden. Die Engine ermöglicht Servlets und Webservices "
                + "über HTTP";
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#addServlet(javax.servlet.Servlet, java.lang.String)}
     */
    @Override
    public synchronized void addServlet(Servlet servlet, String servletPath) throws HTTPServerException
    {
        // Multipart?
        ServletHolder sh = new ServletHolder(servlet);
        // The servlet's own @MultipartConfig annotation, if present, is turned into the holder's
        // multipart registration.
        MultipartConfig multipartConfig = servlet.getClass().getAnnotation(MultipartConfig.class);
        if (multipartConfig != null)
        {
            String location = multipartConfig.location();
            // The annotation's location defaults to the empty string; in that case uploads go to
            // the server's tmp path.
            if (location == null || "".equals(location))
            {
                location = serverContext.getServerProperties().getTmpPath().getAbsolutePath();
            }
            
            // Size limits and file-size threshold are copied unchanged from the annotation.
            sh.getRegistration().setMultipartConfig(new MultipartConfigElement(location, multipartConfig.maxFileSize(), multipartConfig.maxRequestSize(), multipartConfig.fileSizeThreshold()));
        }

        // Mapped straight into the running web-app context; needs initEngine to have created
        // webAppContext.
        webAppContext.getServletHandler().addServletWithMapping(sh, servletPath);
    }

    /**
     * Entfernt einen Servlet, welcher registriert wurde. Somit wird die Ressource auf der Servletengine freigegeben.
     * @param servlet Der Servlet, welcher entfernt werden soll. 
     */
    @Override
    public synchronized void removeServlet(Servlet servlet)
    {
        // Finds the holder by instance identity, stops it, detaches it, and then rebuilds the
        // holder and mapping arrays without it. Nothing happens if the servlet was never added.
        ServletHandler handler = webAppContext.getServletHandler();
        ServletHolder _sh[] = handler.getServlets();
        ServletMapping _mapping[] = handler.getServletMappings();
        ServletHolder servletHolder = null;
        // extrahiere den entsprechenden Servlethalter
        for (ServletHolder holder : _sh)
        {
            // The loop does not stop at a match, so if the same instance was added twice the last
            // matching holder is removed.
            if (holder.getServletInstance() == servlet)
            {
                servletHolder = holder;
            }
        }
        if (servletHolder == null)
        {
            // Unknown servlet: the handler is left untouched.
            return;
        }
        try
        {
            // Inform the servlet
            servletHolder.doStop();

            // unlink the servlet holder from the handler
            servletHolder.setServletHandler(null);
        }
        catch (Exception e)
        {
            // A failure while stopping is logged, and the holder and its mappings are still
            // removed below.
            logger.error("Fehler beim Entfernen des Servlets " + servletHolder.getName() + " aus dem Pfad " + servletHolder.getContextPath(), e);
        }

        // jetzt muss jede Servletholder- und Servletmapping-Instanz aus dem Handler neu gesetzt werden
        List<ServletHolder> newHolderList = new ArrayList<ServletHolder>();
        List<ServletMapping> newMappingList = new ArrayList<ServletMapping>();
        for (ServletHolder holder : _sh)
        {
            if (holder != servletHolder)
            {
                newHolderList.add(holder);
            }
        }
        for (ServletMapping mapping : _mapping)
        {
            // Mappings are matched by servlet name, so every path mapped to that holder's name is
            // dropped together with it.
            if (!mapping.getServletName().equals(servletHolder.getName()))
            {
                newMappingList.add(mapping);
            }
        }
        // Listen erstellen
        _sh = newHolderList.toArray(new ServletHolder[0]);
        _mapping = newMappingList.toArray(new ServletMapping[0]);

        // und neu setzen
        handler.setServlets(_sh);
        // Holders and mappings are replaced as whole arrays.
        handler.setServletMappings(_mapping);
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#addService(java.lang.Object, java.lang.String)}
     */
    @Override
    public void addService(Object implementor, String path) throws HTTPServerException
    {
        // The service is published on the CXF servlet, so it is reachable under /services/ plus
        // the given path.
        try
        {
            // Wir fügen den WebService an den CXF-Servlet an
            cxfServlet.addService(implementor, path);
        }
        catch (WebServiceException e)
        {
            // CXF's unchecked WebServiceException is turned into the checked HTTPServerException
            // of this API.
            throw new HTTPServerException("Fehler beim Hinzufügen des WebService", e);
        }
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#removeService(java.lang.Object)}
     */
    @Override
    public void removeService(Object implementor)
    {
        // Null is ignored, so callers may pass an implementor that was never set.
        if (implementor == null)
        {
            return;
        }
        // Removal is left entirely to the CXF servlet.
        cxfServlet.removeService(implementor);
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#addHandler(org.eclipse.jetty.server.Handler)}
     */
    @Override
    public void addHandler(Handler handler)
    {
        logger.debug("Hinzufügen des Handlers " + handler);
        // The handler is added to the collection after UserContextHandler and the web app;
        // contexts exists only after initEngine.
        contexts.addHandler(handler);
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#removeHandler(org.eclipse.jetty.server.Handler)}
     */
    @Override
    public void removeHandler(Handler handler)
    {
        logger.debug("Entfernen des Handlers " + handler);
        // Removes from the same collection that addHandler writes to.
        contexts.removeHandler(handler);
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#requestSession(long, de.pridanex.api.http.SessionBindAttribute[])}
     */
    @Override
    public synchronized Session requestSession(long sessionTimeout, SessionBindAttribute... attributes)
    {
        // Same as the three-argument form with no timeout listener.
        return requestSession(sessionTimeout, null, attributes);
    }

    /**
     * Erstellt eine neue Session mit einer zufälligen Session-ID und einem optionalen Timeout-Listener.
     */
    public synchronized Session requestSession(long sessionTimeout, SessionTimeoutListener listener, SessionBindAttribute... attributes)
    {
        // A secure random value is hex-encoded and then hashed with SHA256 through
        // Utils.encryptString; the result is the session ID.
        String hexRand = SecureRandomNumber.toHex(SecureRandomNumber.getNextSecureRandom(64));
        String sessionID = Utils.encryptString(Utils.EncryptionMethod.SHA256, hexRand);
        SessionImpl session = new SessionImpl(sessionID, sessionTimeout, listener, attributes);
        // Stored under its ID; an equal ID would replace the earlier session, since this is a
        // HashMap.
        sessions.put(sessionID, session);
        // Size 1 right after the put means this is the first session, so the minutely pickup task
        // is scheduled. Example: an empty map gets one session and the job is added; a second
        // session gives size 2 and adds nothing.
        if (sessions.size() == 1)
        {
            serverContext.getCronEngine().addStaticQuarzJob(sessionPickupTask, StaticCronTaskIntervall.MINUTELY);
        }
        return session;
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#getSession(java.lang.String, de.pridanex.api.http.SessionBindAttribute[])}
     */
    @Override
    public synchronized Session getSession(String sessionID, SessionBindAttribute... attributes)
    {
        // One timestamp for both the expiry check and the refresh, so both use the same instant.
        Date callTime = new Date();
        SessionImpl session = sessions.get(sessionID);
        if (session != null)
        {
            // The caller's bind attributes must match those stored with the session; a mismatch
            // returns null but leaves the session in the map.
            if (session.checkSessionBindAttributes(attributes))
            {
                // compareTo <= 0 means the session is still valid at exactly its end time.
                // Example: validUntil at 1000 ms, call at 1000 gives the session, call at 1001
                // gives null; an expired session is not removed here.
                if (callTime.compareTo(session.getValidUntil()) <= 0)
                {
                    // A successful lookup refreshes the session, so active use pushes the expiry
                    // forward.
                    session.refreshSession(callTime);
                    return session;
                }
                else
                {
                    // Check gefailed. Ungültige Session
                    return null;
                }
            }
            else
            {
                // Check gefailed. Ungültige Session
                return null;
            }
        }
        // An unknown ID, including null, gives null.
        return null;
    }

    /**
     * Erstellt ein neues Backend-Menü.
     */
    public Menu createBackendMenu(String name)
    {
        // Every menu made here is a MenuImpl and is kept in backendMenus, which is what
        // createMenuEntry checks against.
        MenuImpl menu = new MenuImpl(name);
        backendMenus.add(menu);
        return menu;
    }

    /**
     * Erstellt einen Menüeintrag ohne übergeordneten Eintrag.
     */
    public MenuEntry createMenuEntry(Menu menu, String name, UserRole userRole, String jspPage)
    {
        // Same as the five-argument form without a parent entry, i.e. a top-level entry.
        return createMenuEntry(menu, null, name, userRole, jspPage);
    }

    /**
     * Erstellt einen Menüeintrag, sofern das Menü ein Backend-Menü ist und die JSP-Seite existiert.
     */
    public MenuEntry createMenuEntry(Menu menu, MenuEntry parentEntry, String name, UserRole userRole, String jspPage)
    {
        // Returns null unless three conditions hold: the menu was made by createBackendMenu, the
        // JSP page exists under the webapp path, and a given parent belongs to that menu.
        if (backendMenus.contains(menu))
        {
            File jspFile = new File(serverContext.getServerProperties().getWebappPath(), jspPage);
            // The cast matches the list's contents, since only menus found in backendMenus get
            // here.
            MenuImpl menuImpl = (MenuImpl) menu;
            if (jspFile.exists())
            {
                if (parentEntry != null)
                {
                    // A parent from another menu is refused with null rather than an exception.
                    if (!menuImpl.isMember(parentEntry))
                    {
                        return null;
                    }
                }
                // The entry records menu, parent, name, page and required role, and is then added
                // to the menu.
                MenuEntryImpl menuEntry = new MenuEntryImpl(menu, parentEntry, name, jspPage, userRole);
                menuImpl.addMenuEntry(menuEntry);
                return menuEntry;
            }
        }
        return null;
    }

    /**
     * Frontend-Menüs werden nicht unterstützt.
     */
    public Menu createFrontendMenu(String name)
    {
        // Always null; callers have to handle a missing frontend menu.
        return null;
    }

    /**
     * Takes name, access role and JSP file from the page settings and passes them to the
     * five-argument createMenuEntry, so the same three checks apply.
     */
    @Override
    public MenuEntry createMenuEntry(Menu menu, MenuEntry parentEntry, PageSettings pageSettings)
    {
        return createMenuEntry(menu, parentEntry, pageSettings.getName(), pageSettings.getAccessUserRole(), pageSettings.getJspFile());
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#getBackendMenus()}
     */
    @Override
    public List<MenuImpl> getBackendMenus()
    {
        // The live list is returned, so callers see later additions and can change it directly.
        return backendMenus;
    }

    /**
     * {@link de.pridanex.core.httpserver.HTTPServerEngine#removeSession(java.lang.String)}
     */
    @Override
    public synchronized void removeSession(String sessionID)
    {
        // The session ID is written at trace level before removal.
        LoggerUtils.trace(logger, "Session {0} wird entfernt", new Object[]
                { sessionID });
        sessions.remove(sessionID);
        // When the map becomes empty the pickup job is removed; this also runs when an unknown ID
        // is removed from an already empty map.
        if (sessions.size() == 0)
        {
            serverContext.getCronEngine().removeStaticQuarzJob(sessionPickupTask, StaticCronTaskIntervall.MINUTELY);
        }
    }

    /**
     * Herunterfahren des HTTP-Servers
     * 
     * {@link de.pridanex.core.engine.ServerEngine#shutdownEngine()}
     */
    @Override
    public void shutdownEngine()
    {
        // The trace proxy, present only in trace mode, is stopped before Jetty.
        try
        {
            if (traceProxy != null)
            {
                traceProxy.stopProxy();
            }
            // Stops Jetty and with it every connector and handler.
            server.stop();
            logger.debug("Herunterfahren ordnungsgemäß abgeschlossen!");
        }
        catch (Exception e)
        {
            // Errors during stop are logged, and the engine is still marked STOPPED below.
            logger.fatal(e.getMessage(), e);
            logger.warn("Herunterfahren mit Exception abgeschlossen!");
        }
        finally
        {
            // References are cleared even after a failed stop.
            connectors = null;
            server = null;
            serverContext = null;
        }
        // Als "Gestoppt" markieren
        setEngineState(EngineState.STOPPED);
    }

    /**
     * Der Zugriff auf die Sessions für andere Klassen des gleichen Packages.
     */
    protected Map<String, SessionImpl> getSessions()
    {
        // Hands out the map itself, so package classes must keep to the engine's synchronization
        // when using it.
        return sessions;
    }

    /**
     * Erzeugt einen ClientWithLogger für diesen EndPoint oder findet ihn aus dem Cache
     * 
     * @param port - Der EndPoint
     * @return Der ClientWithLogger
     */
    private CXFClientContext getOrCreateClientWithLogger(Object port)
    {
       // aktuelle Proxy Einstellungen laden
       Proxy proxy = serverContext.getProxyConfiguration();
       // The proxy is read on every call but only applied when a new client is created; cached
       // clients keep the proxy they started with.
       if (proxy == null)
       {
           proxy = Proxy.NO_PROXY;
       }

       // Cache key is the proxy object passed in, so each distinct port proxy gets exactly one
       // context.
       CXFClientContext clientWithLogger = cxfClientsWithLogger.get(port);
       if (clientWithLogger == null)
       {
           // erzeuge den Client
           Client client = ClientProxy.getClient(port);
           // The new context is cached before its timeouts and proxy are set, inside the
           // synchronized callers.
           clientWithLogger = new CXFClientContext(client);

           cxfClientsWithLogger.put(port, clientWithLogger);

           // set timeouts
           HTTPConduit http = (HTTPConduit) client.getConduit();
           // A missing client policy on the conduit is created and installed so the settings below
           // have somewhere to go.
           HTTPClientPolicy httpClientPolicy = http.getClient();
           if (httpClientPolicy == null)
           {
              httpClientPolicy = new HTTPClientPolicy();
              http.setClient(httpClientPolicy);
           }
           // Timeouts here come from ServerContext.getSingleInstance rather than the serverContext
           // field: connect from socket.connect.timeout, receive from socket.read.timeout.
           httpClientPolicy.setConnectionTimeout(ServerContext.getSingleInstance().getServerProperties().getInteger("socket.connect.timeout"));
           httpClientPolicy.setReceiveTimeout(ServerContext.getSingleInstance().getServerProperties().getInteger("socket.read.timeout"));

           // Proxy setzen
           if (proxy.type() != Proxy.Type.DIRECT)
           {
              // Any non-direct proxy is used as an HTTP proxy with its host name and port; the
              // address must be an InetSocketAddress for this cast.
              InetSocketAddress socketAddress = (InetSocketAddress) proxy.address();
              httpClientPolicy.setProxyServerType(ProxyServerType.HTTP);
              httpClientPolicy.setProxyServer(socketAddress.getHostName());
              httpClientPolicy.setProxyServerPort(socketAddress.getPort());
           }
       }
       // Both cached and newly made contexts are returned the same way.
       return clientWithLogger;
    }
}
