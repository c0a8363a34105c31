/*
 * Bean for one file entry of a dduDir listing. The Axis bean serializers registered in
 * DduBindingStub read and fill it through its accessors; the property names come from those
 * accessors, so getC_file_id and setC_file_id give the property c_file_id. Each of the 13 fields
 * is text, and no accessor converts or checks a value.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut;

/**
 * Beschreibung einer Datei am DDU-Server (dduDir). d_creazione hat das Format "yyyy/MM/dd HH:mm:ss".
 */
public class DduFileEx implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each field starts out null and is written only by its setter, so an element absent from the
     * response leaves the field null.
     */
    private String c_file_id;
    private String c_nomefile;
    /**
     * Stored as text; this class does no date parsing in the format named above.
     */
    private String d_creazione;
    /**
     * n_size, like n_download, n_rec_fisici and n_rec_logici, is kept as a String, so comparing
     * values as numbers requires converting them first.
     */
    private String n_size;
    private String c_md5_checksum;
    private String desc_causale;
    private String desc_file;
    private String n_download;
    private String c_ente;
    private String n_rec_fisici;
    private String n_rec_logici;
    /**
     * Accessors are plain get/set pairs with no copying or validation.
     */
    private String c_encoding;
    private String c_estensione;

    public String getC_file_id() {
        return c_file_id;
    }

    public void setC_file_id(String c_file_id) {
        this.c_file_id = c_file_id;
    }

    public String getC_nomefile() {
        return c_nomefile;
    }

    public void setC_nomefile(String c_nomefile) {
        this.c_nomefile = c_nomefile;
    }

    public String getD_creazione() {
        return d_creazione;
    }

    public void setD_creazione(String d_creazione) {
        this.d_creazione = d_creazione;
    }

    public String getN_size() {
        return n_size;
    }

    public void setN_size(String n_size) {
        this.n_size = n_size;
    }

    public String getC_md5_checksum() {
        return c_md5_checksum;
    }

    public void setC_md5_checksum(String c_md5_checksum) {
        this.c_md5_checksum = c_md5_checksum;
    }

    public String getDesc_causale() {
        return desc_causale;
    }

    public void setDesc_causale(String desc_causale) {
        this.desc_causale = desc_causale;
    }

    public String getDesc_file() {
        return desc_file;
    }

    public void setDesc_file(String desc_file) {
        this.desc_file = desc_file;
    }

    public String getN_download() {
        return n_download;
    }

    public void setN_download(String n_download) {
        this.n_download = n_download;
    }

    public String getC_ente() {
        return c_ente;
    }

    public void setC_ente(String c_ente) {
        this.c_ente = c_ente;
    }

    public String getN_rec_fisici() {
        return n_rec_fisici;
    }

    public void setN_rec_fisici(String n_rec_fisici) {
        this.n_rec_fisici = n_rec_fisici;
    }

    public String getN_rec_logici() {
        return n_rec_logici;
    }

    public void setN_rec_logici(String n_rec_logici) {
        this.n_rec_logici = n_rec_logici;
    }

    public String getC_encoding() {
        return c_encoding;
    }

    public void setC_encoding(String c_encoding) {
        this.c_encoding = c_encoding;
    }

    public String getC_estensione() {
        return c_estensione;
    }

    public void setC_estensione(String c_estensione) {
        this.c_estensione = c_estensione;
    }
}
