package de.bravania.shared.service;

/**
 * Grundparameter der dynamischen Services. Betrieb, Debugging und Loglevel werden nicht in der
 * service.config, sondern in den ServiceContextProperties gehalten.
 */
public interface AbstractDynamicServiceConfigurationParameter extends ServiceGlobals {
}
