package de.pridanex.core.service.manufacturer.ford;

import de.pridanex.api.dms.bean.Firma;

/**
 * Per-company holder of the Ford site code, dealer number and one on/off flag per interface. No
 * setter validates anything, so each getter returns exactly what the last setter stored, including
 * null.
 */
public class CompanyConfiguration {

  /**
   * The enable checks in FordCommService read configuration keys through FordService and never
   * consult this object. Changing a flag here therefore does not gate those requests.
   */
  private Firma firma;

  private String siteCode;

  /**
   * Kept as a String, so any leading zeros in the dealer number are preserved as given.
   */
  private String dealerNumber;

  /**
   * Every interface flag starts as false, so an interface counts as off until its setter is called
   * with true.
   */
  private boolean ldsEnabled;

  private boolean fordstarCommTracelogEnabled;

  private boolean vmiEnabled;

  private boolean owsEnabled;

  private boolean fsaEnabled;

  private boolean goasisEnabled;

  private boolean ecatEnabled;

  private boolean usedVehicleSalesEnabled;

  private boolean customerUpdateEnabled;

  private boolean otcEnabled;

  private boolean roEnabled;

  /**
   * Konstruktor.
   * 
   * @param firma Die {@link Firma}.
   */
  public CompanyConfiguration( Firma firma ) {
    // Only the company is set here. Site code and dealer number stay null until their setters run.
    this.firma = firma;
  }

  /**
   * @return the firma
   */
  public Firma getFirma() {
    return firma;
  }

  /**
   * @param firma the firma to set
   */
  public void setFirma(Firma firma) {
    this.firma = firma;
  }

  /**
   * @return the siteCode
   */
  public String getSiteCode() {
    return siteCode;
  }

  /**
   * @param siteCode the siteCode to set
   */
  public void setSiteCode(String siteCode) {
    this.siteCode = siteCode;
  }

  /**
   * @param dealerNumber the dealerNumber to set
   */
  public void setDealerNumber(String dealerNumber) {
    this.dealerNumber = dealerNumber;
  }

  /**
   * @return <code>true</code>, wenn die LDS-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isLdsEnabled() {
    return ldsEnabled;
  }

  /**
   * @return the dealerNumber
   */
  public String getDealerNumber() {
    return dealerNumber;
  }

  /**
   * @param ldsEnabled the ldsEnabled to set
   */
  public void setLdsEnabled(boolean ldsEnabled) {
    this.ldsEnabled = ldsEnabled;
  }

  /**
   * @return <code>true</code>, wenn die VMI-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isVmiEnabled() {
    return vmiEnabled;
  }

  /**
   * @param vmiEnabled the vmiEnabled to set
   */
  public void setVmiEnabled(boolean vmiEnabled) {
    this.vmiEnabled = vmiEnabled;
  }

  /**
   * @return {@code true}, wenn für diese Firma die Protokollierung der Wählvorgänge für die
   *         Verbindungen zum Ford-Master (für LDS und VMI) eingeschaltet ist.
   */
  public boolean isFordstarCommTracelogEnabled() {
    return fordstarCommTracelogEnabled;
  }

  /**
   * @param ldsTracelogEnabled the {@code ldsTracelogEnabled} to set
   */
  public void setFordstarCommTracelogEnabled(boolean ldsTracelogEnabled) {
    // This sets the single trace flag that the getter describes as covering dial-up logging for
    // both LDS and VMI connections to the Ford master.
    this.fordstarCommTracelogEnabled = ldsTracelogEnabled;
  }

  /**
   * @return <code>true</code>, wenn die OWS-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isOwsEnabled() {
    return owsEnabled;
  }

  /**
   * @param owsEnabled the owsEnabled to set
   */
  public void setOwsEnabled(boolean owsEnabled) {
    this.owsEnabled = owsEnabled;
  }

  /**
   * @return <code>true</code>, wenn die FSA-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isFsaEnabled() {
    return fsaEnabled;
  }

  /**
   * @param fsaEnabled the fsaEnabled to set
   */
  public void setFsaEnabled(boolean fsaEnabled) {
    this.fsaEnabled = fsaEnabled;
  }

  /**
   * @return <code>true</code>, wenn die GOASIS-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isGoasisEnabled() {
    return this.goasisEnabled;
  }

  /**
   * @param goasisEnabled Ein Wert, ob die Schnittstelle aktiviert ist.
   */
  public void setGoasisEnabled(boolean goasisEnabled) {
    this.goasisEnabled = goasisEnabled;
  }

  /**
   * @return <code>true</code>, wenn die e-Catalog-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isEcatEnabled() {
    return this.ecatEnabled;
  }

  /**
   * @param ecatEnabled Ein Wert, ob die Schnittstelle aktiviert ist.
   */
  public void setEcatEnabled(boolean ecatEnabled) {
    this.ecatEnabled = ecatEnabled;
  }

  /**
   * @return <code>true</code>, wenn die FHD@les-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isUsedVehicleSalesEnabled() {
    return this.usedVehicleSalesEnabled;
  }

  /**
   * @param usedVehicleSalesEnabled Ein Wert, ob die Schnittstelle aktiviert ist.
   */
  public void setUsedVehicleSalesEnabled(boolean usedVehicleSalesEnabled) {
    this.usedVehicleSalesEnabled = usedVehicleSalesEnabled;
  }

  /**
   * @return <code>true</code>, wenn die FHDS@les-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isCustomerUpdateEnabled() {
    return customerUpdateEnabled;
  }

  /**
   * @param customerUpdateEnabled the customerUpdateEnabled to set
   */
  public void setCustomerUpdateEnabled(boolean customerUpdateEnabled) {
    this.customerUpdateEnabled = customerUpdateEnabled;
  }

  /**
   * @return <code>true</code>, wenn die OTC-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isOtcEnabled() {
    return this.otcEnabled;
  }

  /**
   * @param otcEnabled Ein Wert, ob die Schnittstelle aktiviert ist.
   */
  public void setOtcEnabled(boolean otcEnabled) {
    this.otcEnabled = otcEnabled;
  }

  /**
   * @return <code>true</code>, wenn die RO-Schnittstelle für die Firma freigeschaltet ist.
   */
  public boolean isRoEnabled() {
    return this.roEnabled;
  }

  /**
   * @param roEnabled Ein Wert, ob die Schnittstelle aktiviert ist.
   */
  public void setRoEnabled(boolean roEnabled) {
    this.roEnabled = roEnabled;
  }
}
