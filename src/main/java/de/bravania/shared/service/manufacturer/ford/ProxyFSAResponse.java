/*
 * Response of the FSA call: either an error, described by a code and a message, or a list of FSA
 * campaign entries, each holding a number, a number literal and a message text. parseJSON fills an
 * instance from JSON, and toJSON writes it back, with the static parse as a shortcut that creates
 * an instance and parses into it. The nested FSA class does the same for each entry using the same
 * key names. The is-error flag alone decides which branch toJSON writes.
 */
package de.bravania.shared.service.manufacturer.ford;

import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Antwortobject für die FSA-Camp
 *
 */
public class ProxyFSAResponse implements GenericServletResponse {

    public static class FSA {

        private String campNbrLit;

        private String campNbr;

        private String campMsgText;

        /**
         * All three keys are required: org.json's getString throws a JSONException when one is
         * absent, so a single incomplete entry makes the whole response parse fail.
         */
        public static FSA parse(JSONObject o) {
            FSA result = new FSA();
            result.campNbrLit = o.getString("camp-nbr-lit");
            result.campNbr = o.getString("camp-nbr");
            result.campMsgText = o.getString("camp-msg-text");
            return result;
        }

        public String getCampNbrLit() {
            return campNbrLit;
        }

        public void setCampNbrLit(String campNbrLit) {
            this.campNbrLit = campNbrLit;
        }

        public String getCampNbr() {
            return campNbr;
        }

        public void setCampNbr(String campNbr) {
            this.campNbr = campNbr;
        }

        public String getCampMsgText() {
            return campMsgText;
        }

        public void setCampMsgText(String campMsgText) {
            this.campMsgText = campMsgText;
        }

        public JSONObject getJSONData() {
            JSONObject o = new JSONObject();
            o.put("camp-nbr-lit", campNbrLit);
            o.put("camp-nbr", campNbr);
            o.put("camp-msg-text", campMsgText);
            return o;
        }
    }

    public static ProxyFSAResponse parse(JSONObject o) throws GenericException {
        ProxyFSAResponse response = new ProxyFSAResponse();
        response.parseJSON(o);
        return response;
    }

    private boolean isError;

    private String errorCode;

    private String errorMessage;

    /**
     * Starts empty rather than null, so toJSON and callers can iterate it without a null check.
     */
    private List<FSA> fsaList = new ArrayList<FSA>();

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<FSA> getFsaList() {
        return fsaList;
    }

    public void addFsa(FSA fsa) {
        this.fsaList.add(fsa);
    }

    @Override
    public JSONObject toJSON() throws GenericException {
        JSONObject data = new JSONObject();
        data.put("is-error", isError);
        // Error responses leave out fsa-list entirely, and successful ones leave out the error
        // fields, even if those fields were set.
        if (isError) {
            JSONUtils.putValueOrNull(data, "error-code", errorCode);
            data.put("error-message", errorMessage);
        } else {
            JSONArray fsas = new JSONArray();
            // The array is attached before it is filled, which works because JSONObject keeps the
            // array reference; with no entries the output still contains an empty fsa-list.
            data.put("fsa-list", fsas);
            for (FSA fsa : fsaList) {
                fsas.put(fsa.getJSONData());
            }
        }
        return data;
    }

    @Override
    public void parseJSON(JSONObject data) throws GenericException {
        this.isError = data.getBoolean("is-error");
        this.errorCode = JSONUtils.getStringOrNull(data, "error-code");
        this.errorMessage = JSONUtils.getStringOrNull(data, "error-message");
        // fsa-list is optional because toJSON leaves it out on errors. Entries are appended to the
        // existing list, so parsing twice into one instance accumulates them.
        if (data.has("fsa-list")) {
            JSONArray array = data.getJSONArray("fsa-list");
            for (int i = 0; i < array.length(); i++) {
                fsaList.add(FSA.parse(array.getJSONObject(i)));
            }
        }
    }
}
