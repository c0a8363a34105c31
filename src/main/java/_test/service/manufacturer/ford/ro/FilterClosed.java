/*
 * Loads DMS data sets from an export file and writes those completed in December 2021 to a
 * tab-separated file. Each row holds the invoice number, the order date and the completion date,
 * taken from the data set's header and status. Every other data set, including those with no
 * completion time, is only reported on the console as skipped.
 */
package _test.service.manufacturer.ford.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.ro.DMSDataSet;
import de.pridanex.core.utils.DateUtils;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.Month;
import java.util.List;

public class FilterClosed
{

    public static void main( String[] args ) throws Exception
    {
        Path dmsImportFile = Paths.get( "/home/user/Downloads/Phase 2/Kunde/ROHISTORY.TXT" );
        Path filteredClosedDate = Paths.get( "/home/user/Downloads/ROs_DEU2H583_filtered.csv" );

        List<DMSDataSet> dataSet = DMSDataSet.loadDataSet( dmsImportFile );

        try (BufferedWriter out = Files.newBufferedWriter( filteredClosedDate ))
        {
            out.write( "InvoiceNumber\tOrder Date\tClosed Date\r\n" );
            for (DMSDataSet dmsDataSet : dataSet)
            {
                LocalDateTime closed = dmsDataSet.getStatus().getCompleted();
                // The null check must come first, because data sets without a completion time
                // would otherwise fail on getMonth. Both month and year must match, so December
                // 2020 is skipped.
                if (closed != null && closed.getMonth() == Month.DECEMBER && closed.getYear() == 2021)
                {
                    out.write( "" + dmsDataSet.getDmsHeader().getInvoiceNumber() + "\t"
                            + dmsDataSet.getDmsHeader().getOrderDate().format( DateUtils.dateTimeFormatter_MM_dd_yyyy_US )
                            + "\t"
                            + closed.format( DateUtils.dateTimeFormatter_MM_dd_yyyy_US ) + "\r\n" );
                }
                else
                {
                    System.out.println( dmsDataSet.getDmsHeader().getInvoiceNumber() + " wird übersprungen" );
                }
            }
        }
    }
}
