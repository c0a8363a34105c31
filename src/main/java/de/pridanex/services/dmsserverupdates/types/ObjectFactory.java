package de.pridanex.services.dmsserverupdates.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.pridanex.services.dmsserverupdates.types
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * XmlRegistry lets a JAXBContext built from this package find the bound classes through this
	 * factory. The public no-argument constructor is needed so it can be instantiated.
	 */
	public ObjectFactory() {
	}

	/**
	 * Create a new GetUpdateInformationRequest instance.
	 * 
	 * @return GetUpdateInformationRequest
	 */
	public GetUpdateInformationRequest createGetUpdateInformationRequest() {
		// Each factory method returns a new empty object. References start null and primitives
		// start at 0 or false, so required elements must be set before marshalling.
		return new GetUpdateInformationRequest();
	}

	/**
	 * Create a new ServiceUpdateInfo instance.
	 * 
	 * @return ServiceUpdateInfo
	 */
	public ServiceUpdateInfo createServiceUpdateInfo() {
		return new ServiceUpdateInfo();
	}

	/**
	 * Create a new GetUpdateInformationResponse instance.
	 * 
	 * @return GetUpdateInformationResponse
	 */
	public GetUpdateInformationResponse createGetUpdateInformationResponse() {
		// The serviceList of the new response is null until getServiceList() creates it.
		return new GetUpdateInformationResponse();
	}

	/**
	 * Create a new Core instance.
	 * 
	 * @return Core
	 */
	public Core createCore() {
		return new Core();
	}

	/**
	 * Create a new API instance.
	 * 
	 * @return API
	 */
	public API createAPI() {
		return new API();
	}

	/**
	 * Create a new Client instance.
	 * 
	 * @return Client
	 */
	public Client createClient() {
		return new Client();
	}

	/**
	 * Create a new ACU instance.
	 * 
	 * @return ACU
	 */
	public ACU createACU() {
		return new ACU();
	}

	/**
	 * Create a new Java instance.
	 * 
	 * @return Java
	 */
	public Java createJava() {
		return new Java();
	}

	/**
	 * Create a new Service instance.
	 * 
	 * @return Service
	 */
	public Service createService() {
		// The Service instances made here have no downloadInformation by default, which the schema
		// allows for Service.
		return new Service();
	}

	/**
	 * Create a new GetServiceUpdateInformationRequest instance.
	 * 
	 * @return GetServiceUpdateInformationRequest
	 */
	public GetServiceUpdateInformationRequest createGetServiceUpdateInformationRequest() {
		return new GetServiceUpdateInformationRequest();
	}

	/**
	 * Create a new GetServiceUpdateInformationResponse instance.
	 * 
	 * @return GetServiceUpdateInformationResponse
	 */
	public GetServiceUpdateInformationResponse createGetServiceUpdateInformationResponse() {
		return new GetServiceUpdateInformationResponse();
	}

	/**
	 * Create a new GetServiceListRequest instance.
	 * 
	 * @return GetServiceListRequest
	 */
	public GetServiceListRequest createGetServiceListRequest() {
		return new GetServiceListRequest();
	}

	/**
	 * Create a new GetServiceListResponse instance.
	 * 
	 * @return GetServiceListResponse
	 */
	public GetServiceListResponse createGetServiceListResponse() {
		return new GetServiceListResponse();
	}

	/**
	 * Create a new GetExecutionCodeRequest instance.
	 * 
	 * @return GetExecutionCodeRequest
	 */
	public GetExecutionCodeRequest createGetExecutionCodeRequest() {
		return new GetExecutionCodeRequest();
	}

	/**
	 * Create a new GetExecutionCodeResponse instance.
	 * 
	 * @return GetExecutionCodeResponse
	 */
	public GetExecutionCodeResponse createGetExecutionCodeResponse() {
		return new GetExecutionCodeResponse();
	}

	/**
	 * Create a new ExecutionCode instance.
	 * 
	 * @return ExecutionCode
	 */
	public ExecutionCode createExecutionCode() {
		return new ExecutionCode();
	}

}
