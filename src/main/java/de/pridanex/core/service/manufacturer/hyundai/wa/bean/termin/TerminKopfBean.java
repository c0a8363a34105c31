/*
 * Holds the header of one appointment record read from a pipe-delimited text line, and writes a
 * reduced line back. The static parse method reads a split field array, starting at a given
 * offset, into a new instance. It converts the timestamp columns to Date and trims and unescapes
 * every column with CobolUtils. Whether a last-change timestamp is present is decided only by how
 * many fields remain after the offset. serialize emits a TERMIN line that carries just the
 * appointment number, and the accessors expose the parsed values.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.termin;

import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;

public class TerminKopfBean {

    private String dmsAppointmentNo;
    /**
     * Stays null after parse when Utils.ensureNotEmpty rejects the trimmed column text; the other
     * Date fields behave the same way.
     */
    private Date appointmentDateTimeLocal;
    private Date estimatedDeliveryDateTimeLocal;
    private Date openDateTimeLocal;
    private Date lastModifiedTimeLocal; // letzte Änderung
    private String dmsAppointmentStatus;
    private String workType;
    private String saEmployeeID;
    private String saEmployeeName;
    private String orderNumber;
    private String customerComment; // Komentar

    /**
     * Reads the columns in fixed order from data[offset]: number, appointment time, estimated
     * delivery, open time, optional last change, status, work type, employee ID, employee name,
     * order number and comment. It throws ParseException when a timestamp column does not fit the
     * pattern.
     */
    public static TerminKopfBean parse (String[] data, int offset) throws ParseException {

        // At least 10 columns must remain after the offset, which is exactly the count read when
        // there is no last-change column, so every later index stays in bounds.
        if (data.length - offset < 10) {
            throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
        }

        TerminKopfBean termin = new TerminKopfBean();

        // A shared cursor that each read advances; the optional column shifts all following fields
        // by one.
        int col = offset;
        String s = null;

        termin.dmsAppointmentNo = CobolUtils.trimAndUnescape(data[col++]);

        s = CobolUtils.trimAndUnescape(data[col++]);
        if (Utils.ensureNotEmpty(s)) {
            // Shorter timestamps are right-padded with '0' to the 17 characters of
            // yyyyMMddHHmmssSSS, so a 14-digit value down to seconds gains "000" as its
            // milliseconds.
            termin.appointmentDateTimeLocal = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().parse(Utils.fillStringRight(s, 17, '0'));
        }

        s = CobolUtils.trimAndUnescape(data[col++]);
        if (Utils.ensureNotEmpty(s)) {
            termin.estimatedDeliveryDateTimeLocal = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().parse(Utils.fillStringRight(s, 17, '0'));
        }

        s = CobolUtils.trimAndUnescape(data[col++]);
        if (Utils.ensureNotEmpty(s)) {
            termin.openDateTimeLocal = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().parse(Utils.fillStringRight(s, 17, '0'));
        }

        // Nur bei 11 Feldern ist die letzte Änderung enthalten
        if ((data.length - offset) == 11) {
            s = CobolUtils.trimAndUnescape(data[col++]);
            if (Utils.ensureNotEmpty(s)) {
                termin.lastModifiedTimeLocal = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().parse(Utils.fillStringRight(s, 17, '0'));
            }
        }

        // Here col is offset + 4 when 10 fields remain and offset + 5 when 11 remain. With 12 or
        // more, no last-change value is read and the extra columns are ignored.
        termin.dmsAppointmentStatus = CobolUtils.trimAndUnescape(data[col++]);
        termin.workType = CobolUtils.trimAndUnescape(data[col++]);
        termin.saEmployeeID = CobolUtils.trimAndUnescape(data[col++]);
        termin.saEmployeeName = CobolUtils.trimAndUnescape(data[col++]);
        termin.orderNumber = CobolUtils.trimAndUnescape(data[col++]);
        termin.customerComment = CobolUtils.trimAndUnescape(data[col++]);

        return termin;
    }

    public String getDmsAppointmentNo() {
        return dmsAppointmentNo;
    }

    public void setDmsAppointmentNo(String dmsAppointmentNo) {
        this.dmsAppointmentNo = dmsAppointmentNo;
    }

    public Date getAppointmentDateTimeLocal() {
        return appointmentDateTimeLocal;
    }

    public void setAppointmentDateTimeLocal(Date appointmentDateTimeLocal) {
        this.appointmentDateTimeLocal = appointmentDateTimeLocal;
    }

    public Date getEstimatedDeliveryDateTimeLocal() {
        return estimatedDeliveryDateTimeLocal;
    }

    public void setEstimatedDeliveryDateTimeLocal(Date estimatedDeliveryDateTimeLocal) {
        this.estimatedDeliveryDateTimeLocal = estimatedDeliveryDateTimeLocal;
    }

    public Date getOpenDateTimeLocal() {
        return openDateTimeLocal;
    }

    public void setOpenDateTimeLocal(Date openDateTimeLocal) {
        this.openDateTimeLocal = openDateTimeLocal;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getSaEmployeeID() {
        return saEmployeeID;
    }

    public void setSaEmployeeID(String saEmployeeID) {
        this.saEmployeeID = saEmployeeID;
    }

    public String getSaEmployeeName() {
        return saEmployeeName;
    }

    public void setSaEmployeeName(String saEmployeeName) {
        this.saEmployeeName = saEmployeeName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerComment() {
        return customerComment;
    }

    public void setCustomerComment(String customerComment) {
        this.customerComment = customerComment;
    }

    public String getDmsAppointmentStatus() {
        return dmsAppointmentStatus;
    }

    public void setDmsAppointmentStatus(String dmsAppointmentStatus) {
        this.dmsAppointmentStatus = dmsAppointmentStatus;
    }

    public Date getLastModifiedTimeLocal() {
        return lastModifiedTimeLocal;
    }

    public void setLastModifiedTimeLocal(Date changeTimeLocal) {
        this.lastModifiedTimeLocal = changeTimeLocal;
    }

    /**
     * Writes one CRLF-terminated line of 12 pipe-joined columns.
     */
    public void serialize (Writer out) throws IOException {

        // Only the record type and the appointment number carry values; the other ten columns are
        // written as empty strings.
        String[] daten = {
                "TERMIN",               //01 typ
                this.dmsAppointmentNo, //02
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""

        };

        out.write(Utils.joinArray("|", (Object[]) daten));
        out.write("\r\n");
    }
}
