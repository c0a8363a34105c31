package de.pridanex.core.update.dms.xml.changelog;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * de.pridanex.core.update.dms.xml.changelog package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Only changelogs is declared as a global element, so documents must have it as their root, in
	 * the namespace from package-info.
	 */
	private final static QName _Changelogs_QNAME = new QName("http://www.bravania.de/changelog", "changelogs");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * de.pridanex.core.update.dms.xml.changelog
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ChangelogsDef }
	 * 
	 */
	public ChangelogsDef createChangelogsDef() {
		return new ChangelogsDef();
	}

	/**
	 * Create an instance of {@link ChangelogDef }
	 * 
	 */
	public ChangelogDef createChangelogDef() {
		return new ChangelogDef();
	}

	/**
	 * Create an instance of {@link ChangelogentryDef }
	 * 
	 */
	public ChangelogentryDef createChangelogentryDef() {
		return new ChangelogentryDef();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ChangelogsDef }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.bravania.de/changelog", name = "changelogs")
	public JAXBElement<ChangelogsDef> createChangelogs(ChangelogsDef value) {
		// A null scope marks this as a global element declaration.
		return new JAXBElement<ChangelogsDef>(_Changelogs_QNAME, ChangelogsDef.class, null, value);
	}

}
