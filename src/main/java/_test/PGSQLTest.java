/*
 * Reads the first entry of a 7z archive that holds a PostgreSQL distribution and takes the version
 * from that entry's name. It then builds a DistributedPostgreSQL object from the archive path and
 * the parsed Version and prints it.
 */
package _test;

import de.pridanex.core.db.DistributedPostgreSQL;
import de.fernausoft.commons.Version;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public class PGSQLTest
{
    public static void main(String[] args) throws IOException
    {
        Path pgsqlArchive = Paths.get(
                        "/media/veracrypt1/daten/workspaces/pridanex_dev/server_api/package/pgsql.7z");

        String pgDirName;
        try (SevenZFile sevenZFile = new SevenZFile(pgsqlArchive.toFile())) // may throw IOException
        {
            // The first entry must be a root named like "pgsql-9.6" or "pgsql-9.6.12"; otherwise
            // an IOException is thrown, and try-with-resources still closes the archive.
            SevenZArchiveEntry entry = sevenZFile.getNextEntry();
            if (entry == null)
            {
                throw new IOException("Unbekannte Archivdatei: Kein Root-Eintrag gefunden");
            }
            pgDirName = entry.getName();
            if (!pgDirName.matches("pgsql\\-\\d+\\.\\d+(\\.\\d+)?"))
            {
                throw new IOException("Unbekannte Archivdatei: Kein 'pgsql-<version>' Eintrag gefunden");
            }
        }
        // substring(6) removes the six-character prefix "pgsql-", so "pgsql-9.6.12" becomes
        // "9.6.12" before parsing.
        pgDirName = pgDirName.substring(6);
        Version v = Version.parseString(pgDirName);
        DistributedPostgreSQL distributedPostgreSQL = new DistributedPostgreSQL(pgsqlArchive, v);
        System.out.println(distributedPostgreSQL);
    }
}
