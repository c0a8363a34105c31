/*
 * Answers the package code operation with a stub. It registers the trace handler for "packageGet",
 * builds an empty PackageGetResponse through the ObjectFactory, and marks it with
 * ErrorCode.NOT_IMPLEMENTED through the base class, ignoring the request.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.notimplemented;

import de.pridanex.core.service.manufacturer.hyundai.wa.AbstractWAService;
import de.pridanex.core.service.manufacturer.hyundai.wa.WorkshopAutomation;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode.ObjectFactory;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode.PackageCodeSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode.PackageGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode.PackageGetResponse;

public class PackageCodeImpl extends AbstractWAService implements PackageCodeSoap {

    /**
     * One factory per service instance, used to create each response.
     */
    private ObjectFactory objectFactory = new ObjectFactory();

    public PackageCodeImpl(WorkshopAutomation context) {
        super(context,"PackageCode");
    }

    @Override
    public PackageGetResponse packageGet(PackageGetRequest parameters) {

        attachTraceHandler("packageGet");

        PackageGetResponse response = objectFactory.createPackageGetResponse();

        appendMessageHeaders(objectFactory, response, ErrorCode.NOT_IMPLEMENTED, null, null, null);

        return response;
    }
}
