/*
 * Request object for the getFSA method, carrying a VIN and an integer save-to-order value. parse
 * reads both from a JSON object, and genericToJSON writes them back under the same keys "vin" and
 * "save-to-order", so an instance survives a round trip.
 */
package de.bravania.shared.service.manufacturer.ford;

import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericMethodRequest;

import org.json.JSONObject;

public class ProxyFSARequest implements GenericMethodRequest {

    /**
     * Method name of this request, available without creating an instance.
     */
    public static final String MethodName = "getFSA";

    private String vin;

    private int saveToOrder;

    public static ProxyFSARequest parse(JSONObject o) {
        ProxyFSARequest params = new ProxyFSARequest();
        params.vin = JSONUtils.getStringOrNull(o, "vin");
        params.saveToOrder = JSONUtils.getIntOrNull(o, "save-to-order");
        return params;
    }

    public int getSaveToOrder() {
        return saveToOrder;
    }

    public void setSaveToOrder(int saveToOrder) {
        this.saveToOrder = saveToOrder;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public JSONObject genericToJSON() throws GenericException {
        JSONObject result = new JSONObject();
        result.put("save-to-order", saveToOrder);
        result.put("vin", vin);
        return result;
    }
}
