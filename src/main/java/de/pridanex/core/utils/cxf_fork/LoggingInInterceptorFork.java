package de.pridanex.core.utils.cxf_fork;

import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * Protokolliert eingehende SOAP-Nachrichten (Logger org.apache.cxf.services.*, Level INFO)
 */
public class LoggingInInterceptorFork extends LoggingInInterceptor {
}
