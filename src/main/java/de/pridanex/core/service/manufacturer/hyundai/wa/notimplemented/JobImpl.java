/*
 * Answers both job web service operations without doing any work. Each operation records its name
 * with attachTraceHandler, creates an empty response through the JAXB ObjectFactory, and has the
 * base class add message headers carrying ErrorCode.NOT_IMPLEMENTED. The request parameters are
 * never read.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.notimplemented;

import de.pridanex.core.service.manufacturer.hyundai.wa.AbstractWAService;
import de.pridanex.core.service.manufacturer.hyundai.wa.WorkshopAutomation;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.job.JobCreateChangeRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.job.JobCreateChangeResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.job.JobGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.job.JobGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.job.JobSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.job.ObjectFactory;

/**
 * Leistungen-Service
 */
public class JobImpl extends AbstractWAService implements JobSoap {

    private ObjectFactory objectFactory = new ObjectFactory();

    /**
     * Hands the context and the service name "Job" to AbstractWAService.
     */
    public JobImpl(WorkshopAutomation context) {
        super(context,"Job");
    }

    @Override
    public JobCreateChangeResponse jobCreateChange(JobCreateChangeRequest parameters) {

        attachTraceHandler("jobCreateChange");

        JobCreateChangeResponse response = objectFactory.createJobCreateChangeResponse();

        // Runs after the response is created because the headers are set on that object; the three
        // trailing arguments are passed as null.
        appendMessageHeaders(objectFactory, response, ErrorCode.NOT_IMPLEMENTED, null, null, null);

        return response;
    }

    @Override
    public JobGetResponse jobGet(JobGetRequest parameters) {

        attachTraceHandler("jobGet");

        JobGetResponse response = objectFactory.createJobGetResponse();

        appendMessageHeaders(objectFactory, response, ErrorCode.NOT_IMPLEMENTED, null, null, null);

        return response;
    }
}
