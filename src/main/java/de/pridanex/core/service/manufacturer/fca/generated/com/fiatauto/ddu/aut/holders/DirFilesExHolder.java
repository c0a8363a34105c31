/*
 * JAX-RPC holder that lets a call hand an array of DduFileEx back through a parameter.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.holders;

import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduFileEx;

/**
 * Holder für die von dduDir gelieferten Dateien
 */
public final class DirFilesExHolder implements javax.xml.rpc.holders.Holder {

    /**
     * Null until set; the constructor stores the array reference as given, not a copy.
     */
    public DduFileEx[] value;

    public DirFilesExHolder() {
    }

    public DirFilesExHolder(DduFileEx[] value) {
        this.value = value;
    }
}
