package de.pridanex.core.dms;

/**
 * Financial accounting used by a company: the DMS's own Fibu module or an external one.
 */
public enum FibuType {
	Intern,
	Extern;
}
