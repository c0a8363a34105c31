/*
 * Holds one company's RIM settings: for each brand, Jaguar and Land Rover, an enabled flag with
 * username and password, plus the cron jobs set up for the company. The scalar values are plain
 * mutable properties. The cron job list is created once with the object and grows through
 * addCronJobData.
 */
package de.pridanex.core.service.manufacturer.jlr.rim;

import de.pridanex.api.cron.CronJobData;

import java.util.ArrayList;
import java.util.List;

/**
 * RIM-Einstellungen einer Firma (Zugangsdaten je Marke) und die für sie angelegten Cronjobs
 */
public class CompanySettings {

  /**
   * Defaults to 0 until setCompanyNumber is called.
   */
  private int companyNumber;
  /**
   * Each brand's flag and its credentials are independent fields. Nothing here requires
   * credentials when the flag is true.
   */
  private boolean jaguarEnabled;
  private String jaguarUsername;
  private String jaguarPassword;
  private boolean landroverEnabled;
  private String landroverUsername;
  private String landroverPassword;
  /**
   * Final and initialised here, so it is never null. getCronJobDatas returns this same list, so
   * callers can also add to it or clear it directly.
   */
  private final List<CronJobData> cronJobDatas = new ArrayList<>();

  public int getCompanyNumber() {
    return companyNumber;
  }

  public void setCompanyNumber(int companyNumber) {
    this.companyNumber = companyNumber;
  }

  public boolean isJaguarEnabled() {
    return jaguarEnabled;
  }

  public void setJaguarEnabled(boolean jaguarEnabled) {
    this.jaguarEnabled = jaguarEnabled;
  }

  public String getJaguarUsername() {
    return jaguarUsername;
  }

  public void setJaguarUsername(String jaguarUsername) {
    this.jaguarUsername = jaguarUsername;
  }

  public String getJaguarPassword() {
    return jaguarPassword;
  }

  public void setJaguarPassword(String jaguarPassword) {
    this.jaguarPassword = jaguarPassword;
  }

  public boolean isLandroverEnabled() {
    return landroverEnabled;
  }

  public void setLandroverEnabled(boolean landroverEnabled) {
    this.landroverEnabled = landroverEnabled;
  }

  public String getLandroverUsername() {
    return landroverUsername;
  }

  public void setLandroverUsername(String landroverUsername) {
    this.landroverUsername = landroverUsername;
  }

  public String getLandroverPassword() {
    return landroverPassword;
  }

  public void setLandroverPassword(String landroverPassword) {
    this.landroverPassword = landroverPassword;
  }

  /**
   * Appends without checking for null or duplicates, so adding the same job twice lists it twice.
   */
  public void addCronJobData(CronJobData cronJobData) {
    cronJobDatas.add(cronJobData);
  }

  public List<CronJobData> getCronJobDatas() {
    return cronJobDatas;
  }
}
