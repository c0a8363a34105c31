/*
 * JAXB creates the classes of the Calculation_Reference_Dearborn namespace from this registry;
 * each method returns a new empty instance.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn;

import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Customer createCustomer() {
        return new Customer();
    }

    public ArrayOfFinancePlan createArrayOfFinancePlan() {
        return new ArrayOfFinancePlan();
    }

    public Vehicle createVehicle() {
        return new Vehicle();
    }

    /**
     * The returned object's vehicleOption list stays null until getVehicleOption first runs.
     */
    public ArrayOfVehicleOption createArrayOfVehicleOption() {
        return new ArrayOfVehicleOption();
    }

    public VehicleOption createVehicleOption() {
        return new VehicleOption();
    }

}
