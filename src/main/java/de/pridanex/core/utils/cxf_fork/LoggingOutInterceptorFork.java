package de.pridanex.core.utils.cxf_fork;

import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * Protokolliert ausgehende SOAP-Nachrichten (Logger org.apache.cxf.services.*, Level INFO)
 */
public class LoggingOutInterceptorFork extends LoggingOutInterceptor {
}
