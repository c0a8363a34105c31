/*
 * Client for the aut service. Each port method lists its parameter names in order with a mode
 * string, passes the current holder values of the inout parameters, and copies the returned
 * outputs back into the holders. Only the parameter "files" is not plain text: it maps to an array
 * of DduFileEx, whose bean and array serializers are registered on every Call. dduClose and
 * dduCommit share one helper because they take the same parameters.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut;

import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.AbstractDduBindingStub;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.holders.DirFilesExHolder;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * SOAP-Binding (rpc/encoded) des DDU-Dienstes für Anmeldung, Verzeichnis, Up- und Download
 */
public class DduBindingStub extends AbstractDduBindingStub implements DduPortType {

    /**
     * Used both as the operation namespace and for the two complex type names.
     */
    private static final String NAMESPACE = "http://aut.ddu.fiatauto.com";
    private static final QName FILE_TYPE = new QName(NAMESPACE, "DduFileEx");
    private static final QName FILES_TYPE = new QName(NAMESPACE, "ArrayOfDduFileEx");

    public DduBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        super(endpointURL, service, NAMESPACE);
    }

    @Override
    protected QName getParameterType(String name) {
        // Only the parameter named "files" has the array type; every other parameter stays
        // xsd:string.
        return "files".equals(name) ? FILES_TYPE : super.getParameterType(name);
    }

    @Override
    protected Class<?> getParameterClass(String name) {
        return "files".equals(name) ? DduFileEx[].class : super.getParameterClass(name);
    }

    @Override
    protected void registerTypeMappings(Call call) {
        // Registered on each Call because createCall builds a new one per operation; the array
        // factory uses FILE_TYPE as its item type.
        call.registerTypeMapping(DduFileEx.class, FILE_TYPE, new BeanSerializerFactory(DduFileEx.class, FILE_TYPE),
                new BeanDeserializerFactory(DduFileEx.class, FILE_TYPE), false);
        call.registerTypeMapping(DduFileEx[].class, FILES_TYPE, new ArraySerializerFactory(FILE_TYPE, null),
                new ArrayDeserializerFactory(), false);
    }

    @Override
    public void dduLogin(StringHolder idTicket, String idServizio, String market, String application, String brand,
            String sincom, String certificationSystem, StringHolder idLogin, StringHolder result) throws RemoteException {
        // 9 names with "BIIIIIIOO": idTicket is inout, six parameters are inputs, and idLogin and
        // result are outputs, so 7 values are sent: idTicket.value followed by the six strings.
        Map<String, Object> out = invoke("dduLogin", false,
                new String[] { "idTicket", "idServizio", "market", "application", "brand", "sincom", "certificationSystem", "idLogin", "result" },
                "BIIIIIIOO", idTicket.value, idServizio, market, application, brand, sincom, certificationSystem);
        // idTicket is replaced by the value the server returns, so the holder carries the current
        // ticket.
        idTicket.value = string(out, "idTicket");
        idLogin.value = string(out, "idLogin");
        result.value = string(out, "result");
    }

    @Override
    public void dduDir(StringHolder idTicket, String idServizio, String idLogin, String dirType, String fileGroup,
            String docType, String status, String dateStart, String dateEnd, String dateFormat, DirFilesExHolder files,
            StringHolder result) throws RemoteException {
        // 12 names with "BIIIIIIIIIOO": files and result are outputs, so 10 values are sent.
        Map<String, Object> out = invoke("dduDir", false,
                new String[] { "idTicket", "idServizio", "idLogin", "dirType", "fileGroup", "docType", "status", "dateStart", "dateEnd", "dateFormat", "files", "result" },
                "BIIIIIIIIIOO", idTicket.value, idServizio, idLogin, dirType, fileGroup, docType, status, dateStart, dateEnd, dateFormat);
        idTicket.value = string(out, "idTicket");
        // Converts the deserialized value to DduFileEx[] with JavaUtils.
        files.value = (DduFileEx[]) JavaUtils.convert(out.get("files"), DduFileEx[].class);
        result.value = string(out, "result");
    }

    @Override
    public void dduCreate(StringHolder idTicket, String idServizio, String idLogin, String application, String docType,
            String description, String encoding, String destMarket, String destApplication, String destUser,
            StringHolder idDoc, StringHolder result) throws RemoteException {
        Map<String, Object> out = invoke("dduCreate", false,
                new String[] { "idTicket", "idServizio", "idLogin", "application", "docType", "description", "encoding", "destMarket", "destApplication", "destUser", "idDoc", "result" },
                "BIIIIIIIIIOO", idTicket.value, idServizio, idLogin, application, docType, description, encoding, destMarket, destApplication, destUser);
        idTicket.value = string(out, "idTicket");
        idDoc.value = string(out, "idDoc");
        result.value = string(out, "result");
    }

    @Override
    public String dduWrite(StringHolder idTicket, String idServizio, String idLogin, String idDoc, String offset,
            String data, StringHolder length, String compress, String encoding) throws RemoteException {
        // In "BIIIIIBII" the seventh character makes length inout, so length.value is sent and
        // then overwritten; hasReturn is true, so the method result comes from "return".
        Map<String, Object> out = invoke("dduWrite", true,
                new String[] { "idTicket", "idServizio", "idLogin", "idDoc", "offset", "data", "length", "compress", "encoding" },
                "BIIIIIBII", idTicket.value, idServizio, idLogin, idDoc, offset, data, length.value, compress, encoding);
        idTicket.value = string(out, "idTicket");
        length.value = string(out, "length");
        return string(out, "return");
    }

    @Override
    public String dduOpen(StringHolder idTicket, String idServizio, String idLogin, String idFile, String application,
            String fileName, String compress, String encoding) throws RemoteException {
        Map<String, Object> out = invoke("dduOpen", true,
                new String[] { "idTicket", "idServizio", "idLogin", "idFile", "application", "fileName", "compress", "encoding" },
                "BIIIIIII", idTicket.value, idServizio, idLogin, idFile, application, fileName, compress, encoding);
        idTicket.value = string(out, "idTicket");
        return string(out, "return");
    }

    @Override
    public void dduRead(StringHolder idTicket, String idServizio, String idLogin, String idFile, String offset,
            StringHolder length, String compress, String encoding, StringHolder buffer, StringHolder result)
            throws RemoteException {
        // In "BIIIIBIIOO" length is inout and buffer and result are outputs, so 8 values are sent.
        Map<String, Object> out = invoke("dduRead", false,
                new String[] { "idTicket", "idServizio", "idLogin", "idFile", "offset", "length", "compress", "encoding", "buffer", "result" },
                "BIIIIBIIOO", idTicket.value, idServizio, idLogin, idFile, offset, length.value, compress, encoding);
        idTicket.value = string(out, "idTicket");
        length.value = string(out, "length");
        buffer.value = string(out, "buffer");
        result.value = string(out, "result");
    }

    @Override
    public String dduClose(StringHolder idTicket, String idServizio, String idLogin, String idFile) throws RemoteException {
        return closeOrCommit("dduClose", idTicket, idServizio, idLogin, idFile);
    }

    @Override
    public String dduCommit(StringHolder idTicket, String idServizio, String idLogin, String idFile) throws RemoteException {
        return closeOrCommit("dduCommit", idTicket, idServizio, idLogin, idFile);
    }

    @Override
    public String dduLogout(String idTicket, String idServizio, String idLogin) throws RemoteException {
        // Every parameter is an input and idTicket is a plain String, so no ticket is read back.
        return string(invoke("dduLogout", true, new String[] { "idTicket", "idServizio", "idLogin" }, "III", idTicket, idServizio, idLogin), "return");
    }

    /**
     * idTicket is inout ("BIII") and is updated from the reply; the server's result is returned as
     * text.
     */
    private String closeOrCommit(String operation, StringHolder idTicket, String idServizio, String idLogin, String idFile) throws RemoteException {
        Map<String, Object> out = invoke(operation, true, new String[] { "idTicket", "idServizio", "idLogin", "idFile" }, "BIII",
                idTicket.value, idServizio, idLogin, idFile);
        idTicket.value = string(out, "idTicket");
        return string(out, "return");
    }
}
