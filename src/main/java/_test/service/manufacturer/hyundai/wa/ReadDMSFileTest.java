/*
 * Parses a pipe-delimited export, read as ISO-8859-1, into a list of AuftragBean objects, one for
 * each KOPF record. Each non-empty line names its record type in the first column, and the
 * matching bean's parse method reads the remaining columns starting at index 1. Customer, vehicle,
 * text and job records attach to the most recent KOPF, while POSAW and POSTEIL records attach to
 * the most recent JOB. The order of lines in the file therefore carries the nesting.
 */
package _test.service.manufacturer.hyundai.wa;

import de.pridanex.core.service.manufacturer.hyundai.wa.WAException;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.VehicleBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.ArbeitswertBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.AuftragBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.AuftragKopfBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.JobBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.TeilBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.TextBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ReadDMSFileTest
{

    public static void main( final String[] args ) throws UnsupportedEncodingException, FileNotFoundException, IOException,
            WAException, ParseException
    {
        final File file = new File( "/home/user/Downloads/TMP-2020102615204155" );
        final List<AuftragBean> liste = new ArrayList<AuftragBean>();
        // Diese Variablen werden in der Parserschleife benötigt um zu wissen wo wir gerade stehen
        AuftragBean data = null;
        JobBean job = null;

        try (BufferedReader bIn = new BufferedReader( new InputStreamReader( new FileInputStream( file ),
                "ISO8859-1" ) ))
        {
            String line = null;
            while ((line = bIn.readLine()) != null)
            {
                // Trimming first means lines of only whitespace are also skipped. It also strips
                // spaces around the first and last field.
                line = line.trim();
                if (line.equals( "" ))
                {
                    continue;
                }

                // The limit -1 keeps trailing empty fields, so 'KOPF|123||' gives four values
                // ending in two empty strings instead of two values.
                final String[] values = line.split( "\\|", -1 );
                // A line without any pipe yields a single value, and that one line stops the whole
                // read with a WAException.
                if (values.length < 2)
                {
                    throw new WAException( "Zu wenig Spalten in der Export-Datei" );
                }

                final String satzart = values[0];
                switch (satzart)
                {
                    case "KOPF":
                        data = new AuftragBean();
                        liste.add( data );
                        data.setAuftragKopf( AuftragKopfBean.parse( values, 1 ) );
                        break;
                    // KUNDE, FAHRZEUG, POSTEXT and JOB lines need an earlier KOPF line, since data
                    // is still null before the first one.
                    case "KUNDE":
                        data.setCustomer( CustomerBean.parse( values, 1 ) );
                        break;
                    case "FAHRZEUG":
                        data.setVehicle( VehicleBean.parse( values, 1 ) );
                        break;
                    case "POSTEXT":
                        data.addText( TextBean.parse( values, 1 ) );
                        break;
                    case "JOB":
                        job = JobBean.parse( values, 1 );
                        data.addJob( job );
                        break;
                    // job is null until the first JOB line, so POSAW and POSTEIL lines must come
                    // after one.
                    case "POSAW":
                        job.addArbeitswert( ArbeitswertBean.parse( values, 1 ) );
                        break;
                    case "POSTEIL":
                        job.addTeil( TeilBean.parse( values, 1 ) );
                        break;
                    default:
                        throw new WAException( "Unbekannte Satzart: '" + satzart + "'" );
                }
            }

        }
    }
}
