package de.bravania.shared.service.individual.i100;

import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * The Hello World service reads no keys of its own; only the base keys apply.
 */
public interface ConfigurationParameter extends AbstractServiceConfigurationParameter {

}
