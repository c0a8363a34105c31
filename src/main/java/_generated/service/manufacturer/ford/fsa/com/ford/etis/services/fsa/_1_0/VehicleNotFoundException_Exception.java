/*
 * Turns the VehicleNotFoundException fault into a checked exception: the runtime constructs it
 * with the fault string as its message and the unmarshalled detail bean as faultInfo.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;

import javax.xml.ws.WebFault;


/**
 * Fault of {@link FSAService#list(String)} when Ford does not know the vehicle.
 */
@WebFault(name = "VehicleNotFoundException", targetNamespace = "http://www.ford.com/etis/services/fsa/1.0")
public class VehicleNotFoundException_Exception
    extends Exception
{

    private VehicleNotFoundException faultInfo;

    public VehicleNotFoundException_Exception(String message, VehicleNotFoundException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public VehicleNotFoundException_Exception(String message, VehicleNotFoundException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * Returns the detail bean; its getMessage reads the detail element and is distinct from this
     * exception's getMessage.
     */
    public VehicleNotFoundException getFaultInfo() {
        return faultInfo;
    }

}
