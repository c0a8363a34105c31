/*
 * Answers the employee request by loading the valid staff of the firm configured for the request's
 * dealer ID and turning each one into an Employee entry with a hashed password and a role list. A
 * staff member appears in the result only when the short-login check passes and at least one of
 * the two role flags is set. Passwords are hashed through one shared static SHA-256 digest, and
 * the synchronized hashing method keeps concurrent requests from sharing its state. Configuration
 * and hash-algorithm failures are logged and written as an error header into the same response
 * instead of being thrown.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.ArrayOfEmployee;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.ArrayOfRole;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.Employee;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.EmployeeGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.EmployeeGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.EmployeeSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.ObjectFactory;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee.Role;
import de.fernausoft.commons.Utils;
import de.bravania.shared.dto.EmployeeDto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * Stellt alle Services für die Mitarbeiter zur Verfügung
 */
public class EmployeeImpl extends AbstractWAService implements EmployeeSoap
{
   private static Logger logger = Logger.getLogger(EmployeeImpl.class);
   /**
    * Created on first use inside convertPassword and then reused by every call; a MessageDigest
    * keeps internal state, which is why access goes only through the synchronized method.
    */
   private static MessageDigest sha256 = null;

   /**
    * Erzeugt den berechneten Hash für das Passwort
    * 
    * @param pass
    * @return
    * @throws NoSuchAlgorithmException 
    */
   private static synchronized String convertPassword(final String pass) throws NoSuchAlgorithmException
   {
      if (sha256 == null)
         sha256 = MessageDigest.getInstance("SHA-256");

      // The bytes come from the platform default charset. digest() resets the digest afterwards,
      // so each call starts from an empty state.
      sha256.update(pass.getBytes());
      // Hex.encodeHex yields lowercase characters, so every stored hash is a 64-character
      // lowercase hex string.
      return new String(Hex.encodeHex(sha256.digest()));
   }

   private ObjectFactory objectFactory = new ObjectFactory();

   /**
    * Erzeugt den Service für die Mitarbeiter.
    * 
    * @param context
    */
   public EmployeeImpl(WorkshopAutomation context)
   {
      super(context, "Employee");
   }

   /**
    * Liest alle Mitarbeiter aus der Datenbank und stellt sie als Response bereit.
    * 
    * @param parameters
    * @return
    */
   @Override
   public EmployeeGetResponse employeeGet(EmployeeGetRequest parameters)
   {
      attachTraceHandler("employeeGet");
      // Erzeugen der Response
      final EmployeeGetResponse response = objectFactory.createEmployeeGetResponse();
      try
      {
         // Ermittlung der Firmen-ID
         final WAConfiguration config = getConfigurationForDealerId(parameters.getTransactionHeader().getDealerID());

         // Setzen des Response Objekts
         final ArrayOfEmployee arrayOfEmployee = objectFactory.createArrayOfEmployee();
         // The list is attached before it is filled, so if an exception stops the loop, the
         // entries added so far stay in the returned response.
         response.setEmployees(arrayOfEmployee);

         // Einlesen der Mitarbeiter aus der DMS- Datenbank
         final List<EmployeeDto> mitarbeiterListe = serverContext.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getValidMitarbeiters(config.getFirma());
         for (EmployeeDto mitarbeiter : mitarbeiterListe)
         {
            // Staff that fail this check on the short login produce no Employee at all.
            if (Utils.ensureNotEmpty(mitarbeiter.getLoginUserShort()))
            {
               final Employee employee = objectFactory.createEmployee();
               employee.setDMSDealerID(parameters.getTransactionHeader().getDealerID());
               // Concatenating with an empty string turns the personnel number into text, e.g. 42
               // becomes "42"; the same text is reused as the role user ID.
               employee.setDMSEmployeeNo("" + mitarbeiter.getPersonnelNumber());
               employee.setFullName(mitarbeiter.getFullName());
               employee.setLoginID(mitarbeiter.getLoginUserShort());
               // Only the hash is sent. If the algorithm is unavailable, the whole loop stops here
               // and the catch below turns it into an error header.
               employee.setLoginPassword(convertPassword(mitarbeiter.getLoginPassword()));
               // Every returned employee gets the same fixed status value.
               employee.setEmployeeStatus("1");

               final ArrayOfRole arrayOfRole = objectFactory.createArrayOfRole();
               employee.setRoles(arrayOfRole);

               // Both flags can be set, which gives two roles with the same user ID. The Employee
               // is built before this test, but it is discarded when neither flag adds a role.
               if (mitarbeiter.isFieldMechanicActive())
               {
                  // Schreiben der Rolle in die Liste
                  final Role role = objectFactory.createRole();
                  role.setRoleName("TC");
                  role.setRoleUserID("" + mitarbeiter.getPersonnelNumber());
                  arrayOfRole.getRole().add(role);
               }
               if (mitarbeiter.isFieldOrderAcceptorActive())
               {
                  // Schreiben der Rolle in die Liste
                  final Role role = objectFactory.createRole();
                  role.setRoleName("SA");
                  role.setRoleUserID("" + mitarbeiter.getPersonnelNumber());
                  arrayOfRole.getRole().add(role);
               }

               // Nur Mitarbeiter mit mindestens einer Rolle werden übernommen
               if (arrayOfRole.getRole().size() > 0)
                  arrayOfEmployee.getEmployee().add(employee);
            }
         }

         // Setzen des Response -Objekts
         appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
      }
      catch (WAException | NoSuchAlgorithmException e)
      {
         logger.error("Fehler während der Verarbeitung", e);
         // The exception message is used twice, once appended to the fixed text and once as the
         // detail field.
         appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung: " + e.getLocalizedMessage(), "02", e.getLocalizedMessage());
      }
      return response;
   }


}
